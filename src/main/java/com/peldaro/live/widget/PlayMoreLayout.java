/*
 * Builds a player control strip from the player_control_1 layout. Its four text tabs act as a
 * single-selection group, and two of them open popups at the bottom of the screen. A click first
 * restyles every tab so that only the clicked one looks selected. The card tab then toggles a card
 * popup, and the share tab opens a share popup. Both popups are built fresh into the shared
 * popupWindow1 field and shown against decorView, lifted by playerHeight plus the height of the
 * title background bitmap.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.live.R;

public class PlayMoreLayout extends RelativeLayout implements
		View.OnClickListener {

	PopupWindow popupWindow1;
	/**
	 * Holds the four tabs in the order set in initWidget, so btnClickEvent can restyle them
	 * together.
	 */
	TextView[] tvNames;
	TextView playCard, playDownload, playStore, playShared;
	/**
	 * Added to the title bitmap height to give the vertical offset of every popup shown from this
	 * strip.
	 */
	int playerHeight;
	/**
	 * Parent view passed to showAtLocation. Its window hosts the popups.
	 */
	View decorView;

	public PlayMoreLayout(Context context, int playerHeight, View decorView) {
		super(context);
		this.playerHeight = playerHeight;
		this.decorView = decorView;
		// The layout must be inflated and added before initWidget, because findViewById searches
		// this view's children.
		init();
		initWidget();
	}

	/**
	 * Init container for all different player layout.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.player_control_1, null);
		addView(view);
	}

	private void initWidget() {
		playCard = (TextView) findViewById(R.id.play_card);
		playDownload = (TextView) findViewById(R.id.play_download);
		playStore = (TextView) findViewById(R.id.play_store);
		playShared = (TextView) findViewById(R.id.play_shared);

		playShared.setOnClickListener(this);
		playStore.setOnClickListener(this);
		playDownload.setOnClickListener(this);
		playCard.setOnClickListener(this);

		tvNames = new TextView[4];

		tvNames[0] = playCard;
		tvNames[1] = playDownload;
		tvNames[2] = playStore;
		tvNames[3] = playShared;

	}

	/**
	 * Gives the tab whose id matches v the selected colour and background, and gives the other
	 * tabs the normal colour and no background. For example, a click on playStore highlights only
	 * tvNames[2]. A view whose id matches none of the tabs leaves all four unselected.
	 */
	private void btnClickEvent(View v) {
		for (int i = 0; i < tvNames.length; i++) {
			if (v.getId() == tvNames[i].getId()) {
				tvNames[i].setTextColor(getResources().getColor(
						R.color.play_control_txt_sel));
				tvNames[i].setBackgroundResource(R.drawable.bar_menu_btn_bg);
			} else {
				tvNames[i].setTextColor(getResources().getColor(
						R.color.play_control_txt_nom));
				tvNames[i].setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		btnClickEvent(v);
		switch (v.getId()) {

		case R.id.play_card:
			// popupWindow1 holds whichever popup was built last. If the share popup is the one
			// showing, a tap on the card tab dismisses it instead of opening the card popup.
			if (popupWindow1 != null && popupWindow1.isShowing()) {
				popupWindow1.dismiss();
			} else {
				showPopMenuList();
				// With playerHeight 120 and a 40 px title bitmap, the popup sits 160 px above the
				// bottom edge of decorView's window.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bar_menu_tit_bg);
				int titBgHeight = bitmap.getHeight();
				popupWindow1.showAtLocation(decorView, Gravity.BOTTOM, 0,
						playerHeight + titBgHeight);
			}
			break;
		case R.id.play_shared:
			// The share tab has no toggle: each tap builds and shows a new share popup.
			sharePopMenuList();
			Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bar_menu_tit_bg);
			int shareTitBgHeight = shareBitmap.getHeight();
			popupWindow1.showAtLocation(decorView, Gravity.BOTTOM, 0,
					playerHeight + shareTitBgHeight);
			break;

		default:
			break;
		}
	}

	/**
	 * Must run before showAtLocation, because it assigns the popupWindow1 that the caller shows.
	 */
	private void showPopMenuList() {
		View popupView = new PlayCardLayout(getContext(), "dd");
		// 创建PopupWindow实例
		popupWindow1 = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow1.setTouchable(true);
		popupWindow1.setFocusable(true);
		// 设置popupWindow弹出窗体的背景
		popupWindow1.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This call replaces the mode set on the line above, so only SOFT_INPUT_ADJUST_RESIZE
		// stays in effect.
		popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The whole popup fades in while the inner card layout slides up from the bottom. Both
		// animations start before the popup is shown.
		popupView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in));
		RelativeLayout ll_popup = (RelativeLayout) popupView
				.findViewById(R.id.player_card_layout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_bottom_in));
		// 设置PopupWindow的View
		popupWindow1.setContentView(popupView);
	}

	/**
	 * Unlike the card popup, this one is not outside-touchable, so touches outside it do not close
	 * it.
	 */
	private void sharePopMenuList() {
		View popupView = new ShareLayout(getContext());
		// 创建PopupWindow实例
		popupWindow1 = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow1.setFocusable(true);
		// 设置popupWindow弹出窗体的背景
		popupWindow1.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popupWindow1.setOutsideTouchable(false);
		popupView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in));
		RelativeLayout ll_popup = (RelativeLayout) popupView
				.findViewById(R.id.play_share_rl);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_bottom_in));
		// 设置PopupWindow的View
		popupWindow1.setContentView(popupView);
	}

}
