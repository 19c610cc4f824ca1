/*
 * Stand-in for the feedback SDK's agent (com.umeng.fb.FeedbackAgent): it hands out the device's one
 * conversation, kept on the device and synced with the stand-in server's feedback endpoint.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public Conversation getDefaultConversation() {
		return Conversation.getDefault(context);
	}
}
