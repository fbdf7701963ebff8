/*
 * Handles the callbacks of one move animation for ItemAnimatorImpl, remembering the holder and the
 * x and y distance it was asked to travel; the start and end are reported, and the end also
 * removes the holder from moveAnimations before calling dispatchFinishedWhenDone.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class MoveAnimationListener extends ItemAnimatorImpl.AnimationEndListener {

    final ItemAnimatorImpl itemAnimator;
    final RecyclerView.ViewHolder holder;
    final int deltaX,deltaY;
    final ViewPropertyAnimatorCompat viewPropertyAnimator;

    MoveAnimationListener(ItemAnimatorImpl animator, RecyclerView.ViewHolder item, int x, int y, ViewPropertyAnimatorCompat animation) {
        this.itemAnimator = animator;
        this.holder = item;
        this.deltaX = x;
        this.deltaY = y;
        this.viewPropertyAnimator = animation;
    }

    @Override
    public void onAnimationStart(View view) {
        itemAnimator.dispatchMoveStarting(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        // Only the axes that moved are reset: with deltaX 0 and deltaY 40 a cancel sets
        // translationY to 0 and leaves translationX alone.
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, 0.0F);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, 0.0F);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        viewPropertyAnimator.setListener(null);
        itemAnimator.dispatchMoveFinished(holder);
        itemAnimator.moveAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
