package com.seltavik.ld.lang.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * The quick list's categories: the user's own staple categories, newest first, followed by the
 * default ones.
 */
public class StaplesPhoneFragment extends Fragment {
    public Activity activity;
    public HashMap<String, String> labels;
    public ArrayList<String> categories = new ArrayList<>();
    public Collection<String> defaultCategories = new ArrayList<>();
    public ListView categoryList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.labels = ActionBarHomeActivity.getLabels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staples_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.categoryList = (ListView) view.findViewById(R.id.lv_staple_categories);
        setCategories(this.categories);
    }

    /**
     * Reverses the list in place.
     */
    public void reverseList(ArrayList<String> list) {
        Collections.reverse(list);
    }

    /**
     * Keeps the given categories and shows them in the list.
     */
    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
        if (this.categoryList != null && this.activity != null) {
            this.categoryList.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_1, categories));
        }
    }
}
