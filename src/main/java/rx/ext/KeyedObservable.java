/*
 * Observable that carries a fixed key, set at construction and readable through getKey.
 */
package rx.ext;

import io.reactivex.Observable;

/**
 * 带 Key 的 Observable
 */
public abstract class KeyedObservable <K,T> extends Observable<T> {
    public final K key;

    public KeyedObservable(K key){
        super();
        this.key = key;
    }

    public K getKey(){
        return key;
    }

}
