/*
 * Hands a downstream RxJava Observer to a source of T values.
 */
package app.flow;

import io.reactivex.Observer;

/**
 * 提供数据的数据源抽象
 */
public interface Publisher<T> {
    void subscribe(Observer<? super T> downstream);
}
