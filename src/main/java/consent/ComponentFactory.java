/*
 * Builds one android.support.v4.media.d_2 value per call from six injected providers. get() pulls
 * the application and context holder, then takes the static Shared.handler and Shared.callbacks
 * and passes each to n3_2.r. It then pulls the event handler, the c_2 value from the form factory,
 * the result callback and the consent settings, and hands all eight to the d_2 constructor in that
 * order. Every call asks every provider again, so any reuse of results depends on how those
 * providers are wrapped.
 */
package consent;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.internal.measurement.n3_2;

public final class ComponentFactory implements Factory {
    public final Provider applicationProvider;
    public final Provider contextProvider;
    public final Provider storageProvider;
    public final Provider formProvider;
    public final Provider listenerProvider;
    public final Provider settingsProvider;

    /**
     * Two parameters are typed as ValueHolder and FormFactory; get() later casts formProvider back
     * to FormFactory, so that field must keep holding one.
     */
    public ComponentFactory(ValueHolder applicationProvider, Provider contextProvider, Provider storageProvider, FormFactory formProvider, Provider listenerProvider, Provider settingsProvider) {
        this.applicationProvider = applicationProvider;
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.formProvider = formProvider;
        this.listenerProvider = listenerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final android.support.v4.media.d_2 get() {
        Application application = (Application) applicationProvider.get();
        ApplicationContextHolder context = (ApplicationContextHolder) contextProvider.get();
        // Handler and callbacks come from static fields on Shared at each call instead of from
        // providers, and each is handed to n3_2.r before it is used.
        Handler handler = Shared.handler;
        n3_2.r(handler);

        Callbacks callbacks = Shared.callbacks;
        n3_2.r(callbacks);

        EventHandler storage = (EventHandler) storageProvider.get();
        // Calls FormFactory's typed get() directly through a cast instead of the untyped
        // Provider.get().
        androidx.activity.result.c_2 formConfig = ((FormFactory) formProvider).get();
        ResultCallback callback = (ResultCallback) listenerProvider.get();
        ConsentSettings settings = (ConsentSettings) settingsProvider.get();

        android.support.v4.media.d_2 result = new android.support.v4.media.d_2(application, context, handler, callbacks, storage, formConfig, callback, settings);

        return result;
    }
}
