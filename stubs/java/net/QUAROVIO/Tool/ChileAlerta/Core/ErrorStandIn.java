// Stand-in for the crash-reporting service, which can't be had here: errors go to the log.
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.util.Log;

public class ErrorStandIn implements ErrorEvents {
	@Override
	public void logError(String data) {
		Log.e("CHILEALERTA_ERROR", data);
	}
}
