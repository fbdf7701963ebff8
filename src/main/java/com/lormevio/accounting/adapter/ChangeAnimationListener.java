package com.lormevio.accounting.adapter;

import android.support.v4.view.bd;
import android.support.v4.view.cj;
import android.support.v4.view.ct;
import android.view.View;

/**
 * Closes one change animation for changeInfo.newHolder. The start and finish dispatches both pass
 * false, so a holder's start and finish are reported with the same flag.
 */
class ChangeAnimationListener extends ItemAnimatorImpl.AnimationEndListener {

    final ItemAnimatorImpl itemAnimator;
    final ItemAnimatorImpl.ChangeInfo changeInfo;
    final cj viewPropertyAnimator;
    final View itemView;

    ChangeAnimationListener(ItemAnimatorImpl animator, ItemAnimatorImpl.ChangeInfo item, cj animation, View view) {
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
        viewPropertyAnimator.a((ct) null);
        // restore the view after the animation
        bd.c(itemView, 1.0F);
        bd.a(itemView, 0.0F);
        bd.b(itemView, 0.0F);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        // The holder leaves changeAnimations before dispatchFinishedWhenDone runs, so that call
        // never sees this holder as still running.
        itemAnimator.changeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
