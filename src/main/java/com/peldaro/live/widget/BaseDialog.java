/*
 * Sets its layout, style and cancel rules in the constructor, so a caller only has to show it.
 */
package com.peldaro.live.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog whose whole content is one layout, shown with the given style (for example a progress
 * dialog from bar_dialog in style dialog1). A touch outside never closes it; the back key does
 * when cancelable is non-zero.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int layoutId, int cancelable, int style) {
		super(context, style);
		setContentView(layoutId);
		// Any non-zero value counts as true: 1 lets the back key close the dialog, 0 does not.
		setCancelable(cancelable != 0);
		setCanceledOnTouchOutside(false);
	}
}
