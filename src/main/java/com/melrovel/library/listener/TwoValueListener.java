/*
 * Listener for two values of types T and K, delivered separately, plus a reset signal.
 */
package com.melrovel.library.listener;

public interface TwoValueListener<T, K> {
    void onReset();
    void onFirstValue(T t);
    void onSecondValue(K k);
}
