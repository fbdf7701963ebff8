package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the feedback service's agent, which no registry serves: it hands out the one
 * conversation of the application the context belongs to.
 */
public class FeedbackAgent {

    private static final Map<Context, Conversation> conversations = new WeakHashMap<>();

    private final Conversation conversation;

    public FeedbackAgent(Context context) {
        synchronized (conversations) {
            Context app = context.getApplicationContext();
            if (!conversations.containsKey(app)) {
                conversations.put(app, new Conversation());
            }
            conversation = conversations.get(app);
        }
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }
}
