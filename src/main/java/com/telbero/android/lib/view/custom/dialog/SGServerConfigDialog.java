/*
 * Builds a dialog with a URL field, an identifier field and a "Show on start" box, prefilled from
 * SGAppController's static fields. OK stores all three values in the activity's preferences,
 * applies the non-empty URL and identifier to the static fields, and then tells the listener.
 * Cancel only tells the listener. The hosting activity must both extend SGActivityAbstract and
 * implement SGServerConfigDialogListener, or the casts at the top throw ClassCastException.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Asks for the API server URL and the app identifier in a debuggable build, stores them in the activity's preferences and applies them.
 */
public class SGServerConfigDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SGActivityAbstract activity = (SGActivityAbstract) getActivity();
		final SGServerConfigDialogListener listener = (SGServerConfigDialogListener) activity;
		final EditText apiServerUrl = new EditText(activity);
		apiServerUrl.setText(SGAppController.apiUrl);
		final EditText appIdentifier = new EditText(activity);
		appIdentifier.setText(SGAppController.appIdentifier);
		final CheckBox showOnStart = new CheckBox(activity);
		showOnStart.setText("Show on start");
		showOnStart.setChecked(true);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(apiServerUrl);
		layout.addView(appIdentifier);
		layout.addView(showOnStart);
		// Not cancelable, so the back key or an outside tap can't close the dialog without one of
		// the two listener callbacks running.
		setCancelable(false);
		return new AlertDialog.Builder(activity).setTitle("Server configuration").setView(layout)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String url = apiServerUrl.getText().toString();
					String identifier = appIdentifier.getText().toString();
					activity.setPreference("sg_api_server_url", url);
					activity.setPreference("sg_app_identifier", identifier);
					// Stored as "1" or "0", which getIntPreference can read back as a number.
					activity.setPreference("show_server_config_dialog", showOnStart.isChecked() ? "1" : "0");
					// Preferences are written before the static fields change and before the
					// listener runs, so code run on confirmation sees both.
					setApiServerUrl(activity, url);
					setAppIdentifier(identifier);
					listener.onServerConfigConfirmed();
				})
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onServerConfigCanceled())
				.create();
	}

	public static void setApiServerUrl(Context context, String apiServerUrl) {
		// Null or empty input is ignored, so a cleared field keeps the URL already in use.
		if (apiServerUrl != null && !apiServerUrl.isEmpty()) SGAppController.apiUrl = apiServerUrl;
	}

	public static void setAppIdentifier(String appIdentifier) {
		if (appIdentifier != null && !appIdentifier.isEmpty()) SGAppController.appIdentifier = appIdentifier;
	}
}
