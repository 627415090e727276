/*
 * Holds one wrapped object in target, tagged by an integer kind, so one class can serve many
 * unrelated listener, factory and encoder interfaces. Constructors set the pair: several store the
 * given object under a fixed kind, the byte constructor wraps an array, and the int-only
 * constructor allocates a map, deque, registry, action queue or set. Methods that use target cast
 * it to the one type they need, so each works only on a wrapper built around that type and
 * otherwise throws ClassCastException. Only toString and createForType read kind; the other
 * methods rely on the caller having picked the right wrapper.
 */
package app.versions;

import ads.AdsSettings;
import ads.HtmlWrapper;

import adlog.AdLog;

import android.app.Application;
import android.content.ClipData;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.h1_2;
import androidx.appcompat.widget.q3_2;

import consent.Factory;
import consent.Provider;
import consent.ApplicationContextHolder;

import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.l21;
import com.google.android.gms.internal.ads.uw0;
import com.google.android.gms.internal.play_billing.r2_2;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.sidesheet.SideSheetBehavior;

import app.measurement.ServiceHolder;
import app.measurement.MeasurementFlag;
import app.measurement.SessionTracker;
import app.measurement.MeasurementHost;
import app.measurement.EventLogger;
import app.measurement.MeasurementLog;
import app.measurement.MeasurementPrefs;

import frame.ActionQueue;
import frame.ComponentRegistry;
import frame.ToolbarDelegate;

import menu.MenuPresenter;
import menu.MenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import encoding.FileEncoder;
import encoding.StreamOptions;

import compat.LoggerInterface;

import resources.ResourceLoader;

import pool.BufferPool;

import tasks.TaskListener;

import inject.InstanceProvider;

import conversion.AssetConverter;
import conversion.AssetFetcherFactory;
import conversion.ConverterResult;
import conversion.ConverterFactory;
import conversion.ConverterConfig;
import conversion.RegistryConverter;

import queue.QueueConverter;

import overlay.OverlayState;

import reporting.PingReporter;

import signals.SignalGeneratorImpl;

import toolbar.ToolbarMenuListener;

import services.AppServices;

public class MultiTypeWrapper implements h1_2, q3_2, MenuPresenter, LoggerInterface, ConverterFactory, AssetFetcherFactory, FileEncoder, l21, TaskListener, Factory, InstanceProvider {
    /**
     * Volatile, so a reference written by one thread is visible to others without locking.
     */
    public static volatile MultiTypeWrapper instance = null;
    /**
     * Read only by toString and createForType; other methods ignore it.
     */
    public int kind;
    /**
     * The wrapped object; its runtime type depends on which constructor ran.
     */
    public Object target;

    public MultiTypeWrapper(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(27, (Object) materialButtonToggleGroup);
    }

