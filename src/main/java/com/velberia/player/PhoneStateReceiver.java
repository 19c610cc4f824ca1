package com.velberia.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

//Define the BroadcastReceiver variable that receives the ACTION_PHONE_STATE
//Action,and then perform the media processing.
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // just when the API version is less than 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            return;
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Idle means no call is ringing or active, so playback resumes; ringing or off-hook pauses
        // it.
        if (mTm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            context.startService(new Intent(MediaPlayerService.ACTION_PLAY, null, context, MediaPlayerService.class));
        } else {
            context.startService(new Intent(MediaPlayerService.ACTION_PAUSE, null, context, MediaPlayerService.class));
        }
    }
}
