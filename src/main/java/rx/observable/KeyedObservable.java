/*
 * An Observable that carries a fixed key, set once at construction and returned by getKey.
 */
package rx.observable;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {
    public final K key;

    public KeyedObservable(K key) {
        this.key = key;
    }

    public K getKey() {
        return key;
    }
}
