/*
 * Shows the category list, loading it from the database helper once a language name is set, and
 * reacts to a tap on a category. In parent mode a tap is passed to the host activity through the
 * CategoryListener that onAttach requires. Otherwise a short fade plays on the tapped row, and
 * CategoryAnimationListener starts the words screen when the fade ends. onResume reloads the list
 * when a stored preference flag asks for it and then resets that flag. The itemClicked flag blocks
 * further taps until the fragment resumes, and list scrolling pauses or resumes the host
 * activity's ads.
 */
package app.quiz.screen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.seltavik.ld.lang.activity.HomePhoneActivity;
import com.seltavik.ld.lang.activity.WordsActivity;
import com.seltavik.ld.lang.polish.R;

import app.adapter.CategoryListAdapter;
import app.listener.CategoryListener;
import app.language.AppUtils;
import app.wordlist.Entry;
import app.ralbelio.DatabaseHelper;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
    public CategoryListAdapter adapter;
    /**
     * Stays null until onActivityCreated finds the list view.
     */
    public ListView categoriesList = null;
    public ArrayList<Entry> categories;
    /**
     * Read from the fragment arguments; it decides whether a tap is reported to the host or opens
     * the words screen.
     */
    public boolean isParent = false;
    /**
     * True when the stored screen width is at least 600.
     */
    public boolean isTablet = false;
    public int selectedLanguageId = 1;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public CategoryListener listener;
    public ProgressBar progressBar;
    /**
     * Set by the first accepted tap and reset in onResume, so each visit to the screen takes one
     * tap.
     */
    public boolean itemClicked = false;
    /**
     * Written by CategoryAnimationListener at the start and end of the fade.
     */
    public boolean animating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view and the arguments must already exist here; the arguments must carry isParent
        // and selLangId, and onCategoryClick later reads selLangCode and language from them.
        this.categoriesList = this.getView().findViewById(R.id.lv_categories);
        this.isParent = this.getArguments().getBoolean("isParent");
        this.selectedLanguageId = this.getArguments().getInt("selLangId");
        this.prefs = this.getActivity().getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        // A missing width reads as 0, which counts as a phone. Only on a phone is the progress bar
        // looked up in the activity, so progressBar stays null on a tablet and the null checks
        // below skip it.
        if (this.prefs.getInt("screenWidth", 0) >= 600) {
            this.isTablet = true;
        }else{
            this.progressBar = this.getActivity().findViewById(R.id.progress_bar);
        }
        // Without a language name no adapter is set and categories stays null, so the tablet
        // auto-selection below is skipped.
        if (AppUtils.languageName != null){
            this.categories = DatabaseHelper.getInstance(getActivity()).getCategories(getActivity());
            this.adapter = new CategoryListAdapter(this.categories, this.getActivity(), this.isParent, this.isTablet);
            this.categoriesList.setAdapter(this.adapter);
        }
        // On a tablet in parent mode the first category is reported at once, without a tap, once
        // the categories are loaded.
        if ((this.isTablet) && (this.isParent) && (this.categories != null)){
            // get(0) needs the loaded list to hold at least one entry.
            this.listener.onCategorySelected(this.categories.get(0).index, this.categories.get(0).text);
        }
        this.categoriesList.setOnItemClickListener(this::onCategoryClick);
        this.categoriesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {}
            
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Ads resume when the list is idle and pause while a finger drags it; a fling
                // changes neither.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ((HomePhoneActivity) getActivity()).adManager.resumeAds();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    ((HomePhoneActivity) getActivity()).adManager.pauseAds();
                }
            }
        });
        // The base method flags the lifecycle call as handled.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CategoryListener; otherwise attaching fails at once
        // with a ClassCastException.
        if (!(activity instanceof CategoryListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet CategoryFragment.OnItemSelectedListener");
        }
        // Set during attach, before onActivityCreated or a tap can use it.
        this.listener = ((CategoryListener)activity);
    }
    @Override
    public void onResume(){
        super.onResume();
        // Re-enables taps after returning from the words screen or a selection.
        this.itemClicked = false;
        if (this.progressBar != null){
            // Hides the spinner that a phone tap made visible.
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        // A stored categorySelection of 1 requests a reload; the flag is written back to 0 with a
        // synchronous commit, so each request causes one reload.
        if ((this.prefs.getInt("categorySelection", 0) == 1) && (AppUtils.languageName != null)){
            this.categories = DatabaseHelper.getInstance(this.getActivity()).getCategories(this.getActivity());
            this.adapter = new CategoryListAdapter(this.categories, this.getActivity(), this.isParent, this.isTablet);
            this.categoriesList.setAdapter(this.adapter);
            if ((this.isTablet) && (this.isParent)){
                this.listener.onCategorySelected(this.categories.get(0).index, this.categories.get(0).text);
            }
            this.prefsEditor = this.prefs.edit();
            this.prefsEditor.putInt("categorySelection", 0);
            this.prefsEditor.commit();
        }
    }
    public void onCategoryClick(final AdapterView adapterView, final View view, final int selectedPosition, final long id) {
        if (!this.itemClicked) {
            this.itemClicked = true;
            // The adapter is given the tapped position so it can mark that row when it redraws.
            this.adapter.selectedPosition = selectedPosition;
            this.adapter.notifyDataSetChanged();
            this.categoriesList.setBackgroundColor(this.getResources().getColor(R.color.selector));
            if (!this.getActivity().getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).getBoolean("isPremium", false) && this.categories.get(selectedPosition) == null) {
                throw null;
            }
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
            // Parent mode reports the category's index and text to the host and plays no fade.
            if (this.isParent) {
                this.listener.onCategorySelected(this.categories.get(selectedPosition).index, this.categories.get(selectedPosition).text);
            }
            else {
                // The intent carries the category plus the language values from this fragment's
                // arguments, and is started only once the fade below ends.
                final Intent intent = new Intent(this.getActivity(), WordsActivity.class);
                intent.putExtra("categoryId", this.categories.get(selectedPosition).index);
                intent.putExtra("categoryName", this.categories.get(selectedPosition).text);
                intent.putExtra("selLangId", this.selectedLanguageId);
                intent.putExtra("selLangCode", this.getArguments().getString("selLangCode"));
                intent.putExtra("language", this.getArguments().getString("language"));

                // The image and the name of the tapped row fade together from 0.3 to full alpha
                // over 300 ms, with an accelerating curve of factor 2.
                final ObjectAnimator imageFade = ObjectAnimator.ofFloat(view.findViewById(R.id.iv_image), "alpha", new float[] { 0.3f, 1.0f });
                final ArrayList<ObjectAnimator> list = new ArrayList<>();
                list.add(imageFade);
                list.add(ObjectAnimator.ofFloat(view.findViewById(R.id.tv_name), "alpha", new float[] { 0.3f, 1.0f }));
                final ObjectAnimator[] array = list.toArray(new ObjectAnimator[list.size()]);
                final AnimatorSet set = new AnimatorSet();
                set.playTogether(array);
                set.addListener(new CategoryAnimationListener(this, intent));
                set.setDuration(300L);
                set.setInterpolator(new AccelerateInterpolator(2.0f));
                set.start();
            }
        }
    }
}
