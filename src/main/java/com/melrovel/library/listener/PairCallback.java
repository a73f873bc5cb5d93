/*
 * Callback that takes two values of generic types T and K, delivered separately.
 */
package com.melrovel.library.listener;

public interface PairCallback<T, K> {
    void onFirstValue(T t);
    void onSecondValue(K k);
}
