// Stand-in for Play services' availability check: the services count as available when their
// package is installed on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class g {
	public static final String PACKAGE = "com.google.android.gms";
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	/** 0 when Play services are installed, else SERVICE_MISSING. */
	public static int a(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	/** Whether the user can fix the error: install, update or enable the services. */
	public static boolean b(int errorCode) {
		return errorCode == SERVICE_MISSING || errorCode == 2 || errorCode == 3;
	}

	/** A cancellable dialog that tells of the error. */
	public static Dialog a(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setCancelable(true)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.create();
	}
}
