package app.core;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records the page-debugging switch, of which Robolectric's WebView shadow keeps no record. */
@Implements(WebView.class)
public class DebuggingRecorder extends ShadowWebView {
    static Boolean enabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean on) {
        enabled = on;
    }
}
