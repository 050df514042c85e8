/*
 * Robolectric tests that start MainActivity and drive the JavaScript bridge registered under "App"
 * on the main WebView. Each test then checks what the bridge leaves behind: loaded URLs, popup
 * content, started intents, toasts, notifications, sounds and saved preferences. Statics in
 * AppSettings, MainApp, Popup and BillingStandIn outlive an activity, so freshStatics clears them
 * before every test. saveConfig reuses that reset so that a following launch behaves like a later
 * start that sees only the stored preferences. Most tests follow the same order: launch, call the
 * bridge or the WebViewClient, then read results through shadows.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The jobs, through MainActivity and the bridge object that GWV.Apply registers as App. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	/**
	 * Prefix of every URL the app loads from its bundled assets.
	 */
	static final String ASSET = "file:///android_asset/";
	MainActivity activity;

	@Before
	public void freshStatics() throws Exception {
		// DATA is private, so reflection is the only way to clear it; without this, settings
		// parsed in one test would carry into the next.
		Field data = AppSettings.class.getDeclaredField("DATA");
		data.setAccessible(true);
		data.set(null, null);
		AppSettings.udata = "";
		MainApp.openUrl = "";
		MainApp.openCmd = null;
		MainApp.appEvents = null;
		// A chained assignment, so all three flags end up false.
		MainApp.showSeis = MainApp.isPro = MainApp.toClose = false;
		Popup.current = null;
		BillingStandIn.paid = false;
	}

	/**
	 * setup() drives the activity through create, start and resume, so the page and any first-run
	 * popup already exist when this returns; the activity is kept for page().
	 */
	MainActivity launch(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return activity;
	}

	/**
	 * Returns the object the activity registered under the name "App", cast to WCMD so tests can
	 * call bridge methods directly.
	 */
	static WCMD app(WebView page) {return (WCMD) shadowOf(page).getJavascriptInterface("App");}

	WebView page() {return activity.findViewById(R.id.mainwb);}

	/**
	 * Reads the popup's WebView, so a popup must have been shown first.
	 */
	String popupUrl() {return shadowOf(Popup.currentWB).getLastLoadedUrl();}

	/**
	 * Reads the HTML handed to loadDataWithBaseURL, which is how the popup shows inline content
	 * rather than a URL.
	 */
	String popupHtml() {return shadowOf(Popup.currentWB).getLastLoadDataWithBaseURL().data;}

	/**
	 * Saves through the bridge during a first run, then wipes the statics so the next launch can
	 * only learn the config from SharedPreferences.
	 */
	void saveConfig(String json) throws Exception {
		launch(null);
		app(page()).saveConfg(json);
		freshStatics();
	}

	@Test
	public void startLoadsMainPageAndFirstRunOpensSettings() {
		launch(null);
		assertEquals(ASSET + "quickapp/index.html?p=android&iv=1&v=1.0", shadowOf(page()).getLastLoadedUrl());
		assertTrue(Popup.current.isShowing());
		assertEquals(ASSET + "quickapp/settings.html", popupUrl());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page().getSettings().getMixedContentMode());
	}

	@Test
	public void laterStartOpensNoSettings() throws Exception {
		// Even an empty JSON object counts as a saved config, so the next start is no longer a
		// first run.
		saveConfig("{}");
		launch(null);
		assertNull(Popup.current);
	}

	@Test
	public void backExitsOnlyOnTwoQuickCloseAnswers() {
		launch(null);
		// Back is not handled natively: the page is asked through appBack(), and the string its
		// callback returns decides the outcome.
		activity.onBackPressed();
		assertEquals("appBack()", shadowOf(page()).getLastEvaluatedJavascript());
		// A "back" answer is handled by the page, so no exit toast appears.
		shadowOf(page()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"back\"");
		assertEquals(0, ShadowToast.shownToastCount());
		MainApp.Back();
		shadowOf(page()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"close\"");
		assertEquals("Pulsa dos veces rapidamente para salir", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Three seconds of idle time outlasts the double-press window, so the next "close" only
		// shows the toast again; the "close" right after it finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainApp.Back();
		shadowOf(page()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"close\"");
		assertFalse("a press after the window is a first press again", activity.isFinishing());
		MainApp.Back();
		shadowOf(page()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"close\"");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsSaveReadBackAndReopen() {
		launch(null);
		app(page()).saveConfg("{\"ieqcl\":{\"enabled\":true,\"minmag\":\"m5\",\"sound\":\"s3\"}}");
		// Saving closes the settings popup that the first run opened.
		assertFalse(Popup.current.isShowing());
		assertTrue(activity.getSharedPreferences("Config", 0).getString("hconfig", "").contains("m5"));
		assertTrue(AppSettings.getBool("ieqcl", "enabled", false));
		assertEquals("s3", AppSettings.getString("ieqcl", "sound", ""));
		// Sections or keys missing from the saved JSON fall back to the default passed in, e.g. 7
		// for ieqw.minmag.
		assertFalse(AppSettings.getBool("nvib", "enabled", false));
		assertEquals(7, AppSettings.getInt("ieqw", "minmag", 7));
		app(page()).openSettings();
		// On reopening, the stored values come back as query parameters: enabled becomes
		// ieqcl=true, minmag becomes ieqclm=m5 and sound becomes sieqcl=s3.
		assertTrue(popupUrl().startsWith(ASSET + "quickapp/settings.html?r=1&eqrnot1=false"));
		assertTrue(popupUrl().contains("&ieqcl=true&") && popupUrl().contains("&ieqclm=m5&") && popupUrl().contains("&sieqcl=s3&"));
	}

	@Test
	public void badSavedConfigIsLoggedAndLaterStartsGoOn() throws Exception {
		saveConfig("not-json");
		// Text that is not JSON is still stored, and parsing it logs a JSONException under this
		// tag.
		assertTrue(ShadowLog.getLogsForTag("CHILEALERTA_ERROR").get(0).msg.contains("JSONException"));
		launch(null);
		assertEquals(ASSET + "quickapp/index.html?p=android&iv=1&v=1.0", shadowOf(page()).getLastLoadedUrl());
		// Two errors in all: one when saving and one when the later start parses the stored text
		// again, which does not stop the main page from loading.
		assertEquals(2, ShadowLog.getLogsForTag("CHILEALERTA_ERROR").size());
	}

	@Test
	public void popups() {
		launch(null);
		WCMD app = app(page());
		app.openAbout();
		// The about page shows the version name, then the version code in brackets.
		assertTrue(popupHtml().contains("Versi&oacute;n: 1.0 (1)"));
		app.openHPopup("<b>Hola</b>");
		assertEquals("<b>Hola</b>", popupHtml());
		app.openIWeb("quickapp/billing.html", "1", "1");
		assertEquals(ASSET + "quickapp/billing.html", popupUrl());
		app.openSeis();
		assertEquals(Constants.URL_SEIS, popupUrl());
		app.openBugReporter();
		// The report data joins, with "|", the version code, version name, SDK level 35 and two
		// device fields that Robolectric reports as robolectric.
		assertEquals(Constants.URL_BUGREPORT + "?data=1|1.0|35|robolectric|robolectric", popupUrl());
		app.closePopupLoading();
		// Hides only the popup's loading layer; the popup stays open until closePopup.
		assertEquals(View.GONE, Popup.currentFL.getVisibility());
		app.closePopup();
		assertFalse(Popup.current.isShowing());
		Popup.Show(activity, "<b>x</b>", false, false, 2);
		// Width -1 is MATCH_PARENT, so this popup fills the screen's width.
		assertEquals(-1, Popup.current.getWindow().getAttributes().width);
	}

	@Test
	public void linksStayInsideOrGoToTheBrowser() {
		launch(null);
		WClient client = (WClient) shadowOf(page()).getWebViewClient();
		// false lets the WebView load the site's own pages itself; any other host, subdomains
		// included, returns true and goes to an ACTION_VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(page(), "https://www.chilealerta.com/x"));
		assertTrue(client.shouldOverrideUrlLoading(page(), "https://example.org/x"));
		assertEquals("https://example.org/x", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(page(), "https://news.example.com/x"));
		assertEquals("https://news.example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());
		app(page()).openURL("https://example.org/a");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		app(page()).openSeis();
		// When a page finishes loading in the popup's WebView, the loading layer is hidden.
		client.onPageFinished(Popup.currentWB, Constants.URL_SEIS);
		assertEquals(View.GONE, Popup.currentFL.getVisibility());
		// The proxy returns false from every method, so the client may call only boolean-returning
		// methods on this request.
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
		// A host-lookup failure with an empty description replaces the content with an inline
		// connection-error page in the popup.
		client.onReceivedError(page(), request, new WebResourceError() {
			public int getErrorCode() {return WebViewClient.ERROR_HOST_LOOKUP;}
			public CharSequence getDescription() {return "";}
		});
		assertTrue(popupHtml().contains("Error de conexión."));
	}

	@Test
	public void shareOpensChooserWithShortUrl() {
		launch(null);
		// The path "/events/12.html" is shortened to "/e/12.H", and the second argument is added
		// as t=tw.
		app(page()).openShare("/events/12.html", "tw");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits inside the chooser's EXTRA_INTENT, not on the chooser itself.
		String text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.endsWith("\nhttps://quakeapp.example/s/?i=/e/12.H&t=tw"));
	}

	@Test
	public void soundsMapToSilenceVoiceOrRawSound() {
		launch(null);
		// Sets a non-zero ring volume before any sound is played.
		activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Uri eew = Uri.parse("android.resource://" + activity.getPackageName() + "//raw/eew");
		// Registers media info for the raw eew sound (300 ms long, no preparation delay) so
		// ShadowMediaPlayer can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, eew), new ShadowMediaPlayer.MediaInfo(300, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer the app creates, so each sound choice can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// s0 is silence: it creates no player and no TextToSpeech.
		app(page()).playSound("s0");
		assertTrue(players.isEmpty());
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
		app(page()).playSound("s3");
		assertEquals(eew, players.get(0).getSourceUri());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		app(page()).playSound("s1");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow never initialises on its own, so onInit is fired here to let the queued
		// sample sentence be spoken.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Esta voz se escuchará cuando llegue esta notificación", shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void testNotificationPostsAndItsTapReachesThePage() {
		launch(null);
		app(page()).testNotification("eqrnot1", 2);
		// The test flag is already cleared once the notification has been posted.
		assertFalse(Push.testNotification);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Notificacion de prueba", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Mensaje de prueba.", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(nm.getNotificationChannel(n.getChannelId()).getSound().toString().endsWith("/raw/eqq"));
		// Relaunching with the notification's saved intent stands for a tap, and MainActivity
		// queues a notificationClick command for the page.
		launch(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(MainApp.openCmd.startsWith("notificationClick(\"eqrnot1\",\"001\",\"\")"));
	}

	@Test
	public void pushSoundIsThePayloadsUnlessTesting() throws Exception {
		launch(null);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		Push.Show(activity, null, new org.json.JSONObject("{\"id\":\"7\",\"sound\":0,\"content\":\"Sismo\"}"));
		// Sound 0 gives a channel with no sound; sound 1 below speaks the payload's content
		// instead.
		assertNull(nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId()).getSound());
		Push.Show(activity, null, new org.json.JSONObject("{\"id\":\"8\",\"sound\":1,\"content\":\"Sismo\"}"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Sismo", shadowOf(tts).getLastSpokenText());
		Push.testNotification = true;
		// With the test flag set, sound 10 overrides the payload's sound and selects n_notice2.
		Push.testNotificationSound = 10;
		Push.Show(activity, null, new org.json.JSONObject("{\"id\":\"9\",\"sound\":1}"));
		// freshStatics does not reset Push.testNotification, so it is cleared here by hand.
		Push.testNotification = false;
		assertTrue(nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(2).getChannelId()).getSound().toString().endsWith("/raw/n_notice2"));
	}

	@Test
	public void loadedActsOnTheClickedNotification() {
		// The click is stored before launch, and each loaded() call acts on the latest one:
		// eqrnot2 opens its URL in a popup, unews opens the browser, and eew opens the seismograph
		// page.
		MainApp.clickNotification("eqrnot2", "5", "https://www.chilealerta.com/e/5");
		launch(null);
		app(page()).loaded();
		assertEquals("https://www.chilealerta.com/e/5", popupUrl());
		MainApp.clickNotification("unews", "6", "https://example.org/n");
		app(page()).loaded();
		assertEquals("https://example.org/n", shadowOf(activity).getNextStartedActivity().getDataString());
		MainApp.clickNotification("eew", "7", "");
		app(page()).loaded();
		assertEquals(Constants.URL_SEIS, popupUrl());
	}

	@Test
	public void billingAndAds() {
		launch(null);
		app(page()).openBilling(0);
		assertEquals(ASSET + "quickapp/billing.html", popupUrl());
		// Option 2 only toasts "no disponible"; openFullAd below adds a second toast.
		app(page()).openBilling(2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no disponible"));
		app(page()).openFullAd();
		assertEquals(2, ShadowToast.shownToastCount());
		app(page()).loaded();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		// Once paid, loaded() hides the ad view and tells the page to hide elements of class
		// isADS.
		BillingStandIn.paid = true;
		app(page()).loaded();
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals("javascript:window.hideClass('isADS')", shadowOf(page()).getLastLoadedUrl());
	}

	@Test
	public void exitClosesTheApp() {
		launch(null);
		app(page()).exitApp();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callJsEvaluatesOnThePage() {
		launch(null);
		// The script is passed to the WebView's JavaScript evaluation as given.
		GWV.CallJS(page(), "f(1)");
		assertEquals("f(1)", shadowOf(page()).getLastEvaluatedJavascript());
	}
}
