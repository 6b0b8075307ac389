package app.reactive;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * General interface to signal support for offer/poll.
 * @param <T> the value type
 */
public interface SimpleQueue<T> {

    /**
     * Inserts the specified element into this queue if it is possible to do
     * so immediately without violating capacity restrictions, returning
     * {@code true} upon success and {@code false} if no space is currently
     * available.
     *
     * @param value the item to offer, not null
     * @return {@code true} if the element was added to this queue, else
     *         {@code false}
     */
    boolean offer(@NonNull T value);

    /**
     * Atomically inserts two elements into the queue if both can be accepted; returns false otherwise.
     * @param v1 the first item, not-null
     * @param v2 the second item, not-null
     * @return true if successful or false if the queue can't hold 2 items at once
     */
    boolean offerPair(@NonNull T v1, @NonNull T v2);

    /**
     * Retrieves and removes the head of this queue, or returns {@code null}
     * if this queue is empty.
     *
     * @return the head of this queue, or {@code null} if this queue is empty
     * @throws Exception on error while retrieving the next element
     */
    @Nullable
    T poll() throws Exception;

    /**
     * Returns {@code true} if this queue contains no elements.
     *
     * @return {@code true} if this queue contains no elements
     */
    boolean isEmpty();

    /**
     * Removes all of the elements from this queue.
     */
    void clear();
}
