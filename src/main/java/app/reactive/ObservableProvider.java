package app.reactive;

import io.reactivex.Observable;

/**
 * Provides this source as an {@link Observable}.
 *
 * @param <T> the value type
 */
public interface ObservableProvider<T> {

    /**
     * Retrieve this source as an Observable.
     * @return the Observable
     */
    Observable<T> getObservable();
}
