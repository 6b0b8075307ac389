package app.reactive;

/**
 * {@link SimpleQueue} extension that indicates this queue may choose to participate in
 * fusion by the use of {@link #requestFusion(int)}.
 * @param <T> the value type emitted by this queue
 */
public interface FusionQueue<T> extends SimpleQueue<T> {
    /**
     * No fusion mode.
     */
    int NONE         = 0;
    /**
     * Synchronous fusion mode.
     */
    int SYNC         = 1;
    /**
     * Asynchronous fusion mode.
     */
    int ASYNC        = 2;

    /**
     * Either synchronous or asynchronous fusion.
     */
    int ANY          = SYNC | ASYNC;

    /**
     * Boundary flag, combined with a fusion mode.
     */
    int BOUNDARY     = 4;

    /**
     * Request an optimization mode from this queue.
     * @param requestedMode the mode requested, see {@link FusionQueue}.
     *                      If the implementation supports it, it may return a different mode.
     * @return the established mode
     */
    int requestFusion(int requestedMode);
}
