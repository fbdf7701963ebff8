/*
 * Drives the callbacks of one item's add animation for ItemAnimatorImpl: start and end are
 * reported to it, a cancel restores full alpha, and the end also drops the holder from its
 * addAnimations.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddAnimationListener extends ItemAnimatorImpl.AnimationEndListener {

    final ItemAnimatorImpl itemAnimator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat viewPropertyAnimator;

    AddAnimationListener(ItemAnimatorImpl animator, RecyclerView.ViewHolder item, ViewPropertyAnimatorCompat animation) {
        this.itemAnimator = animator;
        this.holder = item;
        this.viewPropertyAnimator = animation;
    }

    @Override
    public void onAnimationStart(View view) {
        itemAnimator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        ViewCompat.setAlpha(view, 1.0F);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Detached first so later animations on this view's reused animator no longer call back
        // here.
        viewPropertyAnimator.setListener(null);
        itemAnimator.dispatchAddFinished(holder);
        // Removed before dispatchFinishedWhenDone so that call no longer sees this holder.
        itemAnimator.addAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
