/*
 * Holds one value or none, with a null field meaning none: of() rejects null and ofNullable()
 * turns it into the shared empty instance. get(), orElse() and the callback methods read the
 * value, while map() and filter() derive new instances.
 */
package utils;

import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value that may be absent (java.util.Optional is not on every supported API level with all
 * of these methods).
 */
public final class Optional<T> {
    /**
     * Shared by every type parameter; since it holds no value, the unchecked cast in empty() never
     * exposes a wrongly typed element.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T m_value;

    private Optional(T value) {
        m_value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /** @throws NullPointerException for a null value */
    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("Optional.of(null)");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return m_value != null;
    }

    public T get() {
        if (m_value == null) {
            throw new NoSuchElementException("No value present");
        }
        return m_value;
    }

    public T orElse(T other) {
        return m_value != null ? m_value : other;
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        // A mapper returning null yields empty: mapping a present "a" with s -> null gives
        // Optional.empty.
        return m_value == null ? empty() : ofNullable(mapper.apply(m_value));
    }

    public void ifPresent(Consumer<? super T> action) {
        if (m_value != null) {
            action.accept(m_value);
        }
    }

    public void ifPresentOrElse(Consumer<? super T> action, Runnable emptyAction) {
        if (m_value != null) {
            action.accept(m_value);
        } else {
            emptyAction.run();
        }
    }

    @Override
    public String toString() {
        return m_value == null ? "Optional.empty" : "Optional[" + m_value + "]";
    }

    /** This value when present and accepted by the predicate; empty otherwise. */
    public Optional<T> filter(java.util.function.Predicate<? super T> predicate) {
        // Returns this same instance when the value passes; the predicate is not called for an
        // empty one.
        return m_value != null && predicate.test(m_value) ? this : empty();
    }
}
