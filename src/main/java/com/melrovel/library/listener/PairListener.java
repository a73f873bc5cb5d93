/*
 * Listener that takes two values of types T and K, delivered separately, in the same shape as
 * PairCallback.
 */
package com.melrovel.library.listener;

public interface PairListener<T, K> {
    void onFirstValue(T t);
    void onSecondValue(K k);
}
