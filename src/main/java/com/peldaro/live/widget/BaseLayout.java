/*
 * Keeps the construction context for subclass pages and gives them an empty selectload hook to
 * override.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the pages built in code (search, favourite and hit-show pages, HomeProgramList). The
 * context given to the constructor is kept in context for the subclasses.
 */
public class BaseLayout extends RelativeLayout {

	/**
	 * Set before any subclass code runs, so subclasses can inflate with it in their own init.
	 */
	protected Context context;

	public BaseLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Called by DownloadViewPagerChangeListener when the page is selected. Pages that load on
	 * selection override it; the base does nothing.
	 */
	public void selectload() {
	}
}
