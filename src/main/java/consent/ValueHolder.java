/*
 * Holds one Object and returns it from both get() and x(), so it can act as a constant Provider,
 * e.g. the application provider given to ComponentFactory and ConsentRequestProvider. It also
 * implements other interfaces: e forwards to vk1.n, f does nothing, and e_5 treats value as a w5_2
 * and tests a vn1 against it. The int constructor stores ih0.f for 1 and a fresh Object otherwise;
 * the three-argument one ignores owner and time.
 */
package consent;

import com.google.android.gms.internal.ads.ho1;
import com.google.android.gms.internal.ads.ih0;
import com.google.android.gms.internal.ads.io1;
import com.google.android.gms.internal.ads.uk1;
import com.google.android.gms.internal.ads.vk1;
import com.google.android.gms.internal.ads.vn1;
import com.google.android.gms.internal.ads.w5_2;
import com.google.android.gms.internal.ads.wm0;

import java.util.regex.Pattern;

import values.ValueSource;

public final class ValueHolder implements Factory, wm0, ho1, ValueSource {

    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public ValueHolder(uk1 owner, Object value, long time) {
        this.value = value;
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public final Object x() {
        return this.value;
    }

    @Override
    public final void e(Object obj) {
        ((vk1) obj).n();
    }

    public ValueHolder(int i) {
        switch (i) {
            case 1:
                this.value = ih0.f;
                break;
            default:
                this.value = new Object();
                break;
        }
    }

    @Override
    public final void f() {
    }

    @Override
    public final int e_5(Object obj) {
        vn1 candidate = (vn1) obj;
        Pattern pattern = io1.a;
        w5_2 reference = (w5_2) this.value;
        // getClass() throws NullPointerException for a null candidate.
        candidate.getClass();
        boolean isMatch = false;
        // A candidate matches when its b equals the reference's k or io1.c(reference), and
        // h(reference, false) also returns true; the result is 1 for a match and 0 otherwise.
        boolean z = candidate.b.equals(reference.k) || candidate.b.equals(io1.c(reference));
        if (z && candidate.h(reference, false)) {
            isMatch = true;
        }

        return isMatch ? 1 : 0;
    }

    /**
     * Leaves value null, so get() returns null until value is assigned.
     */
    public ValueHolder() {
    }
}
