/*
 * Handles the callbacks of one remove animation for ItemAnimatorImpl; at the end it puts the item
 * view, and for an ItemViewHolder its content and slide child views, back to a resting look before
 * reporting the finish and dropping the holder from removeAnimations.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RemoveAnimationListener extends ItemAnimatorImpl.AnimationEndListener {

    final ItemAnimatorImpl itemAnimator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat viewPropertyAnimator;

    RemoveAnimationListener(ItemAnimatorImpl animator, RecyclerView.ViewHolder item, ViewPropertyAnimatorCompat animation) {
        this.itemAnimator = animator;
        this.holder = item;
        this.viewPropertyAnimator = animation;
    }

    @Override
    public void onAnimationStart(View view) {
        itemAnimator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Other holder types skip this and only get the view's alpha reset below.
        if (holder instanceof ItemViewHolder) {
            // restore the item's child views so the holder can be reused
            ItemViewHolder vh = (ItemViewHolder) holder;
            ViewCompat.setAlpha(vh.contentView1, 1.0F);
            ViewCompat.setAlpha(vh.contentView3, 1.0F);
            ViewCompat.setAlpha(vh.contentView2, 1.0F);
            ViewCompat.setAlpha(vh.slideView1, 1.0F);
            ViewCompat.setAlpha(vh.slideView2, 1.0F);
            ViewCompat.setTranslationX(vh.slideView1, 0.0F);
            ViewCompat.setTranslationX(vh.slideView2, 0.0F);

            // Resting state: the three content views visible at full alpha and both slide views
            // invisible, with their x translation back at 0.
            vh.contentView1.setVisibility(View.VISIBLE);
            vh.contentView3.setVisibility(View.VISIBLE);
            vh.contentView2.setVisibility(View.VISIBLE);
            vh.slideView1.setVisibility(View.INVISIBLE);
            vh.slideView2.setVisibility(View.INVISIBLE);
        }
        viewPropertyAnimator.setListener(null);
        ViewCompat.setAlpha(view, 1.0F);
        itemAnimator.dispatchRemoveFinished(holder);
        // Removed before dispatchFinishedWhenDone so that call no longer counts this holder.
        itemAnimator.removeAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
