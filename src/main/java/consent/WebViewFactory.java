/*
 * Creates a new ConsentWebView on each get() from the context holder, the static Shared.handler
 * (passed to n3_2.r first) and a d_2 config built by calling ComponentFactory.get() directly.
 */
package consent;

import android.os.Handler;

import com.google.android.gms.internal.measurement.n3_2;

// 工厂：创建 ConsentWebView
public final class WebViewFactory implements Factory {
    public final Provider bridgeProvider;
    public final Provider contextProvider;

    /**
     * Parameter order is context first, bridge second, the reverse of the field order.
     */
    public WebViewFactory(Provider contextProvider, Provider bridgeProvider) {
        this.contextProvider = contextProvider;
        this.bridgeProvider = bridgeProvider;
    }

    @Override
    public final Object get() {
        ApplicationContextHolder context = (ApplicationContextHolder) contextProvider.get();

        Handler handler = Shared.handler;
        n3_2.r(handler);

        // bridgeProvider must be a ComponentFactory itself, not a wrapper such as ScopedProvider,
        // or the cast fails; each view gets a freshly built config.
        android.support.v4.media.d_2 config = ((ComponentFactory) bridgeProvider).get();

        ConsentWebView webView = new ConsentWebView(context, handler, config);

        return webView;
    }
}
