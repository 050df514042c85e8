/*
 * Keeps the app's settings as one JSON object, stored in the "Config" preferences under "hconfig";
 * Init loads it once and Save replaces it. Both paths parse the JSON into DATA and rebuild udata,
 * a query string of notification flags and sounds. The get methods read a value two levels deep,
 * section then key, and return the default when DATA, the section or the key is missing, or when
 * the value fails to convert. Init must run before Load or Save, since those use the preferences
 * and context it sets.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

class AppSettings {
	private static JSONObject DATA;
	private static SharedPreferences sp;
	private static Context context;
	public static String udata = "";

	public static void Init(Context c, boolean opensetting) {
		// The guard tests DATA, not the context, so while nothing has been saved DATA stays null
		// and each later Init call reloads.
		if(DATA == null) {
			context = c;
			sp = c.getSharedPreferences("Config", Context.MODE_PRIVATE);
			Load(opensetting);
		}
	}

	public static void Load(boolean opensetting) {
		try {
			String hconf = sp.getString("hconfig", "");
			Log.d("CHILEALERTA_LOG", "LOAD CONFIG");

			if(!hconf.equalsIgnoreCase("")) {
				DATA = new JSONObject(hconf);
				createUDATA();
			} else {
				// With no stored config, the settings page opens only while the main activity
				// exists and is visible, and only when the caller asks for it.
				if(MainApp.activity != null && MainApp.isVisible) {
					if(opensetting) {
						MainApp.activity.runOnUiThread(() -> Popup.Show(context, Constants.URL_SETTINGS, true, true));
					}
				}
			}
		} catch (Exception e) {
			MainApp.appEvents.logError(e.toString());
		}
	}

	public static void Save(String config) {
		try {
			// The string is stored before it is parsed, so one that fails to parse is still
			// persisted while DATA keeps its previous value.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("hconfig", config);
			editor.apply();
			DATA = new JSONObject(config);
			createUDATA();
			Log.d("CHILEALERTA_LOG", "SAVE CONFIG");

		} catch (Exception e) {
			MainApp.appEvents.logError(e.toString());
		}
	}

	private static void createUDATA() {
		// Booleans default to false and the minimum magnitudes to m3 and m4, so udata carries
		// every parameter even when a section is absent.
		udata = "?r=1";
		udata += "&eqrnot1="+getBool("eqrnot1", "enabled", false);
		udata += "&eqrnot2="+getBool("eqrnot2", "enabled", false);
		udata += "&eqrnot3="+getBool("eqrnot3", "enabled", false);
		udata += "&ieqcl="+getBool("ieqcl", "enabled", false);
		udata += "&ieqclu="+getBool("ieqcl", "updates", false);
		udata += "&ieqw="+getBool("ieqw", "enabled", false);
		udata += "&itscl="+getBool("itscl", "enabled", false);
		udata += "&idmccl="+getBool("idmccl", "enabled", false);
		udata += "&ionemi="+getBool("ionemi", "enabled", false);
		udata += "&ivolcano="+getBool("ivolcano", "enabled", false);
		udata += "&unews="+getBool("unews", "enabled", false);
		udata += "&ucmsg="+getBool("ucmsg", "enabled", false);
		udata += "&uundf="+getBool("uundf", "enabled", false);
		udata += "&nvib="+getBool("nvib", "enabled", false);
		udata += "&ieqclm="+getString("ieqcl", "minmag", "m3");
		udata += "&ieqwm="+getString("ieqw", "minmag", "m4");
		udata += "&leqrnot3="+getString("eqrnot3", "regions", "");
		udata += "&seqrnot1="+getString("eqrnot1", "sound", "");
		udata += "&seqrnot2="+getString("eqrnot2", "sound", "");
		udata += "&seqrnot3="+getString("eqrnot3", "sound", "");
		udata += "&sieqcl="+getString("ieqcl", "sound", "");
		udata += "&sieqw="+getString("ieqw", "sound", "");
		udata += "&sitscl="+getString("itscl", "sound", "");
		udata += "&sidmccl="+getString("idmccl", "sound", "");
		udata += "&sionemi="+getString("ionemi", "sound", "");
		udata += "&sivolcano="+getString("ivolcano", "sound", "");
		udata += "&sunews="+getString("unews", "sound", "");
		udata += "&sucmsg="+getString("ucmsg", "sound", "");
		udata += "&suundf="+getString("uundf", "sound", "");
	}

	public static Boolean getBool(String section, String key, boolean def) {
		try {
			Boolean value = def;
			if(DATA != null) {
				if(DATA.has(section)) {
					JSONObject entries = DATA.getJSONObject(section);
					if(entries.has(key)) {
						// A value of the wrong type throws here, and the catch logs it before
						// returning def.
						value = entries.getBoolean(key);
					}
				}
			} else {
				Log.d("CHILEALERTA_LOG", "SETTINGS DATA IS NULL");
			}
			return value;
		} catch (Exception e) {
			MainApp.appEvents.logError(e.toString());
		}
		return def;
	}

	public static String getString(String section, String key, String def) {
		try {
			String value = def;
			if(DATA != null) {
				if(DATA.has(section)) {
					JSONObject entries = DATA.getJSONObject(section);
					if(entries.has(key)) {
						value = entries.getString(key);
					}
				}
			} else {
				Log.d("CHILEALERTA_LOG", "SETTINGS DATA IS NULL");
			}
			return value;
		} catch (Exception e) {
			MainApp.appEvents.logError(e.toString());
		}
		return def;
	}

	public static int getInt(String section, String key, int def) {
		try {
			int value = def;
			if(DATA != null) {
				if(DATA.has(section)) {
					JSONObject entries = DATA.getJSONObject(section);
					if(entries.has(key)) {
						value = entries.getInt(key);
					}
				}
			} else {
				Log.d("CHILEALERTA_LOG", "SETTINGS DATA IS NULL");
			}
			return value;
		} catch (Exception e) {
			MainApp.appEvents.logError(e.toString());
		}
		return def;
	}
}