    public MultiTypeWrapper(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    // The kind decides which backing object is created.
    public MultiTypeWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = new HashMap();
                return;
            case 12:
                this.target = new ArrayDeque();
                return;
            case 14:
                // The registry gets a reference to this wrapper while target is still unset,
                // because the assignment finishes only after the registry is built.
                this.target = new ComponentRegistry(16, this);
                return;
            case 16:
                this.target = new ActionQueue();
                return;
            // Any kind other than 7, 12, 14 or 16 gets an empty HashSet, including kinds that
            // other constructors also use.
            default:
                this.target = new HashSet();
                return;
        }
    }

    public MultiTypeWrapper(ContentInfo contentInfo) {
        this.kind = 5;
        this.target = contentInfo;
    }

    public MultiTypeWrapper(ComponentRegistry componentRegistry) {
        this.kind = 9;
        // Kind 9 stores the registry's own target rather than the registry itself, and the cast
        // fails at once if that target is not an r2_2.
        this.target = (r2_2) componentRegistry.target;
    }

    public MultiTypeWrapper(SideSheetBehavior sideSheetBehavior) {
        this.kind = 28;
        this.target = sideSheetBehavior;
    }

    public MultiTypeWrapper(int limit, byte[] bytes) {
        this.kind = 17;
        // Kind 17 wraps the array without copying, in big-endian order, and the limit caps
        // readable bytes. For example, a limit of 6 on a 10-byte array hides bytes 6 to 9, and a
        // limit above the array length throws IllegalArgumentException.
        this.target = (ByteBuffer) ((Buffer) ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)).limit(limit);
    }

    @Override
    public final ContentInfo getContentInfo() {
        // This method and the three below need target to be a ContentInfo, as the kind 5
        // constructor sets it.
        return (ContentInfo) this.target;
    }

    @Override
    public final ClipData getClip2() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public final int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public final int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 5:
                // Only kind 5 gets a descriptive text; every other kind falls back to Object's
                // identity string.
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final ResourceLoader buildFetcher(AssetManager assetManager, String path) {
        // Builds a new loader on every call; nothing is cached, and target is not used.
        return new ResourceLoader(assetManager, path, 1);
    }

    @Override
    public final Object get() {
        // Asks the wrapped provider for the Application on each call and wraps it in a new holder,
        // so repeated calls return distinct holder objects.
        Application application = (Application) ((Provider) this.target).get();
        return new ApplicationContextHolder(application);
    }

    /**
     * Unless the host skips storage, stores the bundle as a URI-style string (path, then query
     * parameters) together with the time it was saved. For example, an empty str and a bundle
     * {a=1} give auto?a=1.
     */
    public final void recordDebugParams(Bundle bundle, String str) {
        String params;
        SessionTracker sessionTracker = ((MeasurementHost) this.target).sessionTracker;
        MeasurementHost.ensureInitialized(sessionTracker);
        sessionTracker.verifyThread();
        if (!((MeasurementHost) this.target).shouldSkipStorage()) {
            if (bundle.isEmpty()) {
                // An empty bundle leaves params null, so the isEmpty check below skips both writes
                // and any earlier stored value is kept.
                params = null;
            } else {
                // A blank path is replaced by auto, so the built string never lacks a path
                // segment.
                if (true == str.isEmpty()) {
                    str = "auto";
                }
                Uri.Builder builder = new Uri.Builder();
                builder.path(str);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }
                params = builder.build().toString();
            }
            if (!TextUtils.isEmpty(params)) {
                MeasurementPrefs prefs = ((MeasurementHost) this.target).prefs;
                MeasurementHost.ensureReady(prefs);
                // Params and time are written together, so the timestamp checks below measure the
                // age of the last stored params.
                prefs.debugParams.set(params);
                MeasurementPrefs timePrefs = ((MeasurementHost) this.target).prefs;
                MeasurementHost.ensureReady(timePrefs);
                timePrefs.debugParamsTime.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Any positive stored time counts as present; zero or a negative value counts as never stored.
     */
    public final boolean hasStoredTimestamp() {
        MeasurementPrefs prefs = ((MeasurementHost) this.target).prefs;
        MeasurementHost.ensureReady(prefs);
        if (prefs.debugParamsTime.get() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reports expiry when the stored time is older than the configured maximum age, and false when
     * no time is stored. For example, stored at 1000, now 5000 and a max age of 3000 give 4000 >
     * 3000, so the result is true.
     */
    public final boolean isTimestampExpired() {
        if (!hasStoredTimestamp()) {
            return false;
        }
        long now = System.currentTimeMillis();
        MeasurementPrefs prefs = ((MeasurementHost) this.target).prefs;
        MeasurementHost.ensureReady(prefs);
        return now - prefs.debugParamsTime.get() > ((MeasurementHost) this.target).config.getLong((String) null, MeasurementFlag.DEBUG_PARAMS_MAX_AGE);
    }

    @Override
    public final ConverterResult createForType(ConverterConfig converterConfig) {
        // The config argument is unused. Kinds 13 and 14 pick their own converters, and every
        // other kind is treated as wrapping an ActionQueue, as kind 16 does.
        switch (this.kind) {
            case 13:
                // The asset converter also receives this wrapper itself.
                return new AssetConverter((AssetManager) this.target, this);
            case 14:
                return new RegistryConverter(1, (ComponentRegistry) this.target);
            default:
                return new QueueConverter((ActionQueue) this.target);
        }
    }

    public final void logEvent(int level, String str, List list, boolean primary, boolean secondary) {
        EventLogger eventLogger;
        // Shifting level down by one maps levels to loggers: 1 debug, 2 error, 4 verbose, 5
        // warning, and anything else info. For error and warning, primary wins over secondary;
        // when neither is set, the plain logger is used.
        int index = level - 1;
        MeasurementLog log = ((MeasurementHost) ((ServiceHolder) this.target).host).log;
        MeasurementHost.ensureInitialized(log);
        if (index != 0) {
            if (index == 1) {
                if (primary) {
                    eventLogger = log.errorPrimaryLog;
                } else if (!secondary) {
                    eventLogger = log.errorLog;
                } else {
                    eventLogger = log.errorSecondaryLog;
                }
            } else if (index == 3) {
                eventLogger = log.verboseLog;
            } else if (index != 4) {
                eventLogger = log.infoLog;
            } else if (primary) {
                eventLogger = log.warningPrimaryLog;
            } else if (!secondary) {
                eventLogger = log.warningLog;
            } else {
                eventLogger = log.warningSecondaryLog;
            }
        } else {
            eventLogger = log.debugLog;
        }
        // Lists of one to three items go to the matching overload, and the three-item form takes
        // str first. An empty or longer list drops the arguments and logs only str.
        int size = list.size();
        if (size == 1) {
            eventLogger.logWithArg(list.get(0), str);
            return;
        } else if (size == 2) {
            eventLogger.logWithTwoArgs(list.get(0), list.get(1), str);
            return;
        } else if (size == 3) {
            eventLogger.logWithThreeArgs(str, list.get(0), list.get(1), list.get(2));
            return;
        }
        eventLogger.logMessage(str);
    }

    /**
     * Reads a big-endian short at an absolute index, or returns -1 when fewer than two bytes are
     * left. The check uses remaining(), which counts from the current position, so it matches the
     * absolute bound only while the position is 0. For example, a limit of 6 allows index 4 but
     * not index 5.
     */
    public final short readShortAt(int index) {
        boolean hasRoom;
        if (((ByteBuffer) this.target).remaining() - index >= 2) {
            hasRoom = true;
        } else {
            hasRoom = false;
        }
        if (hasRoom) {
            return ((ByteBuffer) this.target).getShort(index);
        }
        return -1;
    }

    public final int getSideSheetWidth() {
        return ((SideSheetBehavior) this.target).m;
    }

    public final int getSideSheetOffset() {
        // Subtracts two fields from the width and clamps at zero. For example, 300 - 120 - 40
        // gives 140, while 100 - 120 - 40 gives 0.
        return Math.max(0, getSideSheetWidth() - ((SideSheetBehavior) this.target).l - ((SideSheetBehavior) this.target).n);
    }

    @Override
    public final void onMenuModeChanged(MenuBuilder menuBuilder) {
        // A null Q makes this a no-op.
        if (((ActionMenuView) this.target).Q != null) {
            ((ActionMenuView) this.target).Q.onMenuModeChanged(menuBuilder);
        }
    }

    @Override
    public final boolean onMenuItemClicked(MenuBuilder menuBuilder, MenuItem menuItem) {
        boolean handled = false;
        // Follows V to its toolbar wrapper; when V is null the click is reported as unhandled.
        if (((ActionMenuView) this.target).V != null) {
            ToolbarMenuListener toolbarMenuListener = (ToolbarMenuListener) ((ActionMenuView) this.target).V;
            Iterator iterator = ((CopyOnWriteArrayList) ((Toolbar) toolbarMenuListener.target).e0_3.x).iterator();
            if (iterator.hasNext()) {
                HtmlWrapper.consume(iterator.next());
                throw null;
            }
            // The toolbar's g0, if set, must be a MultiTypeWrapper around a ToolbarDelegate, whose
            // window callback decides whether the click counts as handled.
            q3_2 menuItemListener = ((Toolbar) toolbarMenuListener.target).g0;
            if (menuItemListener != null) {
                handled = ((ToolbarDelegate) ((MultiTypeWrapper) menuItemListener).target).windowCallback.onMenuItemSelected(0, menuItem);
            }
            if (handled) {
                return true;
            }
        }
        return false;
    }

    public final void handleOverlayEvent(uw0 overlayEvent) {
        String event;
        OverlayState overlayState = (OverlayState) this.target;
        int code = overlayEvent.a;
        String token = overlayEvent.b;
        // The token is stored before the code is examined, so it is kept even for codes that send
        // nothing. A settings flag can block this store.
        if (!TextUtils.isEmpty(token) && !((Boolean) AdsSettings.instance.flags.get(cf.H9)).booleanValue()) {
            overlayState.lastToken = token;
        }
        // Codes 8152, 8153 and 8155 send opened, clicked and close events. Code 8157 clears the
        // token, data and shown flag without an event. Codes 8160 to 8162 report a failure with
        // the code as the error parameter. Any other code stops here.
        if (code != 8152) {
            if (code != 8153) {
                if (code != 8155) {
                    if (code != 8157) {
                        switch (code) {
                            case 8160:
                            case 8161:
                            case 8162:
                                HashMap hashMap = new HashMap();
                                hashMap.put("error", String.valueOf(code));
                                overlayState.notifyEventWithParams("onLMDOverlayFailedToOpen", hashMap);
                                return;
                            default:
                                return;
                        }
                    } else {
                        overlayState.lastToken = null;
                        overlayState.lastData = null;
                        overlayState.shown = false;
                        return;
                    }
                } else {
                    event = "onLMDOverlayClose";
                }
            } else {
                event = "onLMDOverlayClicked";
            }
        } else {
            event = "onLMDOverlayOpened";
        }
        overlayState.notifyEvent(event);
    }

    @Override
    public final void c0(Throwable error) {
        AppServices.instance.exceptionReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", error);
        SignalGeneratorImpl generator = (SignalGeneratorImpl) this.target;
        PingReporter.sendPing(generator.pingExecutor, generator.pingClient, "sgf", new Pair("sgf_reason", error.getMessage()), new Pair("sgi_rn", Integer.toString(generator.initAttempts.get())));
        AdLog.logError("Failed to initialize webview for loading SDKCore. ", error);
        // Retries only when a settings flag is on, the view is not yet ready, and the attempt
        // count is below a configured limit. The count rises only when the first two checks pass.
        // For example, with a count of 2 and a limit of 3, it retries and the count becomes 3; the
        // next failure sees 3, stops, and leaves the count at 4.
        if (((Boolean) AdsSettings.instance.flags.get(cf.y8)).booleanValue() && !generator.webViewReady.get() && generator.initAttempts.getAndIncrement() < ((Integer) AdsSettings.instance.flags.get(cf.z8)).intValue()) {
            generator.initializeWebViewForSignalCollection();
        }
    }

    @Override
    public final void f(Object obj) {
        AdLog.logInfo("Initialized webview successfully for SDKCore.");
        if (((Boolean) AdsSettings.instance.flags.get(cf.y8)).booleanValue()) {
            SignalGeneratorImpl generator = (SignalGeneratorImpl) this.target;
            PingReporter.sendPing(generator.pingExecutor, generator.pingClient, "sgs", new Pair("sgi_rn", Integer.toString(generator.initAttempts.get())));
            generator.webViewReady.set(true);
        }
    }

    @Override
    public final boolean writeStreamToFile(Object obj, File file, StreamOptions streamOptions) {
        InputStream inputStream = (InputStream) obj;
        byte[] buffer = (byte[]) ((BufferPool) this.target).get(65536, byte[].class);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                // Only the bytes actually read are written, so a short final chunk writes no stale
                // data from the buffer.
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
            return false;
        } finally {
            // Closes the output here when an exception skipped the close above; errors from this
            // close are ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            ((BufferPool) this.target).put(buffer);
        }
    }
}
