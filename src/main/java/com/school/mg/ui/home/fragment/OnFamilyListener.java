/*
 * Single-method callback that passes one String to its implementer.
 */
package com.school.mg.ui.home.fragment;

public interface OnFamilyListener {
    //我的家庭回调
    void onFamilyListener(String data);
}
