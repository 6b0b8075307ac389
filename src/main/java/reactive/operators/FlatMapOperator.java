/*
 * Applies flatMap on every rail of a parallel flow: each rail maps values to publishers, runs
 * several of them at once and merges their results, so order within a rail is not kept.
 */
package reactive.operators;

import io.reactivex.internal.operators.flowable.FlowableFlatMap;
import io.reactivex.functions.Function;
import io.reactivex.parallel.ParallelFlowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * 将上游值映射到出版商，在每个导轨上运行它们
 * 并合并发出它们的结果。
 * @param <T> 输入值类型
 * @param <R> 结果值类型
 */
public final class FlatMapOperator<T, R> extends ParallelFlowable<R> {

    public final ParallelFlowable<T> source;

    public final Function<? super T, ? extends Publisher<? extends R>> mapper;

    /**
     * When true, errors from the source or the inner publishers are held back until all active
     * inner publishers finish.
     */
    public final boolean delayError;

    /**
     * Upper bound on the number of inner publishers subscribed at the same time on one rail.
     */
    public final int maxConcurrency;

    public final int prefetch;
    /**
     * 构造方法
     * @param source 流
     * @param mapper 映射函数
     * @param delayError 是否延迟错误
     * @param maxConcurrency 最大并发数
     * @param prefetch 预取数量
     */
    public FlatMapOperator(ParallelFlowable<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper, boolean delayError, int maxConcurrency, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.delayError = delayError;
        this.maxConcurrency = maxConcurrency;
        this.prefetch = prefetch;

    }

    @Override
    public void subscribe(Subscriber<? super R>[] subscribers) {
        //校验订阅者
        if (!validate(subscribers)) {
            return;
        }

        int n = subscribers.length;
        Subscriber<T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            // Each rail has its own merge subscriber, so the limits apply per rail, not across
            // rails.
            parents[i] = FlowableFlatMap.subscribe(subscribers[i], mapper, delayError, maxConcurrency, prefetch);
        }

        source.subscribe(parents);
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }
}
