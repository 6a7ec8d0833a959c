/*
 * Inflates play_card_layout and adds it as this RelativeLayout's only child; the name argument is
 * not used.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.peldaro.live.R;

/**
 * Content of PlayMoreLayout's programme-card popup: play_card_layout, whose player_card_layout
 * panel the popup slides in. The only caller passes a placeholder name ("dd"), which the card
 * does not show.
 */
public class PlayCardLayout extends RelativeLayout {

	public PlayCardLayout(Context context, String name) {
		super(context);
		// Inflated without a parent, so the XML root's layout_ attributes are ignored and addView
		// gives it default params.
		addView(LayoutInflater.from(context).inflate(R.layout.play_card_layout, null));
	}
}
