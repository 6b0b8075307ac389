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

    public abstract void subscribeActual(Consumer<? super Disposable> observer);

    @Override
    public void connect(Consumer<? super Disposable> connection) {
        subscribeActual(connection);
    }

    /**
     * Returns whatever Disposable the ConnectConsumer holds once subscribeActual returns. This
     * relies on subscribeActual handing one over before it returns.
     */
    public final Disposable subscribeAndGet() {
        ConnectConsumer bs = new ConnectConsumer();
        this.subscribeActual(bs);
        return bs.disposable;
    }

    public Observable<T> toWrappedObservable() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount<T>(this));
    }

    public Observable<T> takeFirst() {
        return takeN(1);
    }

    public Observable<T> takeN(int num) {
        return takeNWithObserver(num, Functions.emptyConsumer());
    }

    public Observable<T> takeNWithObserver(int num, final Consumer<? super Disposable> observer) {
        // A count of zero or less subscribes immediately with the given observer and returns this
        // observable through onAssembly instead of wrapping it in ObservableAutoConnect.
        if (num <= 0) {
            this.subscribeActual(observer);
            return RxJavaPlugins.onAssembly(this);
        }

        return RxJavaPlugins.onAssembly(new ObservableAutoConnect<T>(this, num, observer));
    }
}
