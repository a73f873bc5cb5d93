package com.eltator.world.utils;

import android.widget.EditText;

/**
 * 输入框
 */
public class InputUtils {

    /**
     * Puts the cursor after any text already in the field and opens the keyboard on it.
     */
    public static void setupEditText(EditText editText) {
        editText.setSelection(editText.getText().length());
        KeyboardUtils.showKeyboard(editText);
    }
}
