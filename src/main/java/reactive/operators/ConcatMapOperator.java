/*
 * Applies concatMap on every rail of a parallel flow: each rail maps its values to publishers and
 * emits their results one inner publisher after another, which keeps order within the rail.
 */
package reactive.operators;

import io.reactivex.internal.operators.flowable.FlowableConcatMap;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.parallel.ParallelFlowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import io.reactivex.internal.util.ErrorMode;

/**
 * Maps upstream values into Publishers, runs them in sequence on each
 * 将上游值映射到出版商，在每个出版商上按顺序运行它们
 * rail and emits their concatenated results.
 * @param <T> the input value type
 * @param <R> the result value type
 */
public final class ConcatMapOperator<T, R> extends ParallelFlowable<R> {

    public final ParallelFlowable<T> source;

    public final Function<? super T, ? extends Publisher<? extends R>> mapper;

    public final int prefetch;

    public final ErrorMode errorMode;

	public ConcatMapOperator(ParallelFlowable<T> source,
			Function<? super T, ? extends Publisher<? extends R>> mapper, int prefetch, ErrorMode errorMode) {
        this.source = source;
        // mapper and errorMode fail fast with a NullPointerException at construction; prefetch,
        // the number of upstream values requested ahead per rail, is passed on as given.
        this.mapper = ObjectHelper.requireNonNull(mapper, "mapper");
        this.prefetch = prefetch;
        this.errorMode = ObjectHelper.requireNonNull(errorMode, "errorMode");
    }

    //发送到下游订阅
    @Override
    public void subscribe(Subscriber<? super R>[] subscribers) {
        if (!validate(subscribers)) {
            return;
        }

        int n = subscribers.length;
        Subscriber<T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            // Each rail gets its own concatMap subscriber wrapping the downstream subscriber of
            // the same index, so rails share no state; the whole array is then handed to the
            // source in one call.
            parents[i] = FlowableConcatMap.subscribe(subscribers[i], mapper, prefetch, errorMode);
        }

        source.subscribe(parents);
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }
}
