/*
 * Wraps an AlertDialog that is shown as soon as it is constructed and then given a custom layout
 * sized from the screen width. Callers fill in the title, message and buttons afterwards through
 * the setters, and close it with dismiss.
 */
package com.peldaro.live.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;

/**
 * 自定义对话框，样式可配置
 */
public class CustomAlertDialog {
	private Context mContext;

	private LinearLayout dialogLayout;
	private TextView titleTextView;

	private TextView contentTextView;
	private ScrollView contentScrollView;

    private LinearLayout btnAreaLayout;
	private Button cancelButton;
	private Button okButton;

	private AlertDialog alertDialog;

	private ImageView topImageView;


	public CustomAlertDialog(Context context) {
		super();
		this.mContext = context;
		alertDialog = new AlertDialog.Builder(context).create();
		// show comes before setContentView because the dialog installs its default content when it
		// is first shown, which would replace a layout set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.custom_alert_dialog_layout);
		titleTextView = (TextView) window.findViewById(R.id.tv_title);
		contentTextView = (TextView) window.findViewById(R.id.tv_content);

		okButton = (Button) window.findViewById(R.id.ok_btn);
		cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		dialogLayout = (LinearLayout) window.findViewById(R.id.dialog_layout);
		btnAreaLayout= (LinearLayout) window.findViewById(R.id.ll_btn_area);
		topImageView = (ImageView) window.findViewById(R.id.dialog_top_pic);

		int width = SystemUtils.getScreenWidth(context);
		SystemUtils.getScreenHeight(context);
		// Width and height are both four fifths of the screen width, so the dialog is square. On a
		// 1080-pixel screen it is 864 by 864, with a 432-pixel top image.
		dialogLayout.getLayoutParams().width = width * 4 / 5;
		dialogLayout.getLayoutParams().height = width * 4/5;
		topImageView.getLayoutParams().height = width *2/5;
	}

	public void setTitle(int titleTextId) {
		// Unlike the message setters, the title setters also force the title view visible.
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(titleTextId);
	}

	public void setTitle(String titleText) {
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(titleText);
	}

	public void setMessage(int contentTextId) {
		contentTextView.setText(contentTextId);
	}

	public void setMessage(String contentText) {
		contentTextView.setText(contentText);
	}

	public void setPositiveButton(String buttonText,
			View.OnClickListener linstener) {

		okButton.setText(buttonText);
		// The given listener is the button's only click handler and does not close the dialog, so
		// callers must call dismiss themselves.
		okButton.setOnClickListener(linstener);
		// Setting either button shows the shared button area as well as that button.
		btnAreaLayout.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
	}

	public void setNegetiveButton(String buttonText,
			View.OnClickListener linstener) {
		cancelButton.setText(buttonText);
		cancelButton.setOnClickListener(linstener);
		btnAreaLayout.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

	}
}
