/*
 * Bottom sheet with a single action: it closes itself and opens the system chooser for an email to
 * the support address. The title text comes from the shared labels map.
 */
package app.core.main.common.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;

/**
 * Bottom sheet of the drawer's "get in touch" item: writes an email to the support address.
 */
public class ContributeSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_contribute, container, false);
        ((TextView) view.findViewById(R.id.sheet_title)).setText(ActionBarHomeActivity.getLabels().get("lblSettingGetInTouch"));
        view.findViewById(R.id.tv_write_email).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI is answered only by apps that handle mailto links,
            // so the chooser lists email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
            dismiss();
            startActivity(Intent.createChooser(intent, getString(R.string.write_email)));
        });
        return view;
    }
}
