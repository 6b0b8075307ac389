package app.reactive;

import app.flow.Publisher;

/**
 * Gives access to the upstream {@link Publisher}.
 *
 * @param <T> the value type
 */
public interface ReactiveSourceProvider<T> {

    /**
     * Retrieve the upstream source.
     * @return the upstream Publisher
     */
    Publisher<T> source();
}
