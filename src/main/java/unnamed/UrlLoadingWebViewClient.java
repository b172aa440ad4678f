/*
 * Keeps link navigation inside the activity's own WebView by loading the requested URL there and
 * returning true, so the platform does not handle the navigation.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class UrlLoadingWebViewClient extends WebViewClient {
   public final WebViewActivity activity;

   public UrlLoadingWebViewClient(WebViewActivity activity) {
      super();
      this.activity = activity;
   }

   public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // These getClass calls throw NullPointerException on null arguments.
      view.getClass();
      request.getClass();

      WebView webview = this.activity.webview;
      // The activity's webview must be set before any navigation; otherwise an
      // uninitialized-property error is thrown.
      if(webview == null) {
         CommonUtils.throwUninitializedProperty("webview");
         throw null;
      } else {
         webview.loadUrl(request.getUrl().toString());
         return true;
      }
   }
}
