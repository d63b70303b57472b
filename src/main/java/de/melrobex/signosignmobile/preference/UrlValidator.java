package de.melrobex.signosignmobile.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import de.melrobex.signosignuniversal.R;

import java.net.MalformedURLException;
import java.net.URL;

class UrlValidator implements Preference.OnPreferenceChangeListener {

    private Context context;

    public UrlValidator(Context context) {
        this.context = context;
    }
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

        final String TAG = "signoSign/Universal";

		boolean valid = false;
		
		// A null value stays invalid. An empty string passes without parsing, so a URL can be
		// cleared.
		if (newValue != null){

            try {
                valid = true;
                String val = (String)newValue;

                if (val.length() > 0)
                {
                    new URL(val);

                    // we have to make sure the URL starts with a protocol
                    if (!(val.toLowerCase().startsWith("http://") || val.toLowerCase().startsWith("https://")))
                        throw new MalformedURLException("URL did not start with https:// or http://");
                }
            }catch (MalformedURLException e) {
                Log.i(TAG, e.getMessage());
                valid = false;

            }
		
		}

		if (!valid)
        {
            Toast.makeText(context, R.string.url_format_not_correct, Toast.LENGTH_LONG).show();
        }

		return valid;
	}

}
