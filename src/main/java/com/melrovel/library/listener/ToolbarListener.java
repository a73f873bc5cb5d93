/*
 * Callbacks for a toolbar's back and edit clicks, each given the clicked view.
 */
package com.melrovel.library.listener;

import android.view.View;

public interface ToolbarListener
{
    void onBackClick(View view);
    void onEditClick(View view);
}
