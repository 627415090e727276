/*
 * Adapts activity-result handling to the ReflectionAccessBridge contract. buildIntent casts the
 * passed object to an Intent and returns it after calling p_2.j on the context. parseResult packs
 * the returned Intent and result code into an androidx.activity.result.a_2. Every other abstract
 * operation of the base class throws AbstractMethodError, so only these two can be used through
 * this type.
 */
package app.interop;

import android.content.Intent;

import androidx.activity.h_2;

import com.google.android.gms.internal.ads.y11;
import com.google.gson.internal.p_2;

import future.ListenerEntry;
import future.PendingFuture;
import future.WaiterEntry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

import provider.ServiceProvider;

public final class IntentBridgeImpl extends ReflectionAccessBridge {
    /**
     * The cast null selects the BridgeTag overload among the base constructors, all of which have
     * empty bodies, so the bridge carries no state.
     */
    public IntentBridgeImpl() {
        super((BridgeTag) null);
    }

    @Override
    public final Intent buildIntent(h_2 context, Object obj) {
        // The cast runs before the context check, so a non-Intent argument fails with
        // ClassCastException even when the context is valid; the caller gets back the same Intent
        // object it passed in.
        Intent intent = (Intent) obj;
        p_2.j(context, "context");
        return intent;
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        // Both arguments go unchanged to the a_2 constructor; no check on resultCode or a null
        // intent is made here.
        return new androidx.activity.result.a_2(intent, resultCode);
    }

    // The operations below are not provided by this bridge.

    @Override
    public final boolean compareBySource(PendingFuture context, ListenerEntry first, ListenerEntry second) {
        // Throws only when called, not when the class loads, so callers may hold this bridge as
        // long as they use only buildIntent and parseResult.
        throw new AbstractMethodError();
    }

    @Override
    public final boolean compareByValue(PendingFuture context, Object obj, Object obj2) {
        throw new AbstractMethodError();
    }

    @Override
    public final boolean compareFields(PendingFuture context, WaiterEntry first, WaiterEntry second) {
        throw new AbstractMethodError();
    }

    @Override
    public final Method findAccessorMethod(Class type, Field field) {
        throw new AbstractMethodError();
    }

    @Override
    public final Constructor getDefaultConstructor(Class type) {
        throw new AbstractMethodError();
    }

    @Override
    public final String[] getFieldNames(Class type) {
        throw new AbstractMethodError();
    }

    @Override
    public final int getFlags(y11 variable) {
        throw new AbstractMethodError();
    }

    @Override
    public final ServiceProvider getProvider() {
        throw new AbstractMethodError();
    }

    @Override
    public final boolean isSupportedType(Class type) {
        throw new AbstractMethodError();
    }

    @Override
    public final void mergeInto(WaiterEntry first, WaiterEntry second) {
        throw new AbstractMethodError();
    }

    @Override
    public final void setFlags(y11 variable, Set values) {
        throw new AbstractMethodError();
    }

    @Override
    public final void attachThread(WaiterEntry waiter, Thread thread) {
        throw new AbstractMethodError();
    }
}
