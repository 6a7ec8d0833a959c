/*
 * When it gets the exit action, it releases the player manager, calls App.exit, and then ends the
 * whole process with System.exit(0).
 */
package com.peldaro.live.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldaro.app.entity.App;

public class ExitReceiver extends BroadcastReceiver {
    public static final String ACTION_EXIT_RADIO = "cnr.fm.action.exit";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_EXIT_RADIO)) {
            FmPlayerManager.getInstance().release();
            App.exit();
            System.exit(0);
        }
    }
}
