/*
 * Inflates player_share_layout once, in the constructor, and adds it as the only child. Because
 * the inflate root is null, the inflated layout's own root layout params are dropped.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.peldaro.live.R;

/**
 * Content of PlayMoreLayout's share popup: player_share_layout, whose play_share_rl panel the
 * popup slides in.
 */
public class ShareLayout extends RelativeLayout {

	public ShareLayout(Context context) {
		super(context);
		addView(LayoutInflater.from(context).inflate(R.layout.player_share_layout, null));
	}
}
