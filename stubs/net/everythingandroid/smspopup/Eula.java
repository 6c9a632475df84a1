/*
 * Stand-in for the outside Eula class, which no registry serves, written from its caller alone:
 * show(activity) shows the licence agreement until it is accepted, remembers the acceptance, and
 * closes the activity when the agreement is refused.
 */
package net.everythingandroid.smspopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class Eula {

	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	/**
	 * Returns true when the agreement was accepted before; otherwise shows it and returns false.
	 */
	public static boolean show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA,
				Activity.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return true;
		}
		new AlertDialog.Builder(activity)
				.setTitle("License agreement")
				.setMessage("This program and its word data are provided as they are, without "
						+ "warranty of any kind. Choose Accept to agree and use the program, or "
						+ "Refuse to close it.")
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
					}
				})
				.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						activity.finish();
					}
				})
				.show();
		return false;
	}
}
