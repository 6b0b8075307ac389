package rx.ext;

import io.reactivex.functions.Consumer;

import io.reactivex.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.internal.util.ConnectConsumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.disposables.Disposable;

/**
 * 通过 subscribeActual 建立连接，并以 Disposable 交回连接句柄的 Observable
 */
public abstract class RetryableObservable<T> extends ConnectableObservable<T> {
    public Observable<T> retryOnce(){
        return retryWithCount( 1);
    }

    public Observable<T> retryWithCount(int count) {
        return retryWithCountAndConsumer(count, Functions.emptyConsumer());
    }

    public Observable<T> retryWithCountAndConsumer(int count, Consumer<? super Disposable> onRetry) {
        // count 不大于 0 时立即建立连接
        if(count <=0 ){
            subscribeActual(onRetry);
            return RxJavaPlugins.onAssembly(this);
        }else{
            // Otherwise connection is left to ObservableAutoConnect, which is given count and
            // onRetry.
            return RxJavaPlugins.onAssembly(new ObservableAutoConnect<>(this, count, onRetry));
        }
    }

    public final Disposable subscribeBlocking() {
        // Connects immediately and returns the handle that subscribeActual passes to the consumer.
        ConnectConsumer consumer = new ConnectConsumer();
        subscribeActual(consumer);
        return consumer.disposable;
    }

    public Observable<T> toWrappedObservable(){
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }

    /**
     * Implementations must connect and pass the connection Disposable to the given consumer.
     */
    public abstract void subscribeActual(Consumer<? super Disposable> observer);

    @Override
    public void connect(Consumer<? super Disposable> connection) {
        subscribeActual(connection);
    }
}
