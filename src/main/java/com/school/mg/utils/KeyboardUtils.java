/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager.
 */
package com.school.mg.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Focus comes first because showSoftInput acts on the view that holds input focus.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }

    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // The view's window token selects the window, and a detached view has no token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
