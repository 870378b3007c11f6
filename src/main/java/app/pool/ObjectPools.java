/*
 * Builds androidx Pools.Pool instances that create objects on demand and run a reset step on
 * release. create and createListPool wrap a SynchronizedPool in ManagedPool, which pairs it with a
 * Factory for misses and a Resetter for returns. Objects that implement Poolable also get their
 * state verifier's released flag set on release and cleared on acquire. create uses the shared
 * no-op resetter, while list pools clear each list.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withFactory(
            @NonNull Pools.Pool<T> pool,
            @NonNull ObjectPools.Factory<T> factory
    ) {
        // Pairs the factory with the shared no-op resetter, so released objects go back unchanged
        // apart from the released flag.
        return wrapPool(pool, factory, ObjectPools.<T>getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull ObjectPools.Factory<T> factory,
            @NonNull ObjectPools.Resetter<T> resetter
    ) {
        return new ObjectPools.ManagedPool<T>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> ObjectPools.Resetter<T> getNoOpResetter() {
        //noinspection unchecked
        return (ObjectPools.Resetter<T>) noOpResetter;
    }

    @NonNull
    public static <T extends ObjectPools.Poolable> Pools.Pool<T> create(
            int maxSize,
            @NonNull ObjectPools.Factory<T> factory
    ) {
        // maxSize caps how many released objects are kept and must be positive, or
        // SynchronizedPool throws IllegalArgumentException; its locking lets threads share the
        // pool.
        return withFactory(
                new Pools.SynchronizedPool<T>(maxSize),
                factory);
    }

    private static final ObjectPools.Resetter<Object> noOpResetter =
            new ObjectPools.Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // At most twenty released lists are kept; further releases are dropped.
        return createListPool(20 /* expectedSize */);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int expectedSize) {
        // expectedSize becomes the pool's capacity, and lists are cleared on release, so an
        // acquired list is empty whether it is new or reused.
        return ObjectPools.wrapPool(
                new Pools.SynchronizedPool<List<T>>(expectedSize),
                new ObjectPools.Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new ObjectPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Lets ManagedPool flip the object's state verifier between released and in use.
     */
    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        /**
         * Resets state of the given object before it is released into the pool.
         */
        void reset(@NonNull T instance);
    }


    /**
     * Wraps any Pools.Pool to add creation on a miss and a reset step on release.
     */
    private static final class ManagedPool<T> implements Pools.Pool<T> {
        private final Resetter<T> resetter;

        @NonNull
        private final Pools.Pool<T> pool;

        @NonNull
        private final Factory<T> factory;

        ManagedPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag and the reset happen before the inner pool decides, so both apply even when
            // a full pool drops the instance and release returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /* released */);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            // The inner pool returns null when it is empty, and the factory then builds a new
            // object; this is logged only when the FactoryPools tag allows verbose output.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Fresh and reused Poolable objects alike leave with the released flag cleared.
            if (result instanceof ObjectPools.Poolable) {
                ((ObjectPools.Poolable) result).getStateVerifier().setReleased(false /* released */);
            }
            return result;
        }
    }


    /**
     * Creates a new instance when the pool has none to hand out.
     */
    public interface Factory<T> {
        T create();
    }

}
