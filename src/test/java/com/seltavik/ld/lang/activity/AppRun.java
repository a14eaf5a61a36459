/*
 * Test helpers that drive the app under Robolectric the way a user and the system would. start
 * runs the splash and the first-run language pick, next follows the activity a screen started, and
 * result and grant hand back activity results. JobQueue shadows the job scheduler to keep the work
 * enqueued to each JobIntentService, so that runJob can run it later; services runs the started
 * services. idle, idleFor and until advance the main looper, which these tests step by hand.
 */
package com.seltavik.ld.lang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Runs the app as a user does: from the launcher, through the first-run prompt, with the screens' own taps. */
public final class AppRun {

    private AppRun() {
    }

    /** The statics of a new process (Robolectric keeps them from test to test): no language picked yet, nobody signed in. */
    public static void freshProcess() {
        HomeActivity.baseLanguageSelected = false;
        HomeActivity.baseLanguageList = null;
        // Signs out of the same FirebaseAuth instance the app uses, so no user carries over
        // between tests.
        FirebaseAuth.getInstance().signOut();
    }

    /** Follows the activity that the given one started, as Android would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the started class with its intent and sets it up fully, so the new screen is
        // created, started and resumed.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the services that were started, as Android would: each is created and given its start. */
    public static void services() throws Exception {
        // Polls until no started service is left, so a service started by another one runs in the
        // same loop.
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // startCommand passes no flags and start id 1, and the service is not destroyed
            // afterwards.
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        idle();
    }

