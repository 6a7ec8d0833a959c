/*
 * Adapts a list of MoreAppBean to a grid, with one extra footer cell whose loading state the host
 * drives. getCount adds the footer only while footerEnable is true, and getItemViewType marks
 * positions past the list as the footer. For those positions getView returns the one shared footer
 * view; app cells are recycled through a ViewHolder tag. The host sets the footer status and click
 * listener through the adapter and reads the status back from getFooterView.
 */
package com.peldaro.live.fragment.moreapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldaro.app.entity.MoreAppBean;
import com.peldaro.live.R;

import java.util.List;

/**
 * 更多应用网格: one more_app_item_view cell per app, plus, while enabled, a footer cell
 * (view_list_no_connect) after the last app. A GridView has no footer of its own, so the footer
 * is the adapter's last item.
 */
public class ItemAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	private Context context;
	private List<MoreAppBean> list;
	private FooterView footerView;
	private boolean footerEnable;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default)
			.showImageForEmptyUri(R.drawable.icon_default)
			.showImageOnFail(R.drawable.icon_default)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public ItemAdapter(Context context, List<MoreAppBean> list) {
		this.context = context;
		this.list = list;
		// Built at once: the activity asks for its status on every scroll stop.
		this.footerView = new FooterView(View.inflate(context, R.layout.view_list_no_connect, null));
	}

	public FooterView getFooterView() {
		return footerView;
	}

	/** 1 = idle (a tap loads more), 2 = loading. */
	public void setFooterViewStatus(int status) {
		footerView.setStatus(status);
	}

	/**
	 * The grid sees the new count only when it next asks the adapter, for example after
	 * notifyDataSetChanged.
	 */
	public void setFootreViewEnable(boolean enable) {
		footerEnable = enable;
	}

	/** Taps on the footer (foot_view_layout) and on its button (footview_button). */
	public void setOnFooterViewClickListener(View.OnClickListener listener) {
		footerView.layout.setOnClickListener(listener);
		footerView.button.setOnClickListener(listener);
	}

	@Override
	public int getCount() {
		// Example: 8 apps with the footer on give 9 cells, and position 8 is the footer.
		return list.size() + (footerEnable ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no bean, so callers get null there.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the grid from offering a recycled footer as convertView for an app
		// cell, or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < list.size() ? TYPE_ITEM : TYPE_FOOTER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_FOOTER) {
			// The same footer view is returned every time, never convertView, so its status and
			// listeners stay on the one instance the adapter holds.
			return footerView.view;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.more_app_item_view, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.description = (TextView) convertView.findViewById(R.id.app_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only item positions reach this line, so position is always below list.size().
		MoreAppBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.description.setText(bean.getDescription());
		ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView description;
	}

	/**
	 * The footer cell: a loading spinner and a text, shown by status.
	 */
	public static class FooterView {
		View view;
		View layout;
		View loading;
		TextView text;
		View button;
		/**
		 * Status 1 means idle; setStatus treats every value other than 2 as idle.
		 */
		private int status = 1;

		FooterView(View view) {
			this.view = view;
			this.layout = view.findViewById(R.id.foot_view_layout);
			this.loading = view.findViewById(R.id.footer_loading);
			this.text = (TextView) view.findViewById(R.id.footview_text);
			this.button = view.findViewById(R.id.footview_button);
			// Applies the idle look at once, so the spinner and text match status before any other
			// call.
			setStatus(1);
		}

		public int getStatus() {
			return status;
		}

		void setStatus(int status) {
			this.status = status;
			if (status == 2) {
				loading.setVisibility(View.VISIBLE);
				text.setText("正在加载...");
			} else {
				loading.setVisibility(View.GONE);
				text.setText("点击加载更多");
			}
		}
	}
}
