/*
 * Error dialog fragment whose message and flags travel in its arguments, so it can be rebuilt
 * after the activity is recreated. It cannot be cancelled, and its single OK button either resets
 * the session and restarts, or finishes the hosting SignoSignActivity.
 */
package de.melrobex.signosignmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows an error message with OK; OK finishes the activity or restarts with the demo screen.
 */
public class ErrorDialog extends DialogFragment {

	public static ErrorDialog createInstance(String message, boolean shouldFinishActivity, boolean startDemo,
			SignoSignActivity activity) {
		ErrorDialog dialog = new ErrorDialog();
		// arguments outlive a recreation of the activity, fields do not
		Bundle arguments = new Bundle();
		arguments.putString("message", message);
		arguments.putBoolean("shouldFinishActivity", shouldFinishActivity);
		arguments.putBoolean("startDemo", startDemo);
		dialog.setArguments(arguments);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final boolean shouldFinishActivity = getArguments().getBoolean("shouldFinishActivity");
		final boolean startDemo = getArguments().getBoolean("startDemo");
		// The activity is fetched when the dialog is built, so after a recreation OK acts on the
		// new activity.
		final SignoSignActivity activity = (SignoSignActivity) getActivity();
		setCancelable(false);
		return new AlertDialog.Builder(activity).setMessage(getArguments().getString("message"))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// startDemo takes precedence: with both flags true the activity is
						// restarted, not finished. With neither flag set, OK only closes the
						// dialog.
						if (startDemo) {
							activity.resetSessionAndRestart();
						} else if (shouldFinishActivity) {
							activity.finish();
						}
					}
				}).create();
	}
}
