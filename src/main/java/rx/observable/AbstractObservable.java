package rx.observable;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import io.reactivex.internal.functions.Functions;

import io.reactivex.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import io.reactivex.internal.util.ConnectConsumer;

import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.disposables.Disposable;

public abstract class AbstractObservable<T> extends ConnectableObservable<T> {

    public abstract void subscribeActual(Consumer<? super Disposable> onConnect);

    @Override
    public void connect(Consumer<? super Disposable> connection) {
        subscribeActual(connection);
    }

    /**
     * Returns whatever Disposable the ConnectConsumer holds once subscribeActual returns. This
     * relies on subscribeActual handing one over before it returns.
     */
    public final Disposable connectAndGet() {
        ConnectConsumer consumer = new ConnectConsumer();
        this.subscribeActual(consumer);
        return consumer.disposable;
    }

    @Override
    public Observable<T> refCount() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount<T>(this));
    }

    @Override
    public Observable<T> autoConnect() {
        return autoConnect(1);
    }

    @Override
    public Observable<T> autoConnect(int num) {
        return autoConnect(num, Functions.emptyConsumer());
    }

    @Override
    public Observable<T> autoConnect(int num, final Consumer<? super Disposable> onConnect) {
        // A count of zero or less connects immediately with the given consumer and returns this
        // observable through onAssembly instead of wrapping it in ObservableAutoConnect.
        if (num <= 0) {
            this.subscribeActual(onConnect);
            return RxJavaPlugins.onAssembly(this);
        }

        return RxJavaPlugins.onAssembly(new ObservableAutoConnect<T>(this, num, onConnect));
    }
}
