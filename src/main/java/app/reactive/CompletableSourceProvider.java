package app.reactive;

import io.reactivex.CompletableSource;

/**
 * Gives access to the upstream {@link CompletableSource}.
 *
 */
public interface CompletableSourceProvider {

    /**
     * Retrieve the upstream source.
     * @return the upstream CompletableSource
     */
    CompletableSource source();
}
