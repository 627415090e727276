/*
 * Supplies a new ConsentRequestBuilder on each get(), in the kind 0 layout buildConsentRequest
 * expects: the Application, an ActionQueue from the ActionQueueFactory, and the ConsentSettings.
 */
package consent;

import actions.ActionQueue;

import android.app.Application;

public final class ConsentRequestProvider implements Factory {

    public final Provider applicationProvider;
    public final Provider identityProvider;
    public final Provider configProvider;

    public ConsentRequestProvider(ValueHolder applicationProvider, ActionQueueFactory identityProvider, Provider configProvider) {
        this.applicationProvider = applicationProvider;
        this.identityProvider = identityProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final ConsentRequestBuilder get() {
        Application application = (Application) applicationProvider.get();
        // identityProvider is cast back to ActionQueueFactory, so it must keep that constructor
        // type.
        ActionQueue actionQueue = ((ActionQueueFactory) identityProvider).get();
        ConsentSettings consentSettings = (ConsentSettings) configProvider.get();

        return new ConsentRequestBuilder(application, actionQueue, consentSettings, 0);
    }
}
