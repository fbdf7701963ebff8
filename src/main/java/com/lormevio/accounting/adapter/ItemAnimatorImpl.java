package com.lormevio.accounting.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists' item animator: a removed row fades out, an added one fades in, a moved one slides to
 * its new place and a changed one fades in from where it stood. Each running animation is closed
 * by its listener (RemoveAnimationListener, AddAnimationListener, MoveAnimationListener,
 * ChangeAnimationListener), which reports it finished and then calls dispatchFinishedWhenDone.
 */
public class ItemAnimatorImpl extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    private final List<ChangeInfo> pendingChanges = new ArrayList<>();

    final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    final List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * A listener that ignores what its subclass does not override.
     */
    static class AnimationEndListener implements ViewPropertyAnimatorListener {

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int deltaX, deltaY;

        MoveInfo(RecyclerView.ViewHolder holder, int deltaX, int deltaY) {
            this.holder = holder;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }
    }

    static class ChangeInfo {
        final RecyclerView.ViewHolder oldHolder, newHolder;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        ViewCompat.setAlpha(holder.itemView, 0.0F);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int deltaX = toX - fromX - (int) ViewCompat.getTranslationX(view);
        int deltaY = toY - fromY - (int) ViewCompat.getTranslationY(view);
        endAnimation(holder);
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        ViewCompat.setTranslationX(view, -deltaX);
        ViewCompat.setTranslationY(view, -deltaY);
        pendingMoves.add(new MoveInfo(holder, deltaX, deltaY));
        return true;
    }

    /**
     * The old holder leaves at once; the new one fades in, sliding from the old place to its own.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX,
            int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        endAnimation(oldHolder);
        if (newHolder != null) {
            endAnimation(newHolder);
            ViewCompat.setTranslationX(newHolder.itemView, fromX - toX);
            ViewCompat.setTranslationY(newHolder.itemView, fromY - toY);
            ViewCompat.setAlpha(newHolder.itemView, 0.0F);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            removeAnimations.add(holder);
            animation.setDuration(getRemoveDuration()).alpha(0.0F)
                    .setListener(new RemoveAnimationListener(this, holder, animation)).start();
        }
        for (MoveInfo move : pendingMoves) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(move.holder.itemView);
            moveAnimations.add(move.holder);
            animation.setDuration(getMoveDuration()).translationX(0.0F).translationY(0.0F)
                    .setListener(new MoveAnimationListener(this, move.holder, move.deltaX, move.deltaY, animation))
                    .start();
        }
        for (ChangeInfo change : pendingChanges) {
            dispatchChangeFinished(change.oldHolder, true);
            if (change.newHolder == null) {
                continue;
            }
            View view = change.newHolder.itemView;
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
            changeAnimations.add(change.newHolder);
            animation.setDuration(getChangeDuration()).alpha(1.0F).translationX(0.0F).translationY(0.0F)
                    .setListener(new ChangeAnimationListener(this, change, animation, view)).start();
        }
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
            addAnimations.add(holder);
            animation.setDuration(getAddDuration()).alpha(1.0F)
                    .setListener(new AddAnimationListener(this, holder, animation)).start();
        }
        pendingRemovals.clear();
        pendingMoves.clear();
        pendingChanges.clear();
        pendingAdditions.clear();
    }

    /**
     * A running animation is cancelled, and its listener closes it; a pending one is dropped and
     * reported finished with its view reset.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        if (pendingRemovals.remove(holder)) {
            ViewCompat.setAlpha(view, 1.0F);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            ViewCompat.setAlpha(view, 1.0F);
            dispatchAddFinished(holder);
        }
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                pendingMoves.remove(i);
                ViewCompat.setTranslationX(view, 0.0F);
                ViewCompat.setTranslationY(view, 0.0F);
                dispatchMoveFinished(holder);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo change = pendingChanges.get(i);
            if (change.oldHolder == holder || change.newHolder == holder) {
                pendingChanges.remove(i);
                dispatchChangeFinished(change.oldHolder, true);
                if (change.newHolder != null) {
                    View newView = change.newHolder.itemView;
                    ViewCompat.setAlpha(newView, 1.0F);
                    ViewCompat.setTranslationX(newView, 0.0F);
                    ViewCompat.setTranslationY(newView, 0.0F);
                    dispatchChangeFinished(change.newHolder, false);
                }
            }
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>(pendingRemovals);
        holders.addAll(pendingAdditions);
        for (MoveInfo move : pendingMoves) {
            holders.add(move.holder);
        }
        for (ChangeInfo change : pendingChanges) {
            holders.add(change.oldHolder);
        }
        holders.addAll(removeAnimations);
        holders.addAll(addAnimations);
        holders.addAll(moveAnimations);
        holders.addAll(changeAnimations);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !pendingChanges.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty()
                || !moveAnimations.isEmpty() || !changeAnimations.isEmpty();
    }

    /**
     * Tells the RecyclerView that all animations have ended, once none is pending or running.
     */
    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
