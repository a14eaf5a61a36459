/*
 * Shows LevelInfo languages in a RecyclerView and switches the app's target language on a tap.
 * select writes the new and the previous choice to shared preferences in one edit and registers
 * the audio package in the local database. It then raises the static
 * ActionBarHomeActivity.isTargetLanguageChanged flag and restarts from SplashActivity while
 * finishing the current screen.
 */
package app.common.lang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.wordlist.LevelInfo;

/**
 * Grid of target languages; selected ones are highlighted. A tap makes that language the target
 * language (prefs target_language_id / target_language_name), keeping the one before it
 * (previous_selected_target_language / _id) for the upgrade screen's Back to roll back to, makes
 * the language's audio package known (the next home start downloads it; toChangeAudioPackage) and
 * opens the home screen again in the new language.
 */
public class LanguageGridAdapter extends RecyclerView.Adapter<LanguageGridAdapter.Holder> {
    public final ArrayList<LevelInfo> languages;
    public final Activity activity;
    public final String fromPage;

    public LanguageGridAdapter(ArrayList<LevelInfo> languages, Activity activity, String fromPage) {
        this.languages = languages;
        this.activity = activity;
        this.fromPage = fromPage;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_language_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.list_item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LevelInfo language = languages.get(position);
        // The visible name prefers translationName, but select stores the plain name.
        holder.name.setText(language.translationName != null ? language.translationName : language.name);
        // Background is set on every bind so recycled cells do not keep another language's
        // highlight.
        holder.itemView.setBackgroundResource(language.selected ? R.color.selector : android.R.color.transparent);
        holder.itemView.setOnClickListener(v -> select(language));
    }

    public void select(LevelInfo language) {
        SharedPreferences prefs = activity.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // The old values are read while the edit is built, before apply, so the previous_* keys
        // get what was stored before this tap. For example, a target id of 3 becomes previous id 3
        // and the tapped language's id replaces it.
        prefs.edit()
                .putString("previous_selected_target_language", prefs.getString("target_language_name", ""))
                .putInt("previous_selected_target_language_id", prefs.getInt("target_language_id", 0))
                .putInt("target_language_id", language.id)
                .putString("target_language_name", language.name)
                .putBoolean("toChangeAudioPackage", true)
                .apply();
        AudioPackageDatabase.getInstance(activity).addAudioPackage(language.name);
        // Static flag raised before the restart begins.
        ActionBarHomeActivity.isTargetLanguageChanged = true;
        // NEW_TASK with CLEAR_TOP clears any screens stacked above an existing SplashActivity, and
        // finish closes this screen, so the app starts over from the splash screen.
        activity.startActivity(new Intent(activity, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
