/*
 * ConnectableObservable whose connecting is funnelled through one abstract
 * subscribeActual(Consumer). Subclasses implement it to start the upstream connection and hand its
 * Disposable to the given consumer. connect, connectAndGet and autoConnect with a count of zero or
 * below all call it directly. autoConnect with a positive count and refCount instead wrap this
 * instance in RxJava's operators, which call connect later.
 */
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
public abstract class AbstractConnectableObservable<T> extends ConnectableObservable<T> {
    @Override
    public Observable<T> autoConnect(){
        // A count of 1 connects when the first observer subscribes.
        return autoConnect( 1);
    }

    @Override
    public Observable<T> autoConnect(int count) {
        return autoConnect(count, Functions.emptyConsumer());
    }

    @Override
    public Observable<T> autoConnect(int count, Consumer<? super Disposable> onConnect) {
        // count 不大于 0 时立即建立连接
        if(count <=0 ){
            subscribeActual(onConnect);
            return RxJavaPlugins.onAssembly(this);
        }else{
            // Otherwise connection is left to ObservableAutoConnect, which is given count and
            // onConnect.
            return RxJavaPlugins.onAssembly(new ObservableAutoConnect<>(this, count, onConnect));
        }
    }

    /**
     * ConnectConsumer keeps the Disposable it is handed, so the result is null unless
     * subscribeActual calls the consumer before returning.
     */
    public final Disposable connectAndGet() {
        ConnectConsumer consumer = new ConnectConsumer();
        subscribeActual(consumer);
        return consumer.disposable;
    }

    @Override
    public Observable<T> refCount(){
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }

    public abstract void subscribeActual(Consumer<? super Disposable> onConnect);

    @Override
    public void connect(Consumer<? super Disposable> connection) {
        subscribeActual(connection);
    }
}
