package rx.observable;

import app.flow.Observable;

import functions.Consumer;

import internal.Functions;

import operators.ObservableShare;
import operators.ObservableTake;

import observers.BlockingObserver;

import plugins.RxPlugins;

import disposables.Disposable;

public abstract class AbstractObservable<T> extends Observable<T> {

    public abstract void subscribeActual(Consumer<? super Disposable> observer);

    /**
     * Returns whatever Disposable the BlockingObserver holds once subscribeActual returns. This
     * relies on subscribeActual handing one over before it returns.
     */
    public final Disposable subscribeAndGet() {
        BlockingObserver bs = new BlockingObserver();
        this.subscribeActual(bs);
        return bs.disposable;
    }

    public Observable<T> share() {
        return RxPlugins.onAssembly(new ObservableShare<T>(this));
    }

    public Observable<T> takeFirst() {
        return takeN(1);
    }

    public Observable<T> takeN(int num) {
        return takeNWithObserver(num, Functions.emptyConsumer());
    }

    public Observable<T> takeNWithObserver(int num, final Consumer<? super Disposable> observer) {
        // A count of zero or less subscribes immediately with the given observer and returns this
        // observable through onConnectableAssembly instead of wrapping it in ObservableTake.
        if (num <= 0) {
            this.subscribeActual(observer);
            return RxPlugins.onConnectableAssembly(this);
        }

        return RxPlugins.onAssembly(new ObservableTake<T>(this, num, observer));
    }
}
