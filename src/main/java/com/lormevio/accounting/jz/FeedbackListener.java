/*
 * Records whether new developer replies to feedback arrived and refreshes the fragment's feedback
 * hint; sending user replies needs no action.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.utils.Utility;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Listener for feedback results.
 */

class FeedbackListener implements SyncListener {
    final MineFragment fragment;

    FeedbackListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveDevReply(final List<Reply> list) {
        // An empty reply list writes false, overwriting an earlier true.
        Utility.setSpData(fragment.getContext(), "SP_HAS_NEW_FEED_BACK", Boolean.valueOf(list.size() > 0));
        fragment.updateFeedbackHint();
    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        // no-op
    }
}
