package app.reactive;

import io.reactivex.ObservableSource;

/**
 * Gives access to the upstream {@link ObservableSource}.
 *
 * @param <T> the value type
 */
public interface ObservableSourceProvider<T> {

    /**
     * Retrieve the upstream source.
     * @return the upstream ObservableSource
     */
    ObservableSource<T> source();
}
