/*
 * Wraps a fixed-capacity support-library pool so that acquire always returns an instance and
 * release always cleans the instance before offering it back. createListPool pairs a
 * SynchronizedPool of ArrayLists with a resetter that clears each list, while createPool and
 * createSynchronizedPool take a caller factory for Poolable types and reset nothing.
 * FactoryPool.acquire takes from the wrapped pool, or from the factory when that pool is empty.
 * For Poolable instances, acquire and release also flip the in-use flag on the instance's
 * StateHolder.
 */
package app.pool;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.util.Pools.SynchronizedPool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds Pool instances that always hand out an instance: a miss in the wrapped pool is filled by a
 * Factory, and every released instance passes through a Resetter first.
 */
public final class FactoryPools {

    /**
     * One shared instance serves every type, because reset never reads its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    public static <T> Pool<List<T>> createDefaultListPool() {
        // The 20 caps how many idle lists are kept, not how many can be acquired; the support
        // pools throw IllegalArgumentException for a size of zero or less.
        return createListPool(20);
    }

    public static <T> Pool<List<T>> createListPool(final int size) {
        return wrapPool(new SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> list) {
                        // Clearing on release means every list handed out by acquire is empty,
                        // whether it is new or reused.
                        list.clear();
                    }
                });
    }

    public static <T extends Poolable> Pool<T> createSynchronizedPool(final int size,
            Factory<T> factory) {
        // The Poolable bound exists so acquire and release can set the in-use flag; no other reset
        // is applied to these instances.
        return withDefaultResetter(new SynchronizedPool<T>(size), factory);
    }

    public static <T extends Poolable> Pool<T> createPool(final int size, Factory<T> factory) {
        return withDefaultResetter(new SimplePool<T>(size), factory);
    }

    private static <T extends Poolable> Pool<T> withDefaultResetter(Pool<T> pool,
            Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    private static <T> Pool<T> wrapPool(Pool<T> pool, Factory<T> factory,
            Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * The unchecked cast holds because the shared resetter never uses the object it receives.
     */
    private static <T> Resetter<T> noOpResetter() {
        //noinspection unchecked
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateHolder getStateHolder();
    }

    /**
     * Creates new instances when the wrapped pool is empty and resets instances on release.
     */
    private static final class FactoryPool<T> implements Pool<T> {
        /**
         * The wrapped pool stores only released instances, and the factory covers every miss, so
         * the total number of live instances is not bounded by the pool size.
         */
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }


        @Override
        public T acquire() {
            // The support pools return null when they hold nothing, which is the only case that
            // reaches the factory.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // Creation is logged only when VERBOSE logging is enabled for the FactoryPools
                    // tag.
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Both reused and newly created instances are flagged; lists and other non-Poolable
            // types skip this step.
            if (result instanceof Poolable){

                ((Poolable) result).getStateHolder().setInUse(true);

            }
            return result;
        }

        @Override
        public boolean release(T instance) {


            // The flag is cleared before the wrapped pool sees the instance, so it is cleared even
            // when the instance is then dropped or rejected.
            if (instance instanceof Poolable ){

                ((Poolable)instance).getStateHolder().setInUse(false);

            }
            // The reset runs before the instance is handed back, so it is cleared even if pool.release
            // refuses it; that boolean is returned unchanged.
            resetter.reset(instance);

            // False means the pool was full and the instance is not kept; SimplePool throws
            // IllegalStateException if this exact instance is already stored.
            return pool.release(instance);
        }
    }
}
