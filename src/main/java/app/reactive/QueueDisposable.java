package app.reactive;

import io.reactivex.disposables.Disposable;

/**
 * A {@link FusionQueue} that is also a {@link Disposable}.
 * @param <T> the value type
 */
public interface QueueDisposable<T> extends FusionQueue<T>, Disposable {

}
