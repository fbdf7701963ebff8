/*
 * Handles the callbacks of one change animation for ItemAnimatorImpl, keyed by the new holder of a
 * ChangeInfo: the start is reported, and the end resets alpha and translation of the captured
 * itemView, reports the finish and removes the new holder from changeAnimations.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

class ChangeAnimationListener extends ItemAnimatorImpl.AnimationEndListener {

    final ItemAnimatorImpl itemAnimator;
    final ItemAnimatorImpl.ChangeInfo changeInfo;
    final ViewPropertyAnimatorCompat viewPropertyAnimator;
    final View itemView;

    ChangeAnimationListener(ItemAnimatorImpl animator, ItemAnimatorImpl.ChangeInfo item, ViewPropertyAnimatorCompat animation, View view) {
        this.itemAnimator = animator;
        this.changeInfo = item;
        this.viewPropertyAnimator = animation;
        this.itemView = view;
    }

    @Override
    public void onAnimationStart(View view) {
        itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Unhooked first so the view's reused animator stops calling this listener.
        viewPropertyAnimator.setListener(null);
        // restore the view after the animation
        ViewCompat.setAlpha(itemView, 1.0F);
        ViewCompat.setTranslationX(itemView, 0.0F);
        ViewCompat.setTranslationY(itemView, 0.0F);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        // Done before dispatchFinishedWhenDone so that call runs without this entry.
        itemAnimator.changeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
