package app.reactive;

import io.reactivex.MaybeSource;

/**
 * Gives access to the upstream {@link MaybeSource}.
 *
 * @param <T> the value type
 */
public interface MaybeSourceProvider<T> {

    /**
     * Retrieve the upstream source.
     * @return the upstream MaybeSource
     */
    MaybeSource<T> source();
}
