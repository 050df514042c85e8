/*
 * Keeps WebChromeClient's default behaviour; it overrides nothing.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.webkit.WebChromeClient;

class WCClient extends WebChromeClient {
}
