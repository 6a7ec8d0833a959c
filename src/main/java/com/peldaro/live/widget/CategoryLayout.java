/*
 * Wraps the inflated category_layout so it can be handed around as one view; it adds no behaviour
 * of its own.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.peldaro.live.R;

/**
 * Content of PlayerLayout's card popup: category_layout, whose player_card_layout panel the popup
 * slides in.
 */
public class CategoryLayout extends RelativeLayout {

	public CategoryLayout(Context context) {
		super(context);
		addView(LayoutInflater.from(context).inflate(R.layout.category_layout, null));
	}
}
