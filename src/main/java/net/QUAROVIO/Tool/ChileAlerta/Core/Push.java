/*
 * Posts an alert notification built from a JSON payload and, for sound code 1, reads its text
 * aloud in Spanish. Show takes the sound code from the payload, or from testNotificationSound
 * while testNotification is set. It makes a channel for that code whose sound is a raw resource or
 * silence, and puts the payload's to, id and url on the tap Intent for MainActivity to pass on.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import org.json.JSONObject;

import java.util.Locale;

public class Push {
	public static boolean testNotification = false;
	public static int testNotificationSound = 0;
	/**
	 * Indexed by sound code: 0 and 1 have no file (1 is spoken instead), and 2 to 10 name files
	 * under res/raw, so code 3 plays raw/eew.
	 */
	private static final String[] RAW = {"", "", "eqq", "eew", "tsnm", "msg", "n_alert", "n_alarm", "n_notice0", "n_notice1", "n_notice2"};
	private static TextToSpeech tts;

	// open: the Intent that tapping the notification starts; null opens the app's launcher activity.
	public static void Show(Context context, Intent open, JSONObject data) {
		int sound = testNotification ? testNotificationSound : data.optInt("sound");
		String title = data.optString("title"), content = data.optString("content");

		// Android keeps a channel's sound once the channel exists, so each code gets its own id,
		// such as push_s3; codes outside 2 to 10 get a silent channel.
		NotificationChannel channel = new NotificationChannel("push_s" + sound, "Alertas", NotificationManager.IMPORTANCE_HIGH);
		if(sound >= 2 && sound < RAW.length) {
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + RAW[sound]);
			channel.setSound(uri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
		} else {
			channel.setSound(null, null);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);

		Intent intent = open != null ? open : new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("to", data.optString("to")).putExtra("id", data.optString("id")).putExtra("url", data.optString("url"));
		// One payload id gives one notification id and request code, so a repeat replaces the
		// shown notification and, with FLAG_UPDATE_CURRENT, its extras.
		int id = data.optString("id").hashCode();
		PendingIntent tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		manager.notify(id, new Notification.Builder(context, channel.getId())
				.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(tap)
				.setAutoCancel(true)
				.build());
		if(sound == 1) ToVoice(content, context);
	}

	public static void ToVoice(String text, Context context) {
		// The listener reads the static tts, so it relies on init reporting after the constructor
		// has returned; each call sets tts to a new engine.
		tts = new TextToSpeech(context.getApplicationContext(), status -> {
			if(status == TextToSpeech.SUCCESS) {
				tts.setLanguage(new Locale("es"));
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "push");
			}
		});
	}
}
