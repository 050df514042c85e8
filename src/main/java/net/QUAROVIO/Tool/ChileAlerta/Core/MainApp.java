/*
 * Sets up the main screen: Init wires the event listeners, loads settings, prepares the web view
 * and loads the app page with platform and version parameters. The other methods act on that
 * shared static state, so Init must run first. They bridge to the page by running JavaScript in
 * the web view, store a notification's command, and launch the share chooser and the sensor
 * screen.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class MainApp {
	private static WebView webView;
	public static AppCompatActivity activity;
	public static String androidModel;
	public static String androidManufacturer;
	public static int androidSDK;
	public static int versionCode;
	public static String versionName = "";
	public static AppEvents appEvents;
	public static String openUrl = "", openCmd, openOptions = "";
	public static boolean isVisible;
	public static boolean isPro;
	public static boolean showSeis = false;

	public static void Init(AppCompatActivity a, String platform, AdsEvents adsInterface, ErrorEvents errorInterface, BillingEvents billingInterface) {
	activity = a;
	isVisible = true;

	appEvents = new AppEvents();
	appEvents.addListener(adsInterface);
	appEvents.addListener(errorInterface);
	appEvents.addListener(billingInterface);

	AppSettings.Init(activity, true);

	webView = activity.findViewById(R.id.mainwb);
	GWV.Apply(webView, activity);

	toClose = false;
	try {
		// If this fails, the version fields keep their defaults of 0 and "", and the page load
		// below still runs.
		versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		androidSDK = Build.VERSION.SDK_INT;
		androidModel = Build.MODEL;
		androidManufacturer = Build.MANUFACTURER;
	} catch (Exception ignored) {}

	GWV.Load(webView, Constants.URL_APP + "?p="+platform+"&iv="+ versionCode +"&v="+ versionName, true, false);
	AppLog.print("LOAD GWV");
}

	public static boolean toClose = false;
	// The JS result arrives asynchronously, as JSON: a first "close" shows the hint, a second one within 2 s exits.
	public static boolean Back() {
		webView.evaluateJavascript("appBack()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
				if(!"\"close\"".equalsIgnoreCase(s)) return;
				if(toClose) {activity.finish(); return;}
				toClose = true;
				AppLog.toast(activity, "Pulsa dos veces rapidamente para salir");
				new Handler(Looper.getMainLooper()).postDelayed(() -> toClose = false, 2000);
			}
		});
		// The flag is read before the script answers, so it shows the state left by earlier
		// presses, not by this one.
		return toClose;
	}

	public static void clickNotification(String to, String id, String url) {
		openUrl = url;
		// JSONObject.quote turns each value into a quoted, escaped JavaScript string literal; the
		// command is only stored here, not run.
		openCmd = "notificationClick("+JSONObject.quote(to)+","+JSONObject.quote(id)+","+JSONObject.quote(url)+");executeNotiClick();";
		// Only these two targets set showSeis, and the comparison ignores case.
		if(to.equalsIgnoreCase("eewa") || to.equalsIgnoreCase("eew")) {
			showSeis = true;
		}
	}

	public static void openShareURL(String url) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartir");
		sendIntent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(sendIntent, "Compartir"));
	}

	public static void callJs(String f) {
		// Loading a javascript: URL runs the call on the page's window object, e.g.
		// callJs("hideClass('isADS')") runs window.hideClass('isADS').
		webView.loadUrl("javascript:window."+f);
	}

	public static void openSensorMode() {
		try {
			// Finishes any sensor screen that is still open before starting a new one; when sm is
			// null, the NullPointerException is caught and ignored.
			SensorMode.sm.finish();
			SensorMode.sm = null;
		} catch (Exception e) {}

		Intent i = new Intent(activity, SensorMode.class);
		activity.startActivity(i);
	}

	public static void setPro() {
		isPro = true;
		activity.findViewById(R.id.adView).setVisibility(View.GONE);
		callJs("hideClass('isADS')");
		AppLog.print("IS PRO");
	}
}
