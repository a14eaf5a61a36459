package app.core.main.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;

/**
 * Bottom sheet of the drawer's Theme item: light or dark. The choice is kept in the prefs
 * ("app_theme": the AppCompat night mode) and applied at once.
 */
public class ThemeSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_theme, container, false);
        ((TextView) view.findViewById(R.id.sheet_title)).setText(ActionBarHomeActivity.getLabels().get("lblTheme"));
        view.findViewById(R.id.theme_light).setOnClickListener(v -> applyTheme(AppCompatDelegate.MODE_NIGHT_NO));
        view.findViewById(R.id.theme_dark).setOnClickListener(v -> applyTheme(AppCompatDelegate.MODE_NIGHT_YES));
        return view;
    }

    public void applyTheme(int nightMode) {
        requireContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("app_theme", nightMode).apply();
        dismiss();
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
