package utils;

/**
 * Result of an asynchronous request: done() with the value, or fail() with the reason.
 */
public interface ICallback<T> {
    void done(T result);

    void fail(String reason);
}
