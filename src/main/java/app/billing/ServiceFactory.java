/*
 * Supplies an AppServices bundle built from nine providers. The constructor stores seven given
 * providers and fills both logger slots from Defaults.logger. get() resolves every provider on
 * each call, casts each result to its expected type and passes them in a fixed order to a new
 * AppServices, so each call yields a fresh bundle.
 */
package app.billing;

import android.app.Application;

import inject.Provider;

import java.util.Map;

import defaults.Defaults;

import messaging.Config;

import services.Analytics;
import services.Billing;
import services.DefaultLogger;
import services.EventBus;
import services.Logger;
import services.Settings;

public final class ServiceFactory implements Provider {
    public final Provider configProvider;
    public final Provider eventProvider;
    public final Provider settingsProvider;
    public final Provider loggerProvider;
    public final Provider mapProvider;
    public final Provider timerLoggerProvider;
    public final Provider billingProvider;
    public final Provider applicationProvider;
    public final Provider analyticsProvider;

    public ServiceFactory(Provider configProvider, Provider mapProvider, Provider settingsProvider, Provider billingProvider, Provider applicationProvider, Provider analyticsProvider, Provider eventProvider) {
        DefaultLogger defaultLogger = Defaults.logger;
        this.configProvider = configProvider;
        this.mapProvider = mapProvider;
        this.settingsProvider = settingsProvider;
        // timerLoggerProvider then reads this field rather than a parameter, so both logger slots
        // share Defaults.logger; reversing these two assignments would leave timerLoggerProvider
        // null.
        this.loggerProvider = defaultLogger;
        this.timerLoggerProvider = loggerProvider;
        this.billingProvider = billingProvider;
        this.applicationProvider = applicationProvider;
        this.analyticsProvider = analyticsProvider;
        this.eventProvider = eventProvider;
    }

    /**
     * A provider that returns the wrong type makes its cast throw ClassCastException before
     * AppServices is built.
     */
    @Override
    public Object get() {
        Config config = (Config) configProvider.get();
        Map map = (Map) mapProvider.get();
        Settings settings = (Settings) settingsProvider.get();
        Logger logger = (Logger) loggerProvider.get();
        Logger timerLogger = (Logger) timerLoggerProvider.get();
        Billing billing = (Billing) billingProvider.get();
        Application application = (Application) applicationProvider.get();
        Analytics analytics = (Analytics) analyticsProvider.get();
        EventBus eventBus = (EventBus) eventProvider.get();

        return new AppServices(config, map, settings, logger, timerLogger, billing, application, analytics, eventBus);
    }
}
