package app.dictionary;

/**
 * Type only: plugins link to it.
 */
public class PageRequest {
}
