/*
 * Stand-in for the feedback SDK's developer reply (com.umeng.fb.model.DevReply): a message of the
 * conversation written by the app's developers.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {

	DevReply(String content, Date datetime) {
		super(content, datetime);
	}
}
