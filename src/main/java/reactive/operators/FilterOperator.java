/*
 * Filters each rail of a parallel flow with one predicate shared by all rails. subscribe wraps
 * every downstream subscriber in one of two subscribers: a conditional one when the downstream can
 * report whether it accepted an item, otherwise a plain one that calls onNext. Both share a base
 * class that passes request and cancel straight to the upstream subscription. When an item is not
 * passed on, the base class asks the upstream for one more, so dropped items do not reduce what
 * the downstream receives.
 */
package reactive.operators;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import app.reactive.ConditionalSubscriber;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Filters each 'rail' of the source ParallelFlowable with a predicate function.
 * 使用谓词函数过滤源ParallelFlowable的每个“导轨”
 * @param <T> the input and output value type
 */
public final class FilterOperator<T> extends ParallelFlowable<T> {

    public final ParallelFlowable<T> source;

    public final Predicate<? super T> predicate;

    public FilterOperator(ParallelFlowable<T> source,Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    //订阅下游
    @Override
    public void subscribe(Subscriber<? super T>[] subscribers) {
        //校验
        if (!validate(subscribers)) {
            // validate has already signalled an IllegalArgumentException to every subscriber when
            // their count differs from parallelism(), so returning is all that is left.
            return;
        }

        int n = subscribers.length;
        //新建订阅数组
        Subscriber<T>[] parents = new Subscriber[n];
        for (int i = 0; i < n; i++) {
            Subscriber<? super T> subscriber = subscribers[i];
            //如果下游的订阅者支持可条件监听
            if (subscriber instanceof ConditionalSubscriber) {
                //使用条件的方式来处理监听
                parents[i] = new ConditionalFilterSubscriber<T>((ConditionalSubscriber<? super T>) subscriber, predicate);
            } else {
                //使用传统方式来处理监听
                parents[i] = new FilterSubscriber<T>(subscriber, predicate);
            }
        }

        //订阅下游发出数据
        source.subscribe(parents);
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }


    /**
     * Acts both as the upstream's subscriber and as the subscription handed downstream, so
     * downstream demand and cancellation go through it to the real upstream.
     */
    public static abstract class FilterBaseSubscriber<T> implements ConditionalSubscriber<T>, Subscription {
        /**过滤函数*/
        public final Predicate<? super T> predicate;
        /**上游订阅*/
        public Subscription upstream;
        /**是否已经结束*/
        public boolean done;

        /**
         * 构造方法
         * @param predicate 过滤器
         */
        public FilterBaseSubscriber(Predicate<? super T> predicate) {

            this.predicate = predicate;
        }

        @Override
        public final void cancel() {
            upstream.cancel();
        }

        //监听数据
        @Override
        public final void onNext(T t) {
            //如果数据没有发给下游，向上游再请求一个
            if (!tryOnNext(t)) {
                // Replenishes demand: if the downstream asked for 3 and the predicate rejects one
                // of the first 3 items, this extra request lets a 4th arrive, so 3 items still
                // reach the downstream.
                upstream.request(1);
            }
        }

        @Override
        public final void request(long n) {
            upstream.request(n);
        }
    }

    //处理传统事物流
    public static final class FilterSubscriber<T> extends FilterBaseSubscriber<T> {

        public final Subscriber<? super T> downstream;

        public FilterSubscriber(Subscriber<? super T> downstream, Predicate<? super T> predicate) {
            super(predicate);
            this.downstream = downstream;
        }

        //订阅上游数据
        @Override
        public void onSubscribe(Subscription s) {
            //如果订阅成功
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                // Passes itself, not s, so the downstream's requests reach the upstream through
                // request(long) and its cancellation through cancel().
                downstream.onSubscribe(this);
            }
        }

        /**
         * 尝试发送数据
         * @param t 发送的数据
         * @return 数据是否发给了下游
         */
        @Override
        public boolean tryOnNext(T t) {
            boolean passed;
            //判断通知是否完成
            if (!done) {
                try {
                    //过滤数据
                    passed = predicate.test(t);
                } catch (Throwable e) {
                    //异常处理
                    Exceptions.throwIfFatal(e);
                    // A throwing predicate cancels the upstream first so no more items arrive,
                    // then reports the error downstream once.
                    cancel();
                    onError(e);
                    return false;
                }

                //如果返回false，上游继续监听
                if (!passed) {
                    return false;
                }
                //发给下游
                downstream.onNext(t);
                // true means the item was delivered, so onNext asks for no replacement.
                return true;
            }
            // After termination, items are not delivered and the method reports false.
            return false;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second terminal error cannot go downstream, so it goes to the global RxJava
                // error handler instead of being lost.
                RxJavaPlugins.onError(t);
                return;
            }
            // done is set before signalling, so any later onNext, onError or onComplete sees the
            // stream as finished.
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // 只执行一次完成回调
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }

    //处理有条件操作的流
    public static final class ConditionalFilterSubscriber<T> extends FilterBaseSubscriber<T> {
        /**下游监听者*/
        public final ConditionalSubscriber<? super T> downstream;

        //构造方法
        public ConditionalFilterSubscriber(ConditionalSubscriber<? super T> downstream, Predicate<? super T> predicate) {
            super(predicate);
            this.downstream = downstream;
        }

        //订阅一个流
        @Override
        public void onSubscribe(Subscription s) {
            //校验
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                // As in FilterSubscriber, the downstream subscribes to this object rather than to
                // s.
                downstream.onSubscribe(this);
            }
        }

        /**
         * 尝试处理下一个onNext请求
         *
         * @param t 上游返回数据
         * @return 数据是否被下游接收
         */
        @Override
        public boolean tryOnNext(T t) {
            // Returns false for a rejected item and otherwise the downstream's own answer, so an
            // item the downstream skips also triggers a replacement request in onNext.
            boolean passed;
            //检测流是否已经结束
            if (done) {
                return false;
            }
            try {
                //过滤数据
                passed = predicate.test(t);
            } catch (Throwable e) {
                //异常处理
                Exceptions.throwIfFatal(e);
                cancel();
                onError(e);
                return false;
            }
            //如果数据没有通过过滤，返回false
            if (!passed) {
                return false;
            }
            //调用下游消费
            return downstream.tryOnNext(t);
        }

        //处理异常
        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            // Completion after an error or an earlier completion is ignored, without reaching the
            // global handler the way a repeated error does.
            done = true;
            downstream.onComplete();
        }
    }
}
