/*
 * Declares the bridge contract that IntentBridgeImpl fills in: abstract reflection, future-entry,
 * flag and intent operations, plus a default createState. The constructors all have empty bodies
 * and keep no state; they differ only in parameter type, so a subclass picks one by the argument
 * it passes.
 */
package app.interop;

import android.content.Intent;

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

import settings.HtmlWrapper;

public abstract class ReflectionAccessBridge {
    public ReflectionAccessBridge() {}

    public ReflectionAccessBridge(int i) {}

    public ReflectionAccessBridge(BridgeTag tag) {}

    public ReflectionAccessBridge(Object o) {}

    public ReflectionAccessBridge(HtmlWrapper wrapper) {}

    /**
     * The default calls p_2.j on the context and then always returns null, so subclasses that do
     * not override it give no MultiTypeWrapper.
     */
    public MultiTypeWrapper createState(androidx.activity.h_2 context, Object obj) {
        p_2.j(context, "context");
        return null;
    }

    /**
     * buildIntent and parseResult are the only operations IntentBridgeImpl implements without
     * throwing.
     */
    public abstract Intent buildIntent(androidx.activity.h_2 context, Object value);

    public abstract boolean compareBySource(PendingFuture context, ListenerEntry first, ListenerEntry second);

    public abstract boolean compareByValue(PendingFuture context, Object obj, Object obj2);

    public abstract boolean compareFields(PendingFuture context, WaiterEntry first, WaiterEntry second);

    public abstract Method findAccessorMethod(Class type, Field field);

    public abstract Constructor getDefaultConstructor(Class type);

    public abstract String[] getFieldNames(Class type);

    public abstract int getFlags(y11 variable);

    public abstract ServiceProvider getProvider();

    public abstract boolean isSupportedType(Class type);

    public abstract void mergeInto(WaiterEntry first, WaiterEntry second);

    /**
     * IntentBridgeImpl turns the Intent and result code into an a_2 object.
     */
    public abstract Object parseResult(Intent intent, int resultCode);

    public abstract void setFlags(y11 variable, Set values);

    public abstract void attachThread(WaiterEntry waiter, Thread thread);
}
