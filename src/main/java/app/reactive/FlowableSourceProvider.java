package app.reactive;

import io.reactivex.Flowable;

/**
 * Provides this source as a {@link Flowable}.
 *
 * @param <T> the value type
 */
public interface FlowableSourceProvider<T> {

    /**
     * Retrieve this source as a Flowable.
     * @return the Flowable
     */
    Flowable<T> getFlowableSource();
}
