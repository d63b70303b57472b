/*
 * Measures the highest touch or trackball pressure the user produces. The maximum starts from the
 * stored "maxpressure" float in the app's default-named preferences file. It rises whenever an
 * event, including its batched historical samples, reports more, and the text view always shows
 * the current value. Pressing back writes it to the same file. Because the value only grows, this
 * screen can raise a stored maximum but never lower it.
 */
package de.melrobex.signosignmobile.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import de.melrobex.signosignuniversal.R;

public class SetMaxPressure extends Activity {

	private float maxPressure = 0;
	private TextView pressureView;

	@Override
	public void onBackPressed() {

		// Zero means nothing was stored and nothing was measured, so no write happens; any nonzero
		// value is at least the one that was loaded.
		if (maxPressure != 0) {

			SharedPreferences shared = getSharedPreferences(getPackageName()
					+ "_preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putFloat("maxpressure", maxPressure);
			editor.commit();
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setmaxpressure);

		pressureView = findViewById(R.id.tx_pressurevalue);

		SharedPreferences shared = getSharedPreferences(getPackageName()
				+ "_preferences", MODE_PRIVATE);

		maxPressure = shared.getFloat("maxpressure", 0);
		pressureView.setText("" + maxPressure);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Move events batch intermediate samples. Scanning them catches peaks between deliveries:
		// history pressures 0.4 and 0.9 followed by a current pressure of 0.7 leave the maximum at
		// 0.9.
		int eventSize = event.getHistorySize();
		int i;

		for (i = 0; i < eventSize; i++) {

			if (event.getHistoricalPressure(i) > maxPressure) {
				maxPressure = event.getHistoricalPressure(i);
				pressureView.setText("" + maxPressure);
			}

		}

		if (event.getPressure() > maxPressure) {
			maxPressure = event.getPressure();
			pressureView.setText("" + maxPressure);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		// Same scan as onTouchEvent, applied to trackball events.
		int eventSize = event.getHistorySize();
		int i;

		for (i = 0; i < eventSize; i++) {

			if (event.getHistoricalPressure(i) > maxPressure) {
				maxPressure = event.getHistoricalPressure(i);
				pressureView.setText("" + maxPressure);
			}

		}

		if (event.getPressure() > maxPressure) {
			maxPressure = event.getPressure();
			pressureView.setText("" + maxPressure);
		}

		return super.onTrackballEvent(event);
	}

}
