/*
 * Tests the connectable observables of rx.ext and rx.observable against a counting source.
 * CountingConnectable subscribes observers to a PublishSubject. On each connect it hands a fresh
 * Disposable to the connect callback, then pushes 1, 2, 3 through the subject, so only observers
 * subscribed before the connect see values. The tests read its counter to check when autoConnect,
 * refCount and connectAndGet connect, then check keyed observables and that app constants and
 * operators match RxJava.
 */
package rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import app.flow.BackpressureMode;
import app.flow.StreamOperator;
import app.reactive.FusionQueue;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import rx.ext.AbstractConnectableObservable;
import rx.observable.AbstractObservable;

public class ConnectableObservablesTest {

    /** Connects by feeding 1..3 into a subject; counts its connects. */
    static class CountingConnectable extends AbstractConnectableObservable<Integer> {
        final PublishSubject<Integer> subject = PublishSubject.create();
        /**
         * Counts connects; tests compare it with 0 or 1 to see whether subscribing alone started a
         * connection.
         */
        int connects;
        /**
         * Holds the Disposable given to the latest connect callback, so a test can check that
         * connectAndGet returns this same object.
         */
        Disposable last;

        @Override
        protected void subscribeActual(Observer<? super Integer> observer) {
            subject.subscribe(observer);
        }

        @Override
        public void subscribeActual(Consumer<? super Disposable> onConnect) {
            connects++;
            last = Disposables.empty();
            try {
                // Consumer.accept declares Exception, so a failure here is rethrown unchecked. The
                // handle goes out before any value is pushed.
                onConnect.accept(last);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // range completes after 3, which also completes the subject, so observers arriving
            // after this connect get no values.
            Observable.range(1, 3).subscribe(subject);
        }
    }

    /**
     * Puts the same counting source behind AbstractObservable: both subscribeActual overloads
     * forward to inner, whose counter and last handle the test reads.
     */
    static class CountingAbstract extends AbstractObservable<Integer> {
        final CountingConnectable inner = new CountingConnectable();

        @Override
        protected void subscribeActual(Observer<? super Integer> observer) {
            inner.subscribeActual(observer);
        }

        @Override
        public void subscribeActual(Consumer<? super Disposable> onConnect) {
            inner.subscribeActual(onConnect);
        }
    }

    @Test
    public void autoConnectConnectsOnTheNthSubscriber() {
        CountingConnectable source = new CountingConnectable();
        Observable<Integer> o = source.autoConnect(2);
        TestObserver<Integer> first = o.test();
        assertEquals(0, source.connects);
        // With autoConnect(2), the first subscriber only joins the subject. The second triggers
        // the single connect, and both then receive 1, 2, 3.
        TestObserver<Integer> second = o.test();
        assertEquals(1, source.connects);
        first.assertValues(1, 2, 3);
        second.assertValues(1, 2, 3);
    }

    @Test
    public void connectAndGetConnectsNowAndReturnsTheConnection() {
        CountingConnectable source = new CountingConnectable();
        Disposable d = source.connectAndGet();
        assertEquals(1, source.connects);
        assertSame(source.last, d);
    }

    @Test
    public void refCountConnectsOnTheFirstSubscriber() {
        CountingConnectable source = new CountingConnectable();
        Observable<Integer> shared = source.refCount();
        assertEquals(0, source.connects);
        // Its values prove this first subscriber had joined the subject before refCount connected.
        shared.test().assertValues(1, 2, 3);
        assertEquals(1, source.connects);
    }

    @Test
    public void abstractObservableConnectsAndSharesTheSameWay() {
        CountingAbstract source = new CountingAbstract();
        Observable<Integer> o = source.autoConnect(2);
        TestObserver<Integer> first = o.test();
        assertEquals(0, source.inner.connects);
        o.test().assertValues(1, 2, 3);
        first.assertValues(1, 2, 3);
        CountingAbstract blocking = new CountingAbstract();
        assertSame(blocking.connectAndGet(), blocking.inner.last);
        CountingAbstract now = new CountingAbstract();
        // A count of 0 connects at once, with no subscriber at all.
        now.autoConnect(0);
        assertEquals(1, now.inner.connects);
        CountingAbstract wrapped = new CountingAbstract();
        wrapped.refCount().test().assertValues(1, 2, 3);
        assertEquals(1, wrapped.inner.connects);
    }

    @Test
    public void keyedObservablesCarryTheirKey() {
        rx.ext.KeyedObservable<String, Integer> a = new rx.ext.KeyedObservable<String, Integer>("k") {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
                Observable.just(1).subscribe(observer);
            }
        };
        assertEquals("k", a.getKey());
        a.test().assertValues(1);
        // A null key is accepted, and getKey returns it.
        assertNull(new rx.observable.KeyedObservable<String, Integer>(null) {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
            }
        }.getKey());
    }

    @Test
    public void contractsMatchTheLibrary() {
        assertEquals(3, FusionQueue.ANY);
        String[] names = new String[BackpressureMode.values().length];
        for (int i = 0; i < names.length; i++) {
            names[i] = BackpressureMode.values()[i].name();
        }
        String[] lib = new String[BackpressureStrategy.values().length];
        for (int i = 0; i < lib.length; i++) {
            lib[i] = BackpressureStrategy.values()[i].name();
        }
        // Compares names in declaration order, so a BackpressureMode constant that is renamed,
        // added or reordered fails here.
        assertEquals(Arrays.asList(lib), Arrays.asList(names));
        // An operator that returns its downstream unchanged; 7 sent through it must reach the
        // TestObserver as is.
        StreamOperator<Integer, Integer> identity = downstream -> downstream;
        TestObserver<Integer> to = new TestObserver<>();
        try {
            Observable.just(7).subscribe((Observer<Integer>) identity.apply(to));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        to.assertValues(7);
    }
}
