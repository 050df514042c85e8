/*
 * URL_APP and URL_SETTINGS are asset-relative paths opened with isLocal true. URL_SENSOR is loaded
 * as a remote URL by SensorMode, with query parameters appended.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

class Constants {
	public static String URL_APP = "quickapp/index.html";
	public static String URL_BILLING = "quickapp/billing.html";
	public static String URL_SETTINGS = "quickapp/settings.html";
	public static String URL_BUGREPORT = "https://server.quakeapp.example/client/app/bugreporter.php";
	public static String URL_SENSOR = "https://server.quakeapp.example/client/app/sensormode/";
	public static String URL_SEIS = "https://server.quakeapp.example/client/app/seis.php";
	public static String URL_SHARE = "https://quakeapp.example/s/";
}
