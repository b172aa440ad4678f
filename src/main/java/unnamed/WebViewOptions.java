/*
 * Immutable holder for two WebView switches and a header map; equality, hashing and the text form
 * are all built from these three fields.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewOptions {

    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    public final Map headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }

    @Override
    public final boolean equals(Object other) {
        // Requires the exact class, so an instance of a subclass never equals a WebViewOptions.
        if (other != null && other.getClass().equals(WebViewOptions.class)) {
            // An object compared with itself skips the field checks.
            if (this != other) {
                WebViewOptions options = (WebViewOptions) other;
                if (!Intrinsics.areEqual(this.enableJavaScript, options.enableJavaScript) || !Intrinsics.areEqual(this.enableDomStorage, options.enableDomStorage) || !Intrinsics.areEqual(this.headers, options.headers)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Seeds with the class hash times 31, then folds in each field as (fieldHash + hash) * 31;
        // the last field is added without the final multiply.
        int hash = WebViewOptions.class.hashCode() * 31;
        hash = (CommonUtils.hashOf(this.enableJavaScript) + hash) * 31;
        hash = (CommonUtils.hashOf(this.enableDomStorage) + hash) * 31;
        return CommonUtils.hashOf(this.headers) + hash;
    }

    @Override
    public final String toString() {
        return "WebViewOptions(enableJavaScript=" + this.enableJavaScript + ", enableDomStorage=" + this.enableDomStorage + ", headers=" + this.headers + ")";
    }
}
