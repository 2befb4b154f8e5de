/*
 * A RecyclerView decoration that gives every item, the last one included, the same bottom offset
 * in pixels and no other offset.
 */
package com.school.mg.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space pixels below every row of a RecyclerView.
 */
public class SpaceBaseItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceBaseItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
