package app.reactive;

import io.reactivex.Maybe;

/**
 * Provides this source as a {@link Maybe}.
 *
 * @param <T> the value type
 */
public interface MaybeProvider<T> {

    /**
     * Retrieve this source as a Maybe.
     * @return the Maybe
     */
    Maybe<T> getMaybe();
}
