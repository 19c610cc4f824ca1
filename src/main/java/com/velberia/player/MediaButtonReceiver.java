/*
 * Turns headset and media button presses into commands for MediaPlayerService: the hook button
 * sends play-pause, and the next and previous keys send the next and previous actions. Only
 * key-down events are acted on, and only while the call state is idle, so a press while ringing or
 * during a call does nothing.
 */
package com.velberia.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

	private static final String TAG = new String("MediaButtonReceiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Each press also delivers a key-up; ignoring it keeps one press to one command.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return;

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
				return;

			// Other key codes match no case and are ignored.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
				context.startService(new Intent(MediaPlayerService.ACTION_PLAY_PAUSE, null, context, MediaPlayerService.class));
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				context.startService(new Intent(MediaPlayerService.ACTION_NEXT, null, context, MediaPlayerService.class));
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				context.startService(new Intent(MediaPlayerService.ACTION_PREVIOUS, null, context, MediaPlayerService.class));
				break;
			}
		}
	}

}
