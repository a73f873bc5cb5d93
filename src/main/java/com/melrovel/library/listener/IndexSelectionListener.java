package com.melrovel.library.listener;

/**
 * Two callbacks: one gets a position alone, the other a position with a name.
 */
public interface IndexSelectionListener {
    void onIndexSelected(int position);
    void onIndexNamed(int position, String name);
}
