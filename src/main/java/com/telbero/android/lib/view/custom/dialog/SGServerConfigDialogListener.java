package com.telbero.android.lib.view.custom.dialog;

/**
 * The activity that shows {@link SGServerConfigDialog} is told how the dialog was answered.
 */
public interface SGServerConfigDialogListener {

	/**
	 * Called after the typed values have been stored and applied.
	 */
	void onServerConfigConfirmed();

	void onServerConfigCanceled();
}
