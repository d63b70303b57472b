/*
 * Shows a message as a long-duration toast in the given context.
 */
package dialog;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
