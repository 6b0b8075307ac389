/*
 * Wraps a downstream Observer into one that accepts upstream items, and may throw.
 */
package app.flow;

import io.reactivex.Observer;

/**
 * 操作符接口：把下游观察者包装成上游观察者
 */
public interface StreamOperator<Downstream, Upstream> {
    Observer<? super Upstream> apply(Observer<? super Downstream> downstream) throws Exception;
}
