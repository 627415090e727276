/*
 * Holds three untyped slots (first, second, third) plus a kind tag, and what the slots mean
 * depends on which constructor filled them and which method reads them. In the kind 0 layout made
 * by ConsentRequestProvider, first is the Application, second an ActionQueue and third the
 * ConsentSettings, and buildConsentRequest reads them to fill a dr request with app ID, ad ID,
 * debug options, consent state, locale, device, screen, cutout, app and SDK data. Other methods
 * use the slots as builder fields for TokenResult, SubchannelArgs and ResolutionResult, as encoder
 * maps, as a SerialQueue and StreamCore for the Stream methods, or as return type, name and
 * parameter types for reflective calls. A constructor must be paired with methods expecting the
 * same slot types, or their casts throw ClassCastException.
 */
package consent;

import actions.ActionQueue;

import adid.AdIdInfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import builders.DebugSettingsBuilder;

import checks.Checks;

import com.google.android.gms.internal.ads.dr;

import debug.DebugSettings;

import encoders.Encoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;

import encoding.StreamEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jobs.RequestTask;

import messages.Message;

import model.SdkInfo;

import reset.ResetAction;

import rpc.AttributeSet;
import rpc.CallDetails;
import rpc.CallStatus;
import rpc.ResolutionResult;
import rpc.ServiceConfig;
import rpc.StreamSetting;
import rpc.SubchannelArgs;

import screen.ScreenInfo;

import services.RecoverableException;
import services.UnavailableException;

import app.state.SavedState;

import streams.ListenerCallback;
import streams.ListenerTask;
import streams.SerialQueue;
import streams.StartTask;
import streams.Stream;
import streams.StreamCore;
import streams.StreamListener;
import streams.StreamTask;
import streams.TransportPair;
import streams.TransportWrapper;

import tasks.OrderedTask;

import tokens.ResponseCode;
import tokens.TokenResult;

import transport.TransportHandle;

public class ConsentRequestBuilder implements Stream {
    /**
     * No slot has a fixed type; each method casts the slots it reads to what it needs.
     */
    public Object first;
    public Object second;
    public Object third;
    /**
     * After construction only clone() reads kind.
     */
    public int kind;

    /**
     * Stores all three slots unchecked; ConsentRequestProvider calls this with kind 0.
     */
    public ConsentRequestBuilder(Object first, Object second, Object obj, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = obj;
    }

    /**
     * Presets slots by kind: 6 leaves all null, 8 sets EMPTY attributes and an empty array for
     * buildSubchannelArgs, 9 only EMPTY attributes, 10 an empty list and EMPTY attributes for
     * buildResolutionResult, and any other value two new b_2 values and an empty list.
     */
    public ConsentRequestBuilder(int i) {
        this.kind = i;
        switch (i) {
            case 6:
                return;
            case 8:
                this.second = AttributeSet.EMPTY;
                // Array.newInstance(Object.class, 0, 2) yields an Object[][] of length 0, i.e. no
                // rows.
                this.third = (Object[][]) Array.newInstance(Object.class, 0, 2);
                return;
            case 9:
                this.second = AttributeSet.EMPTY;
                return;
            case 10:
                this.first = Collections.emptyList();
                this.second = AttributeSet.EMPTY;
                return;
            default:
                this.first = new com.google.android.gms.internal.measurement.b_2("", 0L, null);
                this.second = new com.google.android.gms.internal.measurement.b_2("", 0L, null);
                this.third = new ArrayList();
                return;
        }
    }

    /**
     * Sets only kind; the second int is ignored and every slot stays null.
     */
    public ConsentRequestBuilder(int i, int i2) {
        this.kind = i;
    }

    /**
     * Kind 1 layout: the source, a clone of it, and an empty list; clone() rebuilds exactly this
     * shape, and source must be non-null because clone() is called on it.
     */
    public ConsentRequestBuilder(com.google.android.gms.internal.measurement.b_2 source) {
        this.kind = 1;
        this.first = source;
        this.second = source.clone();
        this.third = new ArrayList();
    }

    /**
     * Kind 7: status goes through Checks.checkNotNull labelled "status"; value and details are
     * stored unchecked.
     */
    public ConsentRequestBuilder(CallStatus status, Object value, CallDetails details) {
        this.kind = 7;
        Checks.checkNotNull(status, "status");
        this.first = status;
        this.second = value;
        this.third = details;
    }

    /**
     * The trailing int is ignored; identical to the three-argument form.
     */
    public ConsentRequestBuilder(CallStatus status, Object value, CallDetails details, int i) {
        this(status, value, details);
    }

