/*
 * Exposes methods that JavaScript in a WebView page calls to drive the native app: opening and
 * closing popups, starting and stopping sensor mode, sharing, saving settings, playing sounds,
 * billing, ads and a test notification. JavaScript interface calls arrive on a WebView background
 * thread, so nearly every method moves its work onto the main thread with
 * MainApp.activity.runOnUiThread before touching views, popups or activities. All shared state
 * sits in static fields of MainApp, Popup, SensorMode, AppSettings and Push, so MainApp.activity
 * must be set before the page calls in.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

class WCMD {
    /**
     * Context supplied at construction; used to show popups, start view intents and build resource
     * URIs.
     */
    private final Context context;

    public WCMD(Context ctx){
        context=ctx;
    }

    @JavascriptInterface
    public void openSettings() {
            MainApp.activity.runOnUiThread(() -> {
                // AppSettings.udata is appended straight onto the settings URL. Going by the flag
                // order openIWeb passes, the two true values are isURL and isLocal.
                Popup.Show(context, Constants.URL_SETTINGS + AppSettings.udata, true, true);
            });
    }

    @JavascriptInterface
    public void openBugReporter() {
            MainApp.activity.runOnUiThread(() -> {
                Popup.Close();
                // Closes any open popup first, then packs device and build details into one
                // pipe-separated query value, shaped like
                // ?data=<code>|<name>|<sdk>|<model>|<maker>.
                Popup.Show(context, Constants.URL_BUGREPORT + "?data=" + MainApp.versionCode + "|" + MainApp.versionName + "|" + MainApp.androidSDK + "|" + MainApp.androidModel + "|" + MainApp.androidManufacturer, true, false);
            });
    }

    @JavascriptInterface
    public void openSensorMode() {
            MainApp.activity.runOnUiThread(() -> {
                Popup.Close();
                MainApp.openSensorMode();
            });
    }

    @JavascriptInterface
    public void finishSensorLGLoading(){
            MainApp.activity.runOnUiThread(() -> {
                // SensorMode.sm must already exist here; this hides its loading overlay once the
                // page reports that it is ready.
                SensorMode.sm.loadingView.setVisibility(View.GONE);
            });
    }

    @JavascriptInterface
    public void runSensorMode(){
            MainApp.activity.runOnUiThread(() -> {
                SensorMode.sm.startSensor();
            });
    }

    @JavascriptInterface
    public void closeSensorModeForced(String data){
            MainApp.activity.runOnUiThread(() -> {
                // The sensor screen is finished first, so the popup is shown on MainApp.activity.
                // The data is shown as inline HTML because isURL is false.
                SensorMode.sm.finish();
                Popup.Show(MainApp.activity, data, false, false);
            });
    }

    @JavascriptInterface
    public void exitApp(){
            MainApp.activity.runOnUiThread(() -> MainApp.activity.finish());
    }

    @JavascriptInterface
    public void openShare(String id, String to) {
            MainApp.activity.runOnUiThread(() -> {
                // Shortens the page path for the share link: /events/ becomes /e/, /sensibles/
                // becomes /s/ and .html becomes .H. For example, "/events/x.html" turns into
                // "/e/x.H".
                String shareId = id.replaceAll("/events/", "/e/");
                shareId = shareId.replaceAll("/sensibles/", "/s/");
                shareId = shareId.replaceAll(".html", ".H");

                String strUrl = Constants.URL_SHARE + "?i=" + shareId + "&t=" + to;
                AppLog.print("SHARE: " + strUrl);

                // The shared text is a fixed promotional line followed by the link built above,
                // handed to MainApp.openShareURL.
                String txt = "Descarga la App en tu celular para más información como esta.\n@ChileAlertaApp #ChileAlertaApp\n" + strUrl;
                MainApp.openShareURL(txt);
            });
    }

    @JavascriptInterface
    public void saveConfg(String data) {
            MainApp.activity.runOnUiThread(() -> {
                // Saves the raw settings string, then dismisses Popup.current, which must be
                // non-null at that moment. The log line below runs immediately on the calling
                // thread, so it can print before the save happens.
                AppSettings.Save(data);
                Popup.current.dismiss();
            });
        AppLog.print("SAVE CONFIG: " + data);
    }

    @JavascriptInterface
    public void loaded() {
        MainApp.activity.runOnUiThread(() -> {
            // Acts as the page's ready signal. If showSeis is set, the URL_SEIS popup opens.
            // Otherwise a non-empty openUrl opens, and an empty openUrl runs the queued openCmd
            // script in the page instead.
            if (!MainApp.showSeis) {
                if (!MainApp.openUrl.equalsIgnoreCase("")) {
                    // A true result means the URL is on one of the app's own hosts, so it is shown
                    // in a popup. A false result sends it to whatever activity handles
                    // ACTION_VIEW.
                    if (!WClient.openInternalWebURL(MainApp.openUrl)) {
                        Uri webpage = Uri.parse(MainApp.openUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        MainApp.activity.startActivity(intent);
                    }else{
                        Popup.Show(context, MainApp.openUrl, true, false, 1);
                    }
                }else{
                    MainApp.callJs(MainApp.openCmd);
                    AppLog.print("Loaded: "+ MainApp.openCmd);
                }
            } else {
                Popup.Show(context, Constants.URL_SEIS, true, false);
            }

            // Runs whichever branch was taken. openOptions is cleared afterwards so a later loaded
            // call does not replay it. Pro users get the isADS elements hidden, and then billing
            // is loaded.
            MainApp.callJs(MainApp.openOptions);
            if(MainApp.isPro) MainApp.callJs("hideClass('isADS')");

            MainApp.openOptions="";
            MainApp.appEvents.billingloadApp();
        });
    }

    @JavascriptInterface
    public void closePopup() {
            MainApp.activity.runOnUiThread(() -> {Popup.Close();});
    }

    @JavascriptInterface
    public void closePopupLoading() {
        MainApp.activity.runOnUiThread(() -> {
            try {
                // If there is no loading overlay to hide, the exception is swallowed and the call
                // does nothing.
                Popup.currentFL.setVisibility(View.GONE);
            }catch(Exception e){}
        });
    }

    @JavascriptInterface
    public void openURL(String url) {
            MainApp.activity.runOnUiThread(() -> {
                // Whatever string the page passes, including non-web schemes, goes to the system
                // as an ACTION_VIEW intent.
                Uri webpage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                context.startActivity(intent);
            });
    }

    @JavascriptInterface
    public void openSeis(){
            MainApp.activity.runOnUiThread(() -> {
                Popup.Show(context, Constants.URL_SEIS, true, false, 1);
            });
    }

    @JavascriptInterface
    public void openAbout() {
            MainApp.activity.runOnUiThread(() -> {
                // Passes inline HTML rather than a URL (isURL and isLocal are false), with version
                // and device fields filled in from MainApp.
                Popup.Show(context, "<body><h3>Chile Alerta</h3>" +
                        "<br><br>Creado por: <a href='https://social.example/dev' style='color:#000'>Dev Ejemplo</a>."+
                                "<br>Contacto: soporte@app.example"+
                                "<br>Versi&oacute;n: " + MainApp.versionName + " (" + MainApp.versionCode + ")" +
                                "<br>Dispositivo: " + MainApp.androidManufacturer + " - " + MainApp.androidModel +
                                "<br><br>Dev Studio 2022<br></body>", false, false, 1);
            });
    }

    @JavascriptInterface
    public void openHPopup(String data){
            MainApp.activity.runOnUiThread(() -> {Popup.Show(context,data,false,false);});
    }

    @JavascriptInterface
    public void openIWeb(String data, String isURL, String isLocal){
            MainApp.activity.runOnUiThread(() -> {
                // The page passes its flags as strings. Only "1", compared case-insensitively,
                // counts as true, so "true" and "0" both give false.
                Popup.Show(context,data,isURL.equalsIgnoreCase("1"),isLocal.equalsIgnoreCase("1"),1);
            });

    }


    @JavascriptInterface
    public void openBilling(int data) {
        MainApp.activity.runOnUiThread(() -> {
            // A value of 0 opens the billing page in a popup. Any other value is passed to
            // showSubs as the subscription choice.
            if(data==0)
                Popup.Show(context,Constants.URL_BILLING,true,true, 1);
            else
                MainApp.appEvents.showSubs(data);
        });
    }

    @JavascriptInterface
    public void playSound(String sound) {
            // Runs on the calling thread, not the UI thread. s0 plays nothing, and s1 speaks a
            // sample sentence through Push.ToVoice. Codes s2 to s10 each map to a raw sound
            // resource played as a ringtone.
            if (!sound.equalsIgnoreCase("s0")) {
                if (!sound.equalsIgnoreCase("s1")) {
                    String soundPath = "";
                    if (sound.equalsIgnoreCase("s2")) soundPath = "/raw/eqq";
                    if (sound.equalsIgnoreCase("s3")) soundPath = "/raw/eew";
                    if (sound.equalsIgnoreCase("s4")) soundPath = "/raw/tsnm";
                    if (sound.equalsIgnoreCase("s5")) soundPath = "/raw/msg";
                    if (sound.equalsIgnoreCase("s6")) soundPath = "/raw/n_alert";
                    if (sound.equalsIgnoreCase("s7")) soundPath = "/raw/n_alarm";
                    if (sound.equalsIgnoreCase("s8")) soundPath = "/raw/n_notice0";
                    if (sound.equalsIgnoreCase("s9")) soundPath = "/raw/n_notice1";
                    if (sound.equalsIgnoreCase("s10")) soundPath = "/raw/n_notice2";

                    Uri mpRaw = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundPath);
                    Ringtone r = RingtoneManager.getRingtone(context, mpRaw);
                    r.play();
                } else {
                    Push.ToVoice("Esta voz se escuchará cuando llegue esta notificación", context);
                }
            }
    }

    @JavascriptInterface
    public void openFullAd() {
        MainApp.activity.runOnUiThread(() -> {MainApp.appEvents.showFull();});
    }

    @JavascriptInterface
    public void testNotification(String to, int sound) {
        MainApp.activity.runOnUiThread(() -> {
            try {
                // Push.testNotification is true only while Push.Show runs, and
                // testNotificationSound carries the chosen sound. The payload copies the shape of
                // a push message, filled with fixed sample values.
                Push.testNotification=true;
                Push.testNotificationSound=sound;
                JSONObject jx=new JSONObject();
                jx.put("action","push");
                jx.put("to",to);
                jx.put("alert","1");
                jx.put("icon","1");
                jx.put("sound",sound);
                jx.put("value",4.5);
                jx.put("minv",100);
                jx.put("id","001");
                jx.put("update",false);
                jx.put("title","Notificacion de prueba");
                jx.put("content","Mensaje de prueba.");
                jx.put("url","");
                Push.Show(MainApp.activity,null,jx);
                Push.testNotification=false;
            }catch (JSONException e){}
        });
    }
}
