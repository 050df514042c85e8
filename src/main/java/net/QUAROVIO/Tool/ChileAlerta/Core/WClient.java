/*
 * Routes navigation inside the app's WebViews. Links to the app's own web hosts load in place,
 * other web links open in an external activity, and a failed host lookup replaces the popup with a
 * connection-error message. It also hides the popup loading overlay when a page finishes.
 * openInternalWebURL is static so WCMD.loaded can reuse the same host test.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
class WClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if(openInternalWebURL(url)) return false;
        else if(url.contains(".com") || url.matches("(?i)https?:.*")){
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            view.getContext().startActivity(intent);
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        try {
            // Only DNS failures trigger the message; any other error is left to the superclass.
            if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                Popup.Close();
                Popup.Show(MainApp.activity, "<style>body{color:#fff;background: #181818;font-family:arial;font-size:18px;}</style><b>Error de conexión.</b><br>No se puede acceder a los servidores de Chile Alerta.", false, false);
            }
        }catch (Exception e){}
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view,url);
        try {
            Popup.currentFL.setVisibility(View.GONE);
        }catch (Exception e){}
    }

    public static boolean openInternalWebURL(String url) {// revisa si es una url nuestra o externa
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) return false;
        scheme = scheme.toLowerCase(java.util.Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) return false;
        host = host.toLowerCase(java.util.Locale.ROOT);
        if (isHostOf(host, "chilealerta.com") || isHostOf(host, "onemi.gov.cl") || isHostOf(host, "snamchile.cl") || isHostOf(host, "sismologia.cl")) {
            return !isHostOf(host, "noticias.chilealerta.com");
        }
        return false;
    }

    private static boolean isHostOf(String host, String domain) {
        // Requiring the leading dot means "xchilealerta.com" does not count as a subdomain of
        // chilealerta.com.
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
