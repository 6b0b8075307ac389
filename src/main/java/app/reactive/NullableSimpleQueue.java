package app.reactive;

import io.reactivex.annotations.Nullable;

/**
 * A {@link SimpleQueue} whose poll throws no checked exception.
 *
 * @param <T> the value type
 */
public interface NullableSimpleQueue<T> extends SimpleQueue<T> {

    /**
     * Drops the checked exception from poll; null still means empty.
     */
    @Override
    @Nullable
    T poll();
}
