// The host's part for the README's start command, not the app's: boots MainActivity under Robolectric as a phone's
// home screen would, then reads lines from standard input that stand in for the page's bridge calls and the device
// (back, up, tap, shake, wait), and prints what the app shows after each one.
package net.QUAROVIO.Tool.ChileAlerta.Core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PrintingWebView.class)
public class Device {
	/** A WebView that prints what it is asked to load, as the page would receive it. */
	@Implements(WebView.class)
	public static class PrintingWebView extends ShadowWebView {
		@RealObject WebView real;

		@Implementation
		protected void loadUrl(String url) {super.loadUrl(url); show("loads " + url);}

		@Implementation
		protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
			super.loadDataWithBaseURL(base, data, mime, encoding, history);
			show("loads HTML " + data);
		}

		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			super.evaluateJavascript(script, callback);
			show("runs " + script);
		}

		private void show(String what) {
			System.out.println("  [" + real.getResources().getResourceEntryName(real.getId()) + "] " + what);
		}
	}

	private static final String[] SOUNDS = {"eqq", "eew", "tsnm", "msg", "n_alert", "n_alarm", "n_notice0", "n_notice1", "n_notice2"};
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Dialog, Boolean> dialogs = new LinkedHashMap<>();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final Set<Object> seen = new HashSet<>();
	private int toasts, notifications, errors;
	private Boolean loader;

	@Test
	public void run() throws Exception {
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		for(String sound : SOUNDS) {
			Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "//raw/" + sound);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(300, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		System.out.println("> (home screen) open Chile Alerta");
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
			if(line.isBlank()) continue;
			System.out.println("> " + line);
			try {
				act(line.trim());
			} catch(Exception e) {
				System.out.println("  could not: " + (e.getCause() != null ? e.getCause() : e));
			}
			report();
		}
	}

	private void act(String line) throws Exception {
		String[] w = line.split(" ", 2);
		String rest = w.length > 1 ? w[1] : "";
		Activity top = stack.get(stack.size() - 1).get();
		switch(w[0]) {
			case "back":
				if(Popup.current != null && Popup.current.isShowing()) {Popup.current.onBackPressed(); return;}
				top.onBackPressed();
				// The shadow runs no JavaScript, so appBack() never answers by itself; the word
				// after back is handed to the stored callback as the page's reply, and with none
				// given nothing follows.
				ValueCallback<String> answer = shadowOf(webViewOf(top)).getLastEvaluatedJavascriptCallback();
				if(answer != null && !rest.isEmpty()) answer.onReceiveValue(rest);
				return;
			case "up": shadowOf(top).clickMenuItem(android.R.id.home); return;
			case "tap":
				Notification[] posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().toArray(new Notification[0]);
				// Sending the newest notification's PendingIntent only records the Intent under
				// Robolectric; report() then picks it up and starts the activity.
				posted[posted.length - 1].contentIntent.send();
				return;
			case "shake":
				String[] v = rest.split(" ");
				Sensor sensor = app.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
						new float[] {Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2])}).build());
				return;
			case "wait":
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
				return;
		}
		boolean popup = Popup.current != null && Popup.current.isShowing() && Popup.currentWB != null;
		Object bridge = shadowOf(popup ? Popup.currentWB : webViewOf(top)).getJavascriptInterface("App");
		for(Method m : bridge.getClass().getMethods()) {
			if(m.getName().equals(w[0]) && m.isAnnotationPresent(JavascriptInterface.class)) {
				Object[] args = new Object[m.getParameterCount()];
				for(int i = args.length - 1; i >= 0; i--) {
					int cut = i == 0 ? -1 : rest.lastIndexOf(' ');
					String arg = rest.substring(cut + 1);
					rest = rest.substring(0, Math.max(cut, 0));
					args[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(arg) : arg;
				}
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		System.out.println("  the page's App has no " + w[0] + "; the device knows back [answer], up, tap, shake X Y Z, wait S");
	}

	private WebView webViewOf(Activity activity) {
		return activity.findViewById(activity instanceof SensorMode ? R.id.wbsensor : R.id.mainwb);
	}

	private void start(Intent intent) throws Exception {
		if(!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
		// Unlike Android, only FLAG_ACTIVITY_CLEAR_TASK is honoured: it destroys the whole stack,
		// and other flags and launch modes are ignored, so each start pushes a new instance.
		while((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
			System.out.println("  activity finished: " + stack.get(0).get().getClass().getSimpleName());
			stack.remove(0).destroy();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("  activity started: " + type.getSimpleName());
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	private void report() throws Exception {
		for(int round = 0; round < 5; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			for(Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				if(i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
					start(i);
					continue;
				}
				Intent shown = Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : i;
				System.out.println("  intent to another app" + (shown == i ? "" : " (chooser)") + ": " + shown.getAction()
						+ (shown.getData() != null ? " " + shown.getData() : "")
						+ (shown.hasExtra(Intent.EXTRA_TEXT) ? " text=" + shown.getStringExtra(Intent.EXTRA_TEXT) : ""));
			}
			for(int k = stack.size() - 1; k >= 0; k--) {
				ActivityController<? extends Activity> c = stack.get(k);
				if(!c.get().isFinishing()) continue;
				System.out.println("  activity finished: " + c.get().getClass().getSimpleName());
				stack.remove(k);
				c.pause().stop().destroy();
				if(k == stack.size() && k > 0) stack.get(k - 1).restart().resume();
			}
		}
		for(Dialog d : ShadowDialog.getShownDialogs()) {
			Boolean was = dialogs.put(d, d.isShowing());
			if(was == null || was != d.isShowing()) System.out.println("  popup " + (d.isShowing() ? "opened" : "closed"));
		}
		List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
		if(shown.size() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		toasts = shown.size();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		for(Notification n : posted.subList(Math.min(notifications, posted.size()), posted.size())) {
			Uri sound = nm.getNotificationChannel(n.getChannelId()).getSound();
			System.out.println("  notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getString(Notification.EXTRA_TEXT) + " / sound " + (sound == null ? "none" : sound));
		}
		notifications = posted.size();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// ShadowTextToSpeech never initialises by itself, so each new engine is told SUCCESS once,
		// letting its speak call go through.
		if(tts != null && seen.add(tts)) shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		if(tts != null && shadowOf(tts).getLastSpokenText() != null) {
			System.out.println("  spoken: " + shadowOf(tts).getLastSpokenText());
			shadowOf(tts).clearLastSpokenText();
		}
		for(ShadowMediaPlayer p : players) {
			if(p.getState() == ShadowMediaPlayer.State.STARTED && seen.add(p)) System.out.println("  sound plays: " + p.getSourceUri());
		}
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("CHILEALERTA_ERROR");
		for(ShadowLog.LogItem item : logged.subList(errors, logged.size())) System.out.println("  error logged: " + item.msg);
		errors = logged.size();
		Boolean loading = SensorMode.sm != null && !SensorMode.sm.isDestroyed() ? SensorMode.sm.loadingView.getVisibility() == View.VISIBLE : null;
		if(loading != null && !loading.equals(loader)) System.out.println("  sensor screen loader " + (loading ? "shown" : "hidden"));
		loader = loading;
		if(stack.isEmpty()) System.out.println("  the app is closed");
	}
}
