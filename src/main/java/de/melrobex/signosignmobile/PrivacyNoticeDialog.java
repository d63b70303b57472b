package de.melrobex.signosignmobile;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import de.melrobex.signosignuniversal.R;

import java.util.Locale;

/**
 * Small custom full-screen Dialog to display the privacy notice and ask the
 * user to accept the same.
 * 
 * Has a callback <code>ChoiceListener</code> to check which choice was made.
 */
public class PrivacyNoticeDialog extends DialogFragment implements
		View.OnClickListener {

	public enum Choice {
		/**
		 * User clicked the OK button
		 */
		YES,

		/**
		 * User clicked the NOT OK button
		 */
		NO
	};

	/*
	 * 
	 * The callback interface for listeners we are going to create.
	 */
	public interface ChoiceListener {

		/**
		 * Will be called when a button is pressed.
		 */
		void onChoice(Choice choice);
	}

	Button yesButton, noButton;

	
	ChoiceListener listener;

	String noText = "";
	String yesText = "";
	
	/**
	 * Returns the primary locale of the system configuration.
	 */
	public Locale getCurrentLocale() {
	    // Uses the system resources, so the device's first locale decides, not any app-level
	    // override. getLocales() requires API 24.
	    return getResources().getSystem().getConfiguration().getLocales().get(0);
	}
	
	
	/**
	 * Set the listener to callback on.
	 * 
	 * @param listener
	 *            A listener implementing the <code>ChoiceListener</code>
	 *            Interface
	 */
	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the text to display on the NOT OK button. If empty, the button is
	 * hidden.
	 * 
	 * @param text
	 *            The label that should be displayed
	 */
	public void setNoText(String text) {
		this.noText = text;
	}

	/**
	 * Sets the text to display on the OK button.
	 * 
	 * @param text
	 *            The label that should be displayed
	 */
	public void setYesText(String text) {
		this.yesText = text;
	}
	
	@Override
	public void onClick(View view) {
		// Any clicked view other than the yes button counts as NO. The listener must be set before
		// a button can be pressed.
		listener.onChoice(view.getId() == R.id.yes ? Choice.YES : Choice.NO);
		dismiss();
	}

	/**
	 * Creates the dialog to be shown without a title bar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen theme without a title bar, so the notice fills the whole screen.
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	/**
	 * Creates the layout to build the dialog from.
	 * 
	 * Extended to set the label of the two custom buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.html_dialog, null);
    WebView wv;
    String lang = getCurrentLocale().getLanguage();

      String html_url = "file:///android_asset/datenschutz/privacynotice.html";
      // Every language code starting with "de" gets the German notice; all other locales fall back
      // to privacynotice.html.
      if (lang.startsWith("de"))
      {
        html_url = "file:///android_asset/datenschutz/datenschutz.html";       
      }

            wv = view.findViewById(R.id.webview_eula);

            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.loadUrl(html_url);


			// Keeps this fragment across configuration changes, so the button texts and listener
			// survive rotation.
			setRetainInstance(true);
            // no title bar
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


		yesButton = view.findViewById(R.id.yes);
		yesButton.setText(yesText);
		yesButton.setOnClickListener(this);

		noButton = view.findViewById(R.id.no);
		// An empty noText hides the NO button, leaving YES as the only way out because cancelling
		// is disabled below.
		if (noText.length() > 0) {
	        noButton.setText(noText);
	        noButton.setOnClickListener(this);
		} else {
			noButton.setVisibility(View.GONE);
		}

		// Back and outside touches cannot close the dialog; it closes only through onClick.
		setCancelable(false);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}
