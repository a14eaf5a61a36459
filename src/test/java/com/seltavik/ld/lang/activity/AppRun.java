package com.seltavik.ld.lang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

/** Runs the app as a user does: from the launcher, through the first-run prompt, with the screens' own taps. */
public final class AppRun {

    private AppRun() {
    }

    /** Follows the activity that the given one started, as Android would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the services that were started, as Android would: each is created and given its start. */
    public static void services() throws Exception {
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        idle();
    }

    /** Starts the app; with pick, chooses the first language of the first-run prompt and follows the restart. */
    public static HomeActivity start(boolean pick) throws Exception {
        // A new process reads FileProvider's paths again (Robolectric keeps statics from test to
        // test, and each test has its own files folder) and creates the picture loader's provider
        // from the manifest (which Robolectric leaves to the test).
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity home = (HomeActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        if (pick) {
            ListView list = HomeActivity.baseLanguageList;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            home = (HomeActivity) next(next(home));
        }
        return home;
    }

    /** Taps a drawer item of the home screen. */
    public static void tap(ActionBarWithNavigationActivity screen, int item) {
        screen.navView.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Hands the result of a finished activity back to the activity that started it for a result. */
    public static void result(Activity starter, Activity started) {
        shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /**
     * Runs the work handed to a JobIntentService on a worker thread, as the system would
     * (Robolectric's JobScheduler keeps jobs without running them); the service keeps its own
     * queue of work.
     */
    public static void runJob(Class<? extends JobIntentService> job) throws Exception {
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        JobIntentService service = Robolectric.buildService(job).create().get();
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, new Intent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        worker.join();
        idle();
    }

    /** Drawer → Games → the game at the given position of the games menu; returns the game screen. */
    public static Activity game(int position) throws Exception {
        HomeActivity home = start(true);
        tap(home, com.seltavik.ld.lang.polish.R.id.game);
        ListView list = ((GameActivity) next(home)).gamesList;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next((Activity) list.getContext());
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper. */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
