/*
 * Caches a Factory's result: the first get() calls the factory under a lock, stores the result and
 * drops the factory, and later calls return the stored object without locking. The UNSET sentinel
 * marks "not yet made", so a null result is cached too.
 */
package consent;

public final class ScopedProvider implements Provider {
    public volatile Provider factory;
    public volatile Object instance = UNSET;
    public static final Object UNSET = new Object();

    public ScopedProvider(Factory factory) {
        this.factory = factory;
    }

    @Override
    public final Object get() {
        Object obj = instance;
        // instance is volatile, so this unlocked read is the fast path once a value is stored.
        if (obj == UNSET) {

            synchronized (this) {
                obj = instance;
                if (obj == UNSET) {
                    obj = factory.get();
                    // If the factory called back into this provider and the inner call stored a
                    // different object, the cycle is reported; the same object is accepted.
                    Object obj2 = instance;
                    if (obj2 != UNSET && obj2 != obj) {
                        throw new IllegalStateException(
                                String.format(
                                        "Scoped provider was invoked recursively returning "
                                                + "different results: %s & %s. This is likely due to a "
                                                + "circular dependency.",
                                        obj2,
                                        obj
                                )
                        );
                    }
                    instance = obj;

                    // Dropping the factory lets it be garbage collected; it is never read again
                    // once instance is set.
                    this.factory = null;
                }
            }
        }
        return obj;
    }

    /**
     * Returns the argument itself if it is already a ScopedProvider, otherwise wraps it.
     */
    public static Provider wrap(Factory provider) {
        if ((Object) provider instanceof ScopedProvider) {
            return provider;
        }
        return new ScopedProvider(provider);
    }
}
