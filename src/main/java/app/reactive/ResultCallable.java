package app.reactive;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} whose call throws no checked exception.
 *
 * @param <T> the result type
 */
public interface ResultCallable<T> extends Callable<T> {

    /**
     * Narrows call() so callers need not catch a checked exception.
     */
    @Override
    T call();
}
