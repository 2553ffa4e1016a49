package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/** Static methods for creating {@link androidx.core.util.Pools.Pool} implementations. */
public final class FactoryPools {
  private static final String TAG = "FactoryPools";

  /**
   * Ignores its argument, so noOpResetter can cast this one shared instance to any element type.
   */
  private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(@NonNull Object object) {
      // Do nothing.
    }
  };

  /**
   * A factory interface for creating objects of a specific type.
   *
   * @param <T> The type of object that will be produced.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * An interface that can be used to reset objects before they are re-pooled.
   *
   * @param <T> The type of object that will be reset.
   */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  /**
   * An interface to enable the {@link StateVerifier} on pooled items.
   */
  public interface Poolable {
    @NonNull
    StateVerifier getVerifier();
  }

  /**
   * Returns a new {@link androidx.core.util.Pools.Pool} implemented using an
   * {@link androidx.core.util.Pools.SynchronizedPool} backed {@link FactoryPool} with the given
   * maximum size, {@link FactoryPools.Factory}, and an empty {@link FactoryPools.Resetter}.
   *
   * @see #build(Pool, Factory)
   * @see #build(Pool, Factory, Resetter)
   *
   * @param size The maximum number of objects to keep in the Pool.
   * @param factory The factory to use to create new instances.
   * @param <T> The type of object that the Pool will contain.
   */
  @NonNull
  public static <T extends Poolable> Pool<T> build(int size, @NonNull Factory<T> factory) {
    // A SynchronizedPool lets acquire and release be called from several threads.
    return build(new SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a new list based pool.
   *
   * <p>The returned pool has a maximum size of 20, produces all new ArrayLists, and clears the list
   * before re-adding it to the pool.
   *
   * @param <T> The type of objects in the list.
   */
  @NonNull
  public static <T> Pool<List<T>> listPool() {
    return listPool(20);
  }

  /**
   * Returns a new list based pool.
   *
   * <p>The returned pool produces all new ArrayLists, and clears the list before re-adding it to
   * the pool.
   *
   * @param size The maximum size of the pool.
   * @param <T> The type of objects in the list.
   */
  @NonNull
  public static <T> Pool<List<T>> listPool(int size) {
    return build(
        new SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Clearing drops the references to the elements, and the next user gets an empty list.
            object.clear();
          }
        });
  }

  /**
   * Only this overload needs Poolable. listPool goes straight to the three-argument build because
   * List is not Poolable.
   */
  @NonNull
  private static <T extends Poolable> Pool<T> build(@NonNull Pool<T> pool,
                                                    @NonNull Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>noOpResetter());
  }

  @NonNull
  private static <T> Pool<T> build(@NonNull Pool<T> pool, @NonNull Factory<T> factory,
                                   @NonNull Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> noOpResetter() {
    return (Resetter<T>) NOOP_RESETTER;
  }

  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    FactoryPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The pool returns null when it holds nothing. A new instance is then made by the factory.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Marked not recycled before it is handed out, whether it was reused or newly created.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The instance is marked recycled and reset even when the pool is full and release returns
      // false.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      // Reset runs before the instance goes back into the pool, so the next acquire gets a reset
      // object.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
