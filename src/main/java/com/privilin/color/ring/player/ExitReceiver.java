/*
 * Handles a broadcast and, when its action equals ACTION_EXIT_RADIO, releases the player obtained
 * from PlayManager.getInstance with the receiving context.
 */
package com.privilin.color.ring.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitReceiver extends BroadcastReceiver 
{
	public static final String ACTION_EXIT_RADIO = "cnr.fm.action.exit";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals(ACTION_EXIT_RADIO)) 
		{
			PlayManager.getInstance(context).release();
			
		}
	}
}
