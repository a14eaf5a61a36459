/*
 * Lists strings from DatabaseHelper in a plain list and finishes with RESULT_OK as soon as a row
 * is tapped. Backing out sets no result.
 */
package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

import app.ralbelio.DatabaseHelper;

/**
 * Picker: with the extra selector 0 the languages, with 1 the categories. The tapped entry goes
 * back as the String extra value.
 */
public class SelectionDialog extends AppCompatActivity {

    public ArrayList<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selection);
        // When the selector extra is missing it defaults to 0, so the picker shows languages.
        int selector = getIntent().getIntExtra("selector", 0);
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Only 0 selects languages, and any other value (1, 2, -1) shows the audio categories.
        items = selector == 0 ? db.getAllLanguages() : db.getAudioCategories();
        ListView listView = findViewById(R.id.lv_selection);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            // The position indexes the same list the adapter shows, so the text returned is
            // exactly the text that was tapped.
            result.putExtra("value", items.get(position));
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }
}
