/*
 * Yes/no dialog fragment configured through setters before it is shown. The texts and the listener
 * sit in plain fields, not in arguments, so a fragment rebuilt after a configuration change has
 * none of them and removes itself in onCreate.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog asking a yes/no question; the answer goes to the <code>AnswerListener</code>.
 */
public class ConfirmDialog extends DialogFragment {

	public enum Answer {
		YES, NO
	}

	public interface AnswerListener {
		void onAnswer(Answer answer);
	}

	/**
	 * The empty-string defaults keep the builder from getting null text when a setter is never
	 * called.
	 */
	private String title = "";
	private String message = "";
	private String positiveText = "";
	private String negativeText = "";
	private AnswerListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setAnswerListener(AnswerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// recreated with its activity, the dialog has lost its texts and listener; the new activity asks again
		if (listener == null) {
			// Turning dialog mode off keeps onCreateDialog from building a dialog with empty texts
			// and a null listener before dismiss removes the fragment.
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener must be set before a button is clicked. YES and NO are the
						// only answers: closing the dialog any other way reports nothing.
						listener.onAnswer(Answer.YES);
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onAnswer(Answer.NO);
					}
				}).create();
	}
}
