/*
 * Pauses playback when audio is about to become noisy, such as when headphones are unplugged, by
 * sending ACTION_PAUSE to MediaPlayerService, which pauses only while playing.
 */
package com.velberia.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the audio device state changed, we should pause playback.
 *
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            ctx.startService(new Intent(MediaPlayerService.ACTION_PAUSE, null, ctx, MediaPlayerService.class));
        }
    }
}
