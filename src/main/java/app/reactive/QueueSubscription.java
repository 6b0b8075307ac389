package app.reactive;

import org.reactivestreams.Subscription;

/**
 * Subscription that is also a queue with fusing support.
 *
 * @param <T> the value type the sequence will produce
 */
public interface QueueSubscription<T> extends FusionQueue<T>, Subscription {

}
