/*
 * Shared WebView helpers: Apply gives the main, popup and sensor WebViews the same settings,
 * clients and JavaScript bridge, and Load puts content in a WebView in one of three ways. CallJS
 * runs a script without reading its result. Every caller runs Apply before Load, so the bridge and
 * clients are in place when the page starts.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GWV {
	public static void Apply(WebView wv, Context context) {try {
		wv.clearCache(false);
		wv.destroyDrawingCache();
		wv.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.setFocusable(true);
		wv.setFocusableInTouchMode(true);
		WebSettings webSettings = wv.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		wv.setWebViewClient(new WClient());
		wv.setWebChromeClient(new WCClient());
		// Page scripts reach a WCMD built on this context under the global name App.
		wv.addJavascriptInterface(new WCMD(context), "App");
		wv.setTag(0);
	} catch (Exception e) {}}

	public static void Load(WebView wv, String data, boolean isLocal, boolean isURL) {try {
		// isLocal takes precedence over isURL. Otherwise, a false isURL means data is raw HTML,
		// loaded with the asset folder as its base so that relative links resolve there.
		if(isLocal) {
			wv.loadUrl("file:///android_asset/"+ data);
		} else {
			if(!isURL) {
				wv.loadDataWithBaseURL("file:///android_asset/", data, "text/html; charset=UTF-8", "UTF-8", null);
			} else {
				wv.loadUrl(data);
			}
		}
	} catch (Exception e) {}}

	static void CallJS(WebView webView, String data) {webView.evaluateJavascript(data, null);}
}
