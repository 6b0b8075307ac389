/*
 * Declares five backpressure modes, from MISSING through LATEST, as constants.
 */
package app.flow;

/**
 * 背压模式
 */
public enum BackpressureMode {

    MISSING,

    ERROR,

    BUFFER,

    DROP,

    LATEST
}
