/*
 * Turns an array of publishers into a parallel flow with one rail per publisher, subscribing
 * subscriber i to publisher i.
 */
package reactive.operators;

import io.reactivex.parallel.ParallelFlowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * 把一组发布者作为并行流，每个发布者对应一个'导轨'。
 * @param <T> 每个'导轨'的值类型
 */
public final class FromArrayOperator<T> extends ParallelFlowable<T> {

    public final Publisher<T>[] sources;

    public FromArrayOperator(Publisher<T>[] sources) {

        this.sources = sources;
    }

    /**
     * 每个订阅者订阅下标相同的发布者
     * @param subscribers 订阅者
     */
    @Override
    public void subscribe(Subscriber<? super T>[] subscribers) {
        //校验订阅者
        if (!validate(subscribers)) {
            return;
        }

        // 循环
        int n = subscribers.length;
        for (int i = 0; i < n; i++) {
            sources[i].subscribe(subscribers[i]);
        }
    }

    @Override
    public int parallelism() {
        // The rail count equals the array length, so validate in subscribe guarantees that
        // sources[i] exists for every index.
        return sources.length;
    }
}
