/*
 * Edit-text preference that hands the persisting superclass only encrypted text. setText runs
 * non-empty input through Encryptor and ignores input the helper reports as empty. The persisted
 * value is never loaded back, and the edit dialog always opens blank, so the stored ciphertext is
 * never shown to the user.
 */
package de.melrobex.signosignmobile.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.log.SignoSignHelper;

import app.security.Encryptor;

public class CryptingEditTextPreference extends EditTextPreference {

	public CryptingEditTextPreference(Context context) {
		super(context);
	}

	public CryptingEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CryptingEditTextPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		// the persisted value is intentionally not loaded into the preference
	}

	@Override
	public void setText(String aText) {

		// Returning early keeps the earlier stored value when the always-blank dialog is confirmed
		// without typing anything.
		if (!SignoSignHelper.isNotEmpty(aText)) {
			return;
		}

		// Globale Verschlüsselung
		super.setText(Encryptor.getInstance(getContext()).encrypt(aText));
	}

	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		// the dialog always starts with an empty field
		editText.setText("");

		super.onAddEditTextToDialogView(dialogView, editText);
	}
}
