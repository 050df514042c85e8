/*
 * Runs the sensor screen end to end: the main page's openSensorMode starts SensorMode, whose
 * WebView loads Constants.URL_SENSOR, and that page's bridge calls hide the loader and start the
 * accelerometer listener, whose readings go back through setData. A second test checks that a
 * forced close finishes the screen and shows its HTML message in a popup.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SensorModeTest {
	@Test
	public void sensorModeWaits30sThenKeeps120Samples() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowSensorManager sensors = shadowOf(main.getSystemService(SensorManager.class));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is registered before SensorMode starts, so the screen can find it when
		// runSensorMode asks.
		sensors.addSensor(accelerometer);
		AppJobsTest.app(main.findViewById(R.id.mainwb)).openSensorMode();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Robolectric only records started activities, so the test builds SensorMode from the
		// recorded Intent itself.
		ActivityController<SensorMode> controller = Robolectric.buildActivity(SensorMode.class, started).setup();
		SensorMode screen = controller.get();
		WebView page = screen.findViewById(R.id.wbsensor);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Constants.URL_SENSOR + "?v=1&device="));
		WCMD app = AppJobsTest.app(page);
		app.finishSensorLGLoading();
		assertEquals(View.GONE, screen.loadingView.getVisibility());

		app.runSensorMode();
		assertTrue(sensors.hasListener(screen));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {5, 5, 5}).build());
		// A reading within the first 30 seconds sends no data; the last load is still the
		// URL_SENSOR page.
		assertEquals(Constants.URL_SENSOR, shadowOf(page).getLastLoadedUrl().substring(0, Constants.URL_SENSOR.length()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// After the wait, 125 readings arrive 100 ms apart; the page then holds 120 entries per
		// array, and array 3 ends in 120.
		for(int i = 0; i < 125; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		String setData = shadowOf(page).getLastLoadedUrl();
		assertTrue(setData.startsWith("javascript:window.setData('"));
		// 27 is the length of javascript:window.setData(' and the final 2 drops the closing ').
		JSONArray data = new JSONArray(setData.substring(27, setData.length() - 2));
		assertEquals(120, data.getJSONArray(0).length());
		assertEquals(120, data.getJSONArray(3).getInt(119));

		controller.pause();
		// Pausing unregisters the listener and resuming registers it again.
		assertFalse(sensors.hasListener(screen));
		controller.resume();
		assertTrue(sensors.hasListener(screen));
		shadowOf(screen).clickMenuItem(android.R.id.home);
		// The Up button finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forcedCloseShowsItsMessage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SensorMode screen = Robolectric.buildActivity(SensorMode.class).setup().get();
		AppJobsTest.app(screen.findViewById(R.id.wbsensor)).closeSensorModeForced("<b>Fin</b>");
		assertTrue(screen.isFinishing());
		// The message reaches Popup's WebView as HTML even though the sensor screen is finishing.
		assertEquals("<b>Fin</b>", shadowOf(Popup.currentWB).getLastLoadDataWithBaseURL().data);
	}
}
