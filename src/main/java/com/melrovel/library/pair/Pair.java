/*
 * Mutable generic pair with public fields; the no-argument constructor leaves both fields null.
 */
package com.melrovel.library.pair;

public class Pair<T, K> {
    public T first;
    public K second;

    public Pair(T first, K second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
    }
}