    /**
     * Kind 11: wraps transport, pairs the wrapper with delegate, and stores that same pair on
     * core, so this object and the core share one TransportPair.
     */
    public ConsentRequestBuilder(TransportHandle transport, TransportHandle delegate, StreamCore core) {
        this.kind = 11;
        TransportWrapper wrapper = new TransportWrapper(transport);
        this.first = wrapper;
        TransportPair pair = new TransportPair(wrapper, delegate);
        this.second = pair;
        core.transportPair = pair;
        this.third = core;
    }

    /**
     * Kind 1 copy: the new first is a clone of this first, the constructor clones that again into
     * its second slot, and every list item is cloned. The copy's second therefore comes from
     * first, not from this second. Other kinds fall back to Object.clone.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        switch (this.kind) {
            case 1:
                ConsentRequestBuilder consentRequestBuilder = new ConsentRequestBuilder(((com.google.android.gms.internal.measurement.b_2) this.first).clone());
                for (com.google.android.gms.internal.measurement.b_2 item : (List<com.google.android.gms.internal.measurement.b_2>) this.third) {
                    ((List) consentRequestBuilder.third).add(item.clone());
                }
                return consentRequestBuilder;
            default:
                return super.clone();
        }
    }

    @Override
    public final void dispatch(StreamSetting setting) {
        ((StreamCore) this.third).dispatch(setting);
    }

    /**
     * Only second, the expiration timestamp, is required; first and third may be null. With second
     * null the message becomes "Missing required properties: tokenExpirationTimestamp".
     */
    public final TokenResult buildTokenResult() {
        String missing;
        if ((Long) this.second == null) {
            missing = " tokenExpirationTimestamp";
        } else {
            missing = "";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new TokenResult((String) this.first, (Long) this.second, (ResponseCode) this.third);
    }

    public final SubchannelArgs buildSubchannelArgs() {
        // Slots are passed as they are; after the kind 8 presets, first is still null.
        return new SubchannelArgs((List) this.first, (AttributeSet) this.second, (Object[][]) this.third);
    }

    public final ResolutionResult buildResolutionResult() {
        // After the kind 10 presets, third is still null.
        return new ResolutionResult((List) this.first, (AttributeSet) this.second, (ServiceConfig) this.third);
    }

    /**
     * first is the per-class encoder map, second another map and third an ObjectEncoder, all given
     * to StreamEncoder; the top-level call uses only the encoder registered for Message.class, and
     * a missing one raises EncodingException.
     */
    public final void encode(Message message, ByteArrayOutputStream outputStream) throws IOException {
        Map encoderMap = (Map) this.first;
        StreamEncoder encoder = new StreamEncoder(outputStream, encoderMap, (Map) this.second, (ObjectEncoder) this.third);
        Encoder messageEncoder = (ObjectEncoder) encoderMap.get(Message.class);
        if (messageEncoder != null) {
            messageEncoder.encode(message, encoder);
            return;
        }
        throw new EncodingException("No encoder for " + String.valueOf(Message.class));
    }

    /**
     * Needs the kind 0 layout: Application in first, ActionQueue in second, ConsentSettings in
     * third.
     */
    public final dr buildConsentRequest(Activity activity, SavedState requestInputs) throws FormException {
        DebugSettings debugSettings = requestInputs.data;
        // Without explicit debug settings, testing is switched on if the device is an emulator,
        // its hashed ID is in the test device list, or the builder forces testing.
        if (debugSettings == null) {
            DebugSettingsBuilder builder = new DebugSettingsBuilder((Application) this.first);
            boolean isEeaDevice = DeviceInfo.isEmulator()
                    || ((List) builder.testDeviceIds).contains(DeviceInfo.hashedDeviceId((Context) builder.context))
                    || builder.forceTesting;
            debugSettings = new DebugSettings(isEeaDevice, builder);
        }
        dr consentRequestParameters = new dr(6);
        String appId = requestInputs.label;
        // A non-empty label in the inputs wins; otherwise the manifest meta-data is read, and if
        // that is also empty a FormException with code 3 is thrown.
        if (TextUtils.isEmpty(appId)) {
            BaseBundle metaData = null;
            try {
                metaData = ((Application) this.first).getPackageManager().getApplicationInfo(((Application) this.first).getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException ignored) {}
            if (metaData != null) {
                appId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new FormException("The UMP SDK requires a valid application ID in your AndroidManifest.xml through a com.google.android.gms.ads.APPLICATION_ID meta-data tag.\nExample AndroidManifest:\n    <meta-data\n        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n        android:value=\"ca-app-pub-0000000000000000~0000000000\">", 3);
            }
        }
        consentRequestParameters.v = appId;
        boolean isTestRun = requestInputs.enabled;
        // The ad ID is fetched only when the enabled flag is false; a failed fetch is logged and w
        // simply stays unset.
        if (!isTestRun) {
            ActionQueue actionQueue = (ActionQueue) this.second;
            // getClass() throws NullPointerException if second is null, before any fetch.
            actionQueue.getClass();
            String adId;
            try {
                adId = AdIdInfo.fetch((Application) actionQueue.application).id;
            }
            catch (IOException | UnavailableException | RecoverableException e) {
                Log.d("UserMessagingPlatform", "Failed to get ad id.", e);
                adId = null;
            }
            if (adId != null) {
                consentRequestParameters.w = adId;
            }
        }
        List<DebugOption> list;
        // Inactive settings give no options. When active, geography 1 adds GEO_OVERRIDE_EEA, 2
        // adds GEO_OVERRIDE_NON_EEA, other values add no geo option, and PREVIEWING_DEBUG_MESSAGES
        // is always added; e.g. geography 2 yields [GEO_OVERRIDE_NON_EEA,
        // PREVIEWING_DEBUG_MESSAGES].
        if (!debugSettings.active) {
            list = Collections.emptyList();
        } else {
            ArrayList<DebugOption> arrayList = new ArrayList<>();
            int i = debugSettings.geography;
            if (i != 1) {
                if (i == 2) {
                    arrayList.add(DebugOption.GEO_OVERRIDE_NON_EEA);
                }
            }
            else {
                arrayList.add(DebugOption.GEO_OVERRIDE_EEA);
            }
            arrayList.add(DebugOption.PREVIEWING_DEBUG_MESSAGES);
            list = arrayList;
        }
        consentRequestParameters.E = list;
        consentRequestParameters.A = ((ConsentSettings) this.third).currentState();
        consentRequestParameters.z = isTestRun;
        int sdkVersion = Build.VERSION.SDK_INT;
        // BCP 47 tag of the default locale, e.g. "en-US".
        consentRequestParameters.y = Locale.getDefault().toLanguageTag();
        ResetAction resetAction = new ResetAction(3);
        resetAction.sdkVersion = sdkVersion;
        resetAction.model = Build.MODEL;
        resetAction.platform = 2;
        consentRequestParameters.x = resetAction;
        Configuration configuration = ((Application) this.first).getResources().getConfiguration();
        Configuration localConfig = ((Application) this.first).getResources().getConfiguration();
        ScreenInfo consentDebugSettings = new ScreenInfo(11);
        consentDebugSettings.widthDp = configuration.screenWidthDp;
        consentDebugSettings.heightDp = configuration.screenHeightDp;
        consentDebugSettings.density = ((Application) this.first).getResources().getDisplayMetrics().density;
        // Any link in activity, window, decor view, root insets, cutout may be null, e.g. a null
        // activity or a view not yet attached, and any null gives an empty cutout list.
        Window window = activity == null ? null : activity.getWindow();
        View decorView = window == null ? null : window.getDecorView();
        WindowInsets rootWindowInsets = decorView == null ? null : decorView.getRootWindowInsets();
        DisplayCutout displayCutout = rootWindowInsets == null ? null : rootWindowInsets.getDisplayCutout();
        List cutouts;
        if (displayCutout == null) {
            cutouts = Collections.emptyList();
        }
        else {
            displayCutout.getSafeInsetBottom();
            ArrayList arrayList2 = new ArrayList<>();
            for (Rect rect : displayCutout.getBoundingRects()) {
                // Null rects are skipped; each remaining rect's edges are copied into boxed
                // CutoutBounds fields.
                if (rect != null) {
                    CutoutBounds cutoutBounds = new CutoutBounds();
                    cutoutBounds.left = rect.left;
                    cutoutBounds.right = rect.right;
                    cutoutBounds.top = rect.top;
                    cutoutBounds.bottom = rect.bottom;
                    arrayList2.add(cutoutBounds);
                }
            }
            cutouts = arrayList2;
        }
        consentDebugSettings.cutouts = cutouts;
        consentRequestParameters.B = consentDebugSettings;
        Application application = (Application) this.first;
        PackageManager packageManager = application.getPackageManager();
        String packageName = application.getPackageName();
        PackageInfo packageInfo = null;
        // A missing package leaves packageInfo null, so y below stays unset.
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        androidx.activity.result.c_2 appInfo = new androidx.activity.result.c_2(28);
        application = (Application) this.first;
        appInfo.w = application.getPackageName();
        CharSequence applicationLabel = ((Application) this.first).getPackageManager().getApplicationLabel(((Application) this.first).getApplicationInfo());
        // A null application label is stored as null rather than "null".
        appInfo.x = applicationLabel != null ? applicationLabel.toString() : null;
        if (packageInfo != null) {
            // The long version code is stored as a decimal string.
            appInfo.y = Long.toString(packageInfo.getLongVersionCode());
        }
        consentRequestParameters.C = appInfo;
        SdkInfo consentSdkConfiguration = new SdkInfo();
        consentSdkConfiguration.version = "2.1.0";
        consentRequestParameters.D = consentSdkConfiguration;
        return consentRequestParameters;
    }

    /**
     * Stream calls do not run work directly: each enqueues a task on the SerialQueue in first, so
     * work runs in queue order.
     */
    @Override
    public final void notifyState(int count) {
        ((SerialQueue) this.first).enqueue(new OrderedTask(this, new RequestTask(this, count, 7), 0));
    }

    @Override
    public final void start() {
        ((SerialQueue) this.first).enqueue(new OrderedTask(this, new StreamTask(this, 0), 0));
    }

    /**
     * The message "addrs is empty" and the non-empty test go to Checks.checkArgument; the list is
     * copied and made unmodifiable, so later edits to the caller's list do not show through.
     */
    public final void setAddresses(List list) {
        Checks.checkArgument("addrs is empty", !list.isEmpty());
        this.first = Collections.unmodifiableList(new ArrayList(list));
    }

    @Override
    public final void setPriority(int i) {
        ((StreamCore) this.third).priority = i;
    }

    /**
     * The listener is given to both the queued ListenerTask and its ListenerCallback.
     */
    @Override
    public final void subscribe(StreamListener listener) {
        ((SerialQueue) this.first).enqueue(new StartTask(this, new ListenerTask(1, this, listener), new ListenerCallback(listener)));
    }

    @Override
    public final void close() {
        ((StreamCore) this.third).closed = true;
        ((SerialQueue) this.first).enqueue(new OrderedTask(this, new StreamTask(this, 1), 0));
    }

    /**
     * Delegates with kind 3, leaving every slot null.
     */
    public ConsentRequestBuilder() {
        this(3, 0);
    }

    /**
     * Unwraps errors from the invoked method: RuntimeExceptions propagate unchanged, anything else
     * becomes an AssertionError with that cause.
     */
    public final Object invokeForResult(Object t, Object... args) {
        try {
            return invokeMethod(t, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw new AssertionError("Unexpected exception", cause);
            }
        }
    }

    /**
     * A method that cannot be resolved, or an IllegalAccessException, becomes an AssertionError;
     * the message names second, the method name.
     */
    public final Object invokeMethod(Object target, Object... args) throws InvocationTargetException {
        Method method = resolveMethod(target.getClass());
        if (method != null) {
            try {
                return method.invoke(target, args);
            } catch (IllegalAccessException e) {
                AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
                error.initCause(e);
                throw error;
            }
        } else {
            throw new AssertionError("Method " + this.second + " not supported for object " + target);
        }
    }

    /**
     * Unlike invokeMethod, an unresolved method or IllegalAccessException is silently skipped;
     * only exceptions raised by the call itself surface, unwrapped as in invokeForResult.
     */
    public final void invokeVoid(Object target, Object... args) {
        try {
            Method resolveMethod = resolveMethod(target.getClass());
            if (resolveMethod != null) {
                try {
                    resolveMethod.invoke(target, args);
                } catch (IllegalAccessException unused) {
                }
            }
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw ((RuntimeException) targetException);
            }
            AssertionError assertionError = new AssertionError("Unexpected exception");
            assertionError.initCause(targetException);
            throw assertionError;
        }
    }

    /**
     * Reflective layout: first is the required return type (null accepts any), second the method
     * name, third the parameter types. A null name, no match, or an unsuitable return type gives
     * null; e.g. first = CharSequence accepts a method returning String.
     */
    public final Method resolveMethod(Class<?> targetClass) {
        String methodName = (String) this.second;
        if (methodName != null) {
            Method method = findPublicMethod(targetClass, methodName, (Class[]) this.third);
            if (method == null) {
                return method;
            }
            Class returnType = (Class) this.first;
            if (returnType == null || returnType.isAssignableFrom(method.getReturnType())) {
                return method;
            }
            return null;
        }
        return null;
    }

    /**
     * Modifier bit 1 is Modifier.PUBLIC. For a public class getMethod looks the method up; for a
     * non-public class the search recurses to the superclass, and a null class ends it with null.
     * NoSuchMethodException also yields null.
     */
    public static Method findPublicMethod(Class targetClass, String name, Class<?>[] parameterTypes) {
        Method method;
        try {
            if (targetClass == null) {
                return null;
            }
            if ((targetClass.getModifiers() & 1) != 0) {
                Method method2 = targetClass.getMethod(name, parameterTypes);
                if ((method2.getModifiers() & 1) != 0) {
                    return method2;
                }
                return null;
            }

            // If not public class, walk up the super class chain until accessible.
            method = findPublicMethod(targetClass.getSuperclass(), name, parameterTypes);
            return method;

        } catch (NoSuchMethodException ignored) {}
        return null;
    }

}
