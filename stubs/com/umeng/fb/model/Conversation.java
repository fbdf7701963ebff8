package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback service's conversation, with no network: a developer reply comes from
 * addDevReply (a test's call), and sync() hands the ones added since the last sync to the listener.
 */
public class Conversation {

    private final List<Reply> devReplies = new ArrayList<>();

    public synchronized void addDevReply(Reply reply) {
        devReplies.add(reply);
    }

    public void sync(SyncListener listener) {
        List<Reply> replies;
        synchronized (this) {
            replies = new ArrayList<>(devReplies);
            devReplies.clear();
        }
        listener.onReceiveDevReply(replies);
        listener.onSendUserReply(new ArrayList<Reply>());
    }
}
