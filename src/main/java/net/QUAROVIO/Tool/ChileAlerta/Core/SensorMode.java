/*
 * Shows accelerometer readings in a web page and passes them to it through JavaScript calls.
 * Nothing is read until startSensor registers the listener, and onSensorChanged reports only after
 * a 30 s delay. Each reading is split into a gravity part and a linear part. Large linear values
 * trigger warning(), and about one sample per 100 ms goes into 120-entry rolling windows that are
 * sent with setData().
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class SensorMode extends AppCompatActivity implements SensorEventListener {
	/**
	 * Refers to the open instance so that MainApp can finish it before starting another; onDestroy
	 * clears it only if it still refers to this one.
	 */
	public static SensorMode sm;
	private Sensor3 gravity;
	private Sensor3 linear;

	private SensorManager sensorManager;
	private boolean running = false;
	private boolean sampleReady = false;
	private boolean firstSample = false;

	private final List<Float> data_x = new ArrayList<>();
	private final List<Float> data_y = new ArrayList<>();
	private final List<Float> data_z = new ArrayList<>();
	private final List<Integer> data_i = new ArrayList<>();

	private Sensor sensor;

	private float lastX = 0, lastY = 0, lastZ = 0;
	private boolean hasLast = false;
	private boolean started = false;
	public View loadingView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_mode);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Toolbar toolbar = findViewById(R.id.sensorToolbar);
		setSupportActionBar(toolbar);

		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		loadingView = findViewById(R.id.sloadingView);

		webView = findViewById(R.id.wbsensor);
		GWV.Apply(webView, this);
		GWV.Load(webView, Constants.URL_SENSOR + "?v="+ MainApp.versionCode +"&device="+ MainApp.androidModel +"|"+ MainApp.androidManufacturer +"|"+ MainApp.androidSDK, false, true);
		AppLog.print("LOAD SENSOR");

		sm = this;
	}

	public void startSensor() {
		// Because of started, repeat calls do nothing, so the listener is registered once and the
		// delay is armed once.
		if(!started) {
			gravity = new Sensor3(0, 0, 0);
			linear = new Sensor3(0, 0, 0);

			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

			// During these 30 s the readings only update the filter; setting the three flags then
			// opens the first sample window.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					running = true;
					sampleReady = true;
					firstSample = true;
					AppLog.print("SENSOR RUN");
				}
			}, 30000);

			started = true;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		final float alpha = 0.8f;

		// Low-pass filter isolates gravity; the remainder is linear acceleration.
		gravity.x = alpha * gravity.x + (1 - alpha) * event.values[0];
		gravity.y = alpha * gravity.y + (1 - alpha) * event.values[1];
		gravity.z = alpha * gravity.z + (1 - alpha) * event.values[2];

		// With alpha 0.8 each step keeps 80% of the old gravity: starting from zero, a first z
		// reading of 9.8 gives gravity.z 1.96 and linear.z 7.84.
		linear.x = event.values[0] - gravity.x;
		linear.y = event.values[1] - gravity.y;
		linear.z = event.values[2] - gravity.z;

		if(!hasLast) {
			lastX = linear.x;
			lastY = linear.y;
			lastZ = linear.z;
			hasLast = true;
		}

		if(running) {
			float sx = Math.abs(linear.x);
			float sy = Math.abs(linear.y);
			float sz = Math.abs(linear.z);

			// If any one axis is above 0.1 in absolute value, all three magnitudes go to
			// warning(), e.g. warning(0.0,0.0,0.25).
			if(sx > 0.1d || sy > 0.1d || sz > 0.1d) {
				String sjs = sx + "," + sy + "," + sz;

				callJs("warning("+sjs+")");
				AppLog.print(sx + " - " + sy + " - " + sz);
			}

			if(sampleReady) {
				// Only the first reading of a window arms the 100 ms timer, and sampleReady turns
				// false below, so later readings are skipped until the timer re-arms both flags.
				if(firstSample) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							sampleReady = true;
							firstSample = true;
						}
					}, 100);

					firstSample = false;
				}

				data_x.add(linear.x);
				data_y.add(linear.y);
				data_z.add(linear.z);

				// data_i holds the labels 1 to 120 and stops growing at 120, while each axis list
				// drops its oldest entry past 120, so all four lists stay the same length.
				if(data_i.size() < 120) {
					data_i.add(data_i.size() + 1);
				}

				if(data_x.size() > 120) {
					data_x.remove(0);
				}
				if(data_y.size() > 120) {
					data_y.remove(0);
				}
				if(data_z.size() > 120) {
					data_z.remove(0);
				}

				// Before sending, the oldest entry of each axis is overwritten with 2.0.
				data_x.set(0, 2.0f);
				data_y.set(0, 2.0f);
				data_z.set(0, 2.0f);

				JSONArray desx = new JSONArray(data_x);
				JSONArray desy = new JSONArray(data_y);
				JSONArray desz = new JSONArray(data_z);
				JSONArray desi = new JSONArray(data_i);

				JSONArray ejs = new JSONArray();
				ejs.put(desx);
				ejs.put(desy);
				ejs.put(desz);
				ejs.put(desi);

				// The four arrays go out as one JSON string in single quotes, in the order x, y,
				// z, labels.
				callJs("setData('" + ejs.toString() + "')");

				sampleReady = false;
			}
		}
	}

	private void callJs(String f) {
		webView.loadUrl("javascript:window."+f);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		AppLog.print(sensor + " - " + accuracy);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// sensorManager stays null until startSensor runs, so this method and the
				// lifecycle methods check it first.
				if(sensorManager != null) {
					sensorManager.unregisterListener(this);
				}
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(sensorManager != null) {
			sensorManager.unregisterListener(this);
		}

		webView.destroy();
		if(sm == this) sm = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		if(sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers the listener again only after startSensor has run, because pause and stop
		// unregister it.
		if(sensorManager != null && started) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
