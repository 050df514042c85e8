/*
 * Static helpers: print writes a debug line to logcat under one fixed tag, and toast shows a long
 * toast.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppLog {
	public static void print(String data) {
		Log.d("CHILEALERTA_LOG", data);
	}

	public static void toast(Context act, String data) {
		Toast.makeText(act, data, Toast.LENGTH_LONG).show();
	}
}
