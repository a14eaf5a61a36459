/*
 * Bottom sheet with light and dark rows. Each row calls applyTheme with the value the screens
 * expect; applyTheme stores it in the shared preferences, closes the sheet, and then applies it
 * app-wide.
 */
package app.core.main.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.application.GlobalApplication;
import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;

/**
 * Bottom sheet of the drawer's Theme item: light or dark. The choice is kept in the prefs
 * ("SYSTEMDEFAULT": LIGHTMODE or DARKMODE, as the screens read it), applied at once and again at
 * every start (GlobalApplication).
 */
public class ThemeSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_theme, container, false);
        ((TextView) view.findViewById(R.id.sheet_title)).setText(ActionBarHomeActivity.getLabels().get("lblTheme"));
        // The strings LIGHTMODE and DARKMODE are the stored values themselves, so they must match
        // what the readers of SYSTEMDEFAULT compare against.
        view.findViewById(R.id.theme_light).setOnClickListener(v -> applyTheme("LIGHTMODE"));
        view.findViewById(R.id.theme_dark).setOnClickListener(v -> applyTheme("DARKMODE"));
        return view;
    }

    public void applyTheme(String theme) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after already sees the new theme. requireContext throws if the sheet is
        // no longer attached.
        requireContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("SYSTEMDEFAULT", theme).apply();
        dismiss();
        // The theme is applied after the sheet is dismissed, using the same string that was
        // stored.
        GlobalApplication.applyTheme(theme);
    }
}
