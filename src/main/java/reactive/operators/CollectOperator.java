package reactive.operators;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiConsumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscribers.DeferredScalarSubscriber;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Collects the values of each 'rail' into a container created per rail and emits the container when the rail completes.
 * 以“导轨”为单位把数据收集到各自的容器中，完成时发出该容器
 * @param <T> the input value type
 * @param <R> the container type
 */
public final class CollectOperator<T, R> extends ParallelFlowable<R> {

    public final ParallelFlowable<? extends T> source;

    public final Callable<? extends R> initialSupplier;

    public final BiConsumer<? super R, ? super T> accumulator;

    /**
     * 构造方法
     * @param source 流
     * @param initialSupplier 初始化值生产者
     * @param accumulator 收集器
     */
    public CollectOperator(ParallelFlowable<? extends T> source,  Callable<? extends R> initialSupplier, BiConsumer<? super R, ? super T> accumulator) {
        this.source = source;
        this.initialSupplier = initialSupplier;
        this.accumulator = accumulator;
    }
    //这应当把数据发给订阅者
    @Override
    public void subscribe(Subscriber<? super R>[] subscribers) {
        //校验
        if (!validate(subscribers)) {
            return;
        }

        // One container per rail: the supplier is called n times, once for each subscriber.
        int n = subscribers.length;
        Subscriber<T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            R initialValue;

            // A null container from the supplier is treated as an error.
            try {
                //得到初始值
                initialValue = ObjectHelper.requireNonNull(initialSupplier.call(), "The initialSupplier returned a null value");
            } catch (Throwable ex) {
                // On failure, every subscriber gets the error, including rails already built, and
                // the source is never subscribed.
                Exceptions.throwIfFatal(ex);
                //如果发生异常即处理异常
                signalError(subscribers, ex);
                return;
            }
            //把数据和初始值一起给下一个订核者
            parents[i] = new CollectSubscriber<T, R>(subscribers[i], initialValue, accumulator);
        }
        //把流发给下一个的任务
        source.subscribe(parents);
    }

    /**
     * Emits the error to all subscribers.
     * 将错误发送给所有订阅者
     * @param subscribers the array of subscribers
     * @param ex the exception to emit
     */
    public void signalError(Subscriber<?>[] subscribers, Throwable ex) {
        //遍历所有订阅者
        for (Subscriber<?> s : subscribers) {
            //发生异常，执行异常流程
            EmptySubscription.error(ex, s);
        }
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }

    /**
     * A collecting subscriber.
     * 实现了订阅者，与下游绑定
     * @param <T> the element type
     * @param <R> the container type
     */
    public static final class CollectSubscriber<T, R> extends DeferredScalarSubscriber<T, R> {

        public static final long serialVersionUID = -4767392946044436228L;

        public final BiConsumer<? super R, ? super T> accumulatorFn;

        /**
         * Holds the container until a terminal signal. It is set to null on error or completion so
         * the container can be released.
         */
        public R accumulated;

        public boolean done;

		/**
		 * 构造方法
		 * @param subscriber 下游订阅者
		 * @param initialValue 流初始值
		 * @param accumulator 收集函数
		 */
        public CollectSubscriber(Subscriber<? super R> subscriber, R initialValue, BiConsumer<? super R, ? super T> accumulator) {
            super(subscriber);
            this.accumulated = initialValue;
            this.accumulatorFn = accumulator;
        }

        /**
         * 订阅成功
         * @param s the subscription
         */
		@Override
        public void onSubscribe(Subscription s) {
			// 校验上游订阅
			if (SubscriptionHelper.validate(this.upstream, s)) {
				//重新赋值
				this.upstream = s;
				//下游订阅成功
				downstream.onSubscribe(this);
                // Everything is requested up front because the only output is the single container
                // emitted at completion.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // Values that arrive after an error are dropped.
            if (done) {
                return;
            }

            try {
                accumulatorFn.accept(accumulated, t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Upstream is cancelled before the error is signalled, so no further values arrive
                // after the accumulator has failed.
                cancel();
                onError(ex);
            }
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal signal cannot go downstream, so it goes to the global error
            // handler.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            accumulated = null;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            // The container is read before the field is cleared, then emitted as the single
            // result.
            R v = accumulated;
            accumulated = null;
            complete(v);
        }

        @Override
        public void cancel() {
            // Cancels both the pending single result and the upstream subscription.
            super.cancel();
            upstream.cancel();
        }
    }
}
