/*
 * Player control bar that attaches itself as an overlay window pinned to the bottom of the screen
 * and opens popups from its buttons. The constructor only inflates player_control and wires the
 * card button and the more-menu icon. show() must then be called to add the view through
 * WindowManager. The card button builds a CategoryLayout popup into the shared popupWindow field
 * and shows it at the top centre, and the more-menu icon hides or shows the plaMenuLayout row.
 * showPopMenu(View) shows a second bar, built from player_control_1, in a bottom popup. popDialog
 * shows a translucent alert.
 */
package com.peldaro.live.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.peldaro.live.R;

/**
 * 播放器的界面
 */
public class PlayerLayout extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Set only in show(), so both fields are null until the view has been attached.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams containerParams;
	LinearLayout plaMenuLayout;
	PopupWindow popupWindow;

	public PlayerLayout(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.player_control, null);
		addView(view);
		init();
	}

	/**
	 * Init container for all different player layout.
	 */
	private void init() {
		ImageView moreMenu = (ImageView) findViewById(R.id.more_menu);
		Button playCard = (Button) findViewById(R.id.play_card);

		Button playDownloadBtn = (Button) findViewById(R.id.play_download);
		Button playStoreBtn = (Button) findViewById(R.id.play_store);
		Button playSharedBtn = (Button) findViewById(R.id.play_shared);

		playCard.setOnClickListener(this);
		moreMenu.setOnClickListener(this);
		// 连接装着打卡按钮的linearlayout
		plaMenuLayout = (LinearLayout) findViewById(R.id.player_menu);
	}

	/**
	 * 添加view到win上
	 */
	public void show() {
		windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		containerParams = new WindowManager.LayoutParams();
		// TYPE_PHONE is a system overlay type, so adding the window needs the app's permission to
		// draw over other apps.
		containerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		containerParams.format = PixelFormat.RGBA_8888;
		// Because the window takes no key focus, key events go to the window beneath, while
		// touches on the bar still reach its buttons.
		containerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 后台仍可消息响应
		containerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		containerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		containerParams.gravity = Gravity.BOTTOM;
		// Call this once per attach. WindowManager rejects a view that is already added to a
		// window.
		windowManager.addView(this, containerParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new popup is built on every click, so popupWindow always refers to the most recent
		// one.
		case R.id.play_card:
			showPopMenu();
			// The view v only supplies the window to attach to. The popup is placed at the top
			// centre of that window, with no offset.
			popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.more_menu:
			// Each tap toggles the menu row between shown and removed from the layout.
			if (plaMenuLayout.getVisibility() == View.VISIBLE) {
				plaMenuLayout.setVisibility(View.GONE);
			} else {
				plaMenuLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void showPopupWindow() {

		View popupView = new CategoryLayout(getContext());
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

	}

	/**
	 * Builds and configures the popup but does not show it. onClick shows it right after this
	 * returns.
	 */
	private void showPopMenu() {

		View popupView = new CategoryLayout(getContext());
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置popupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This replaces the INPUT_METHOD_NEEDED mode set just above.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in));
		RelativeLayout ll_popup = (RelativeLayout) popupView
				.findViewById(R.id.player_card_layout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_bottom_in));
		// 设置PopupWindow的View
		popupWindow.setContentView(popupView);
	}

	/**
	 * The card button inside this popup uses this view as its listener, so a tap goes to onClick's
	 * play_card case and replaces popupWindow with a CategoryLayout popup. The popup's more-menu
	 * icon toggles plaMenuLayout in the main bar, not a view inside the popup.
	 */
	public void showPopMenu(View v) {

		View popupView = LayoutInflater.from(getContext()).inflate(
				R.layout.player_control_1, null);

		ImageView moreMenu = (ImageView) popupView.findViewById(R.id.more_menu);
		Button playerCard = (Button) popupView.findViewById(R.id.play_card);

		playerCard.setOnClickListener(this);

		moreMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (plaMenuLayout.getVisibility() == View.VISIBLE) {
					plaMenuLayout.setVisibility(View.GONE);
				} else {
					plaMenuLayout.setVisibility(View.VISIBLE);
				}

			}
		});

		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置popupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		// 设置PopupWindow的View
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * The alpha of 0.6 makes the whole dialog window 60% opaque. The attributes are read from the
	 * window and written back before show(), and a touch outside the dialog cancels it.
	 */
	public void popDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.setMessage("透明对话框")
				.setPositiveButton("确定", null).create();

		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();

		alertDialog.setCanceledOnTouchOutside(true);
		lp.alpha = 0.6f;
		window.setAttributes(lp);

		alertDialog.show();
	}

}
