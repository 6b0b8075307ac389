package app.reactive;

import org.reactivestreams.Subscriber;

/**
 * A {@link Subscriber} that can either consume or drop each upstream item
 * and reports which it did.
 * @param <T> the subscribed value type
 */
public interface ConditionalSubscriber<T> extends Subscriber<T> {

    /**
     * Try consuming an upstream item or drop it by returning false.
     * @param t the item to try consuming
     * @return true if the item was consumed, false if it was dropped
     */
    boolean tryOnNext(T t);
}
