package com.seltavik.ld.lang.activity;

import android.os.Bundle;

/**
 * Words of one category. It receives the category (categoryId, categoryName) and the selected
 * language (selLangId, selLangCode, language); the word list comes with its own issue.
 */
public class WordsActivity extends ActionBarHomeActivity {

    public int categoryId;
    public String categoryName;
    public int selLangId;
    public String selLangCode;
    public String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        categoryName = getIntent().getStringExtra("categoryName");
        selLangId = getIntent().getIntExtra("selLangId", 0);
        selLangCode = getIntent().getStringExtra("selLangCode");
        language = getIntent().getStringExtra("language");
        setTitle(categoryName);
    }
}