    /** Starts the app; with pick, chooses the first language of the first-run prompt and follows the restart. */
    public static HomeActivity start(boolean pick) throws Exception {
        // A new process reads FileProvider's paths again (Robolectric keeps statics from test to
        // test, and each test has its own files folder) and creates the picture loader's provider
        // from the manifest (which Robolectric leaves to the test); work that earlier tests queued
        // is dropped.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Otherwise work queued by earlier tests would be run by this test's runJob.
        JobQueue.work.clear();
        // The splash finishes by starting the home screen, which next then builds.
        HomeActivity home = (HomeActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        if (pick) {
            // The first-run prompt exposes its list as a static, and clicking row 0 picks the
            // first language.
            ListView list = HomeActivity.baseLanguageList;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // The pick restarts the app: the first hop is the screen the home screen starts, the
            // second is the home screen it leads back to.
            home = (HomeActivity) next(next(home));
        }
        return home;
    }

    /** Taps a drawer item of the home screen. */
    public static void tap(ActionBarWithNavigationActivity screen, int item) {
        screen.navView.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Taps a drawer item of the home screen and follows the screen it opens. */
    public static Activity drawer(HomeActivity home, int item) throws Exception {
        tap(home, item);
        return next(home);
    }

    /** Drawer → Switch language → the grid row of the given language name (in French, the base); follows the restart to the home screen. */
    public static HomeActivity switchTo(HomeActivity home, String name) throws Exception {
        SwitchLingo grid = (SwitchLingo) drawer(home, com.seltavik.ld.lang.polish.R.id.switch_lingo);
        RecyclerView list = grid.findViewById(com.seltavik.ld.lang.polish.R.id.Base_list1);
        // Every row is checked and each matching one is clicked; row lays the list out before each
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            if (name.equals(((TextView) item.findViewById(com.seltavik.ld.lang.polish.R.id.tv_language_name)).getText().toString())) {
                item.performClick();
            }
        }
        // The pick must close the grid; if it stays open, the language did not change.
        org.junit.Assert.assertTrue(grid.isFinishing());
        return (HomeActivity) next(next(grid));
    }

    /** The system's permission prompt, which a screen's permission request opens as an activity. */
    public static final String PROMPT = PackageManager.ACTION_REQUEST_PERMISSIONS;

    /** Grants the permission from the prompt that the screen opened last, and hands the answer back as the system does. */
    public static void grant(Activity screen, String permission) {
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        // Fails unless the last activity the screen started is the permission prompt.
        org.junit.Assert.assertEquals(PROMPT, prompt.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The permission is granted before the answer arrives, so a check the screen makes on the
        // result also passes.
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /** Hands the result of a finished activity back to the activity that started it for a result. */
    public static void result(Activity starter, Activity started) {
        // Uses the intent the started activity was launched with as the request, together with its
        // result code and data.
        shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /**
     * The job scheduler's queue (registered in robolectric.properties): keeps the work enqueued to
     * each JobIntentService, which Robolectric's scheduler drops.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Holds the queued intents per service class name; static so that runJob can find them,
         * and cleared by start.
         */
        static final Map<String, Queue<Intent>> work = new ConcurrentHashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.computeIfAbsent(job.getService().getClassName(), name -> new ConcurrentLinkedQueue<>()).add(item.getIntent());
            // The superclass still records the job, as Robolectric's scheduler does.
            return super.enqueue(job, item);
        }
    }

    /** Runs the work enqueued to the JobIntentService, item by item on a worker thread, as the system would. */
    public static void runJob(Class<? extends JobIntentService> job) throws Exception {
        // onHandleWork is protected, so it is called through reflection.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The service is created but never started; only its onHandleWork runs.
        JobIntentService service = Robolectric.buildService(job).create().get();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // A class with no queued work gets an empty queue, so the loop does nothing.
        for (Queue<Intent> queued = JobQueue.work.getOrDefault(job.getName(), new ConcurrentLinkedQueue<>()); !queued.isEmpty(); ) {
            Intent intent = queued.poll();
            // get waits for each item before the next is polled, so items run in order; an
            // exception from the work comes back wrapped in an ExecutionException.
            worker.submit(() -> work.invoke(service, intent)).get();
        }
        worker.shutdown();
        // Runs what the work posted to the main looper.
        idle();
    }

    /** Home → drawer → Games → the game at the given position of the games menu; returns the game screen. */
    public static Activity game(HomeActivity home, int position) throws Exception {
        ListView list = ((GameActivity) drawer(home, com.seltavik.ld.lang.polish.R.id.game)).gamesList;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The list's context is the games menu screen, whose started activity is the game.
        return next((Activity) list.getContext());
    }

    /** Home → the category at position (0 Animals, 1 Food, 2 Colours) → its word list. */
    public static WordsActivity category(HomeActivity home, int position) throws Exception {
        ListView list = home.findViewById(com.seltavik.ld.lang.polish.R.id.lv_categories);
        // The id passed is position + 1, so Food at position 1 is clicked with id 2.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position + 1);
        // Lets anything the click schedules within one second run before the started screen is
        // read.
        idleFor(1);
        return (WordsActivity) next(home);
    }

    /** Lays the list out at a phone size and gives the row at position. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView creates no rows until it is measured and laid out, so a 1080×2000 pixel
        // pass comes before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position of a word list (a category's words, the favourites) and follows the word dialog it opens. */
    public static WordDialog word(Activity screen, int position) throws Exception {
        row(screen.findViewById(com.seltavik.ld.lang.polish.R.id.lv_words), position).performClick();
        return (WordDialog) next(screen);
    }

    /** The words the controls show, joined by ", ": a button's text, the word its picture bears (its content description), or the text under it. */
    public static String captions(View... controls) {
        List<String> words = new ArrayList<>();
        for (View control : controls) {
            ViewGroup parent = (ViewGroup) control.getParent();
            // When a picture has no content description, the next sibling in its parent gives the
            // caption; an image followed by a text view "Cat" yields Cat.
            words.add(String.valueOf(control instanceof TextView ? ((TextView) control).getText()
                    : control.getContentDescription() != null ? control.getContentDescription()
                    : ((TextView) parent.getChildAt(parent.indexOfChild(control) + 1)).getText()));
        }
        return String.join(", ", words);
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper. */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper, 50 ms at a time, until the condition holds: work of other threads (the picture loader, a worker thread, a timer) posts to it. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds, each sleeping 20 ms for other threads and then advancing the
        // looper 50 ms, so about 2 s of real time and 5 s of looper time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition never held.
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }
}
