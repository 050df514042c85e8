/*
 * Shows the mainview layout and ties it to MainApp: a notification tap's extras go to
 * clickNotification before Init, resume and pause set isVisible, and the back key goes to Back.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainview);

		Bundle extras = getIntent().getExtras();
		// Push.Show puts to, id and url on the tap Intent; a missing id or url is read as an empty
		// string.
		if(extras != null && extras.containsKey("to")) {
			MainApp.clickNotification(extras.getString("to"), extras.getString("id", ""), extras.getString("url", ""));
		}

		MainApp.Init(this, "android", new AdsStandIn(this), new ErrorStandIn(), new BillingStandIn(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApp.isVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainApp.isVisible = false;
	}

	@Override
	public void onBackPressed() {
		MainApp.Back();
	}
}
