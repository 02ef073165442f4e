package com.ib.utils;

/**
 * Processes one item and returns a result (e.g. a Boolean telling the caller to stop iterating).
 */
public interface IProcessor<T, R> {
    R process(T t);
}
