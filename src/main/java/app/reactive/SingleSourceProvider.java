package app.reactive;

import io.reactivex.SingleSource;

/**
 * Gives access to the upstream {@link SingleSource}.
 *
 * @param <T> the value type
 */
public interface SingleSourceProvider<T> {

    /**
     * Retrieve the upstream source.
     * @return the upstream SingleSource
     */
    SingleSource<T> source();
}
