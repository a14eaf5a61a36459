/*
 * Shows a yes/no dialog as soon as it is created and finishes with the answer in the result
 * Intent. All three ways out (yes, no, and cancel by back key or outside tap) go through answer.
 * The caller therefore always gets RESULT_OK and must read IS_TO_APP_EXIT to decide.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltavik.ld.lang.polish.R;

/**
 * Exit prompt of the home screens. Answers RESULT_OK with IS_TO_APP_EXIT true (leave the app) or
 * false (stay).
 */
public class AppExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity sets no layout of its own; the dialog is its only UI.
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> answer(true))
                .setNegativeButton(android.R.string.no, (dialog, which) -> answer(false))
                .setOnCancelListener(dialog -> answer(false))
                .show();
    }

    public void answer(boolean exit) {
        // The result is set before finish so that it is delivered with the finish.
        setResult(RESULT_OK, new Intent().putExtra("IS_TO_APP_EXIT", exit));
        finish();
    }
}
