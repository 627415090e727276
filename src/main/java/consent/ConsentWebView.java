/*
 * A WebView that runs JavaScript calls on its Handler and keeps a d_2 config.
 */
package consent;

import android.os.Handler;
import android.webkit.WebView;

public final class ConsentWebView extends WebView {
    public static final int FLAG = 0;
    public boolean ready = false;
    public final android.support.v4.media.d_2 config;
    public final Handler handler;

    public ConsentWebView(ApplicationContextHolder context, Handler handler, android.support.v4.media.d_2 config) {
        super(context);
        this.handler = handler;
        this.config = config;
    }

    /**
     * Builds "name(argument);" with argument inserted verbatim, so it must already be valid
     * JavaScript; e.g. ("f", "1") runs f(1);. The posted kind 1 JavascriptRunnable runs it on the
     * handler's thread.
     */
    public final void callFunction(String functionName, String argument) {
        String script = functionName + "(" + argument + ");";
        JavascriptRunnable runnable = new JavascriptRunnable(1, this, script);
        handler.post(runnable);
    }
}
