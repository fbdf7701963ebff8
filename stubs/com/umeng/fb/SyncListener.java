package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Stand-in for the feedback service's listener, which no registry serves: told of the replies a
 * conversation sync received from the developers and those it sent for the user.
 */
public interface SyncListener {

    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
