/* Stand-in for url_launcher's WebViewActivity: an activity holding one WebView. */
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
  public WebView webview;
}
