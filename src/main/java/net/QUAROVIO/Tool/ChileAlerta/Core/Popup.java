/*
 * Shows one popup at a time with a web view loaded through GWV; Show closes the previous popup
 * first, then builds the dialog for the requested type.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

class Popup {
	public static Dialog current;
	public static WebView currentWB;
	public static FrameLayout currentFL;
	public static int currentType;

	public static void Show(Context context, String data, boolean isURL, boolean isLocal) {Show(context, data, isURL, isLocal, 0);}
	public static void Show(Context context, String data, boolean isURL, boolean isLocal, int type) {
		AppLog.print("OPEN POPUP - "+data+" - "+isURL+" - "+isLocal);
		Close();
		currentType = type;

		// Type 0 is a plain Dialog, types 1 and 2 are an AlertDialog, and type 2 also stretches
		// the window to fill the screen.
		if(type == 0) {
			Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.extview);
			dialog.create();
			dialog.show();
			current = dialog;
		}
		if(type == 1 || type == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(R.layout.extview);
			Dialog dialog = builder.create();
			dialog.show();
			current = dialog;
		}

		// Every dialog type uses R.layout.extview, so both views are looked up the same way.
		currentWB = current.findViewById(R.id.extwb);
		currentFL = current.findViewById(R.id.exfl);

		if(type==2) {
			WindowManager.LayoutParams pl = new WindowManager.LayoutParams();
			pl.copyFrom(current.getWindow().getAttributes());
			pl.width = WindowManager.LayoutParams.MATCH_PARENT;
			pl.height = WindowManager.LayoutParams.MATCH_PARENT;
			current.getWindow().setAttributes(pl);
		}

		GWV.Apply(currentWB, context);
		GWV.Load(currentWB, data, isLocal, isURL);
	}

	public static void Close() {try {
		// Clears the view references and dismisses the dialog; current keeps pointing at it, and
		// any exception is swallowed.
		currentWB = null;
		currentFL = null;
		if (current != null) {
			current.dismiss();
		}
	} catch (Exception e) {}}
}
