/*
 * Builds a two-button confirm dialog. The Builder collects the title, message, button texts and
 * listeners. creat inflates the layout, fills it, and wires each button to call its listener with
 * the dialog and the matching DialogInterface button constant.
 */
package com.peldaro.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldaro.live.R;

/**
 * Confirm dialog (layout dialog_setting, style SettingDialog) built with Builder; each button
 * hands the dialog to its listener, which dismisses it.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonListener;
		private DialogInterface.OnClickListener negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonListener = listener;
			return this;
		}

		public CommonDialog creat() {
			// Declared final so the click listeners below can hand this same dialog to the
			// caller's listener.
			final CommonDialog dialog = new CommonDialog(context, R.style.SettingDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_setting, null);
			((TextView) layout.findViewById(R.id.settingdialog_title_tv)).setText(title);
			((TextView) layout.findViewById(R.id.settingdialog_message_tv)).setText(message);

			// Clicks are only forwarded, so both button setters must have been called with a
			// listener before creat. Each click calls its listener with no check.
			TextView positive = (TextView) layout.findViewById(R.id.settingdialog_positive_btn);
			positive.setText(positiveButtonText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			TextView negative = (TextView) layout.findViewById(R.id.settingdialog_negative_btn);
			negative.setText(negativeButtonText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// Each creat call inflates a fresh layout and makes a new dialog, so one Builder can
			// produce several dialogs without touching earlier ones.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
