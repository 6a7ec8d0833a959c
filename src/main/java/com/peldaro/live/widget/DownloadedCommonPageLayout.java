/*
 * Shows, as a fragment, the downloaded albums read from the DownloadManager singleton's album
 * database, with the no_item text shown in place of the list when there are none. initViews loads
 * the list and binds the adapter when the view is created. onEventMainThread reloads the list on
 * each FirstEvent posted to the EventBus and drops albums that have no download entries. Each
 * row's delete icon asks for confirmation and then removes the album through the manager. These
 * paths share the info, NoItem and madapter fields. A row tap opens AlbumListActivity with the
 * tapped album.
 */
package com.peldaro.live.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.AlbumInfo;
import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.R;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.fragment.AlbumListActivity;
import com.peldaro.live.fragment.moreapp.FirstEvent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import org.xutils.ex.DbException;

public class DownloadedCommonPageLayout extends Fragment {

	private List<AlbumInfo> info;
	/**
	 * Static, so it holds the adapter of whichever instance ran initViews last.
	 */
	public static DownloadListFinishAdapter madapter;

	private ListView downloaded_list_finish;
	private DownloadManager mDownloadManager;
	public TextView NoItem;
	private View rootView;			
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; this EventBus finds onEventMainThread by
        // its name and calls it on the main thread.
        EventBus.getDefault().register(this); 
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_finish_download,
								null);
				initViews();
		return rootView;
	}
			
	/**
	 * Relies on initViews having run, since mDownloadManager, NoItem and madapter are set there.
	 * It replaces info with a fresh read, and the adapter then shows that new list, because the
	 * adapter reads the field itself.
	 */
	public void onEventMainThread(FirstEvent event){
		info = mDownloadManager.getAlbumListInfoDb();
		//去掉没有下载内容的专辑
		if (info != null) {
			// Removing through the iterator avoids ConcurrentModificationException. Example:
			// albums A with 3 entries, B with 0 and C with 1 leave A and C in the list.
			Iterator<AlbumInfo> iterator = info.iterator();
			while (iterator.hasNext()) {
				AlbumInfo mAlbumInfo = iterator.next();
				List<DownloadInfo> mDownloadInfo = mAlbumInfo.getDownloadInfos();
				if (mDownloadInfo.size() == 0) {
					iterator.remove();
					madapter.notifyDataSetChanged();	
				}
			}
		}
		// Same empty-state switch as in initViews, now applied to the filtered list.
		if (info != null && info.size() > 0) {
			NoItem.setVisibility(View.GONE);
			downloaded_list_finish.setVisibility(View.VISIBLE);
		} else {
			NoItem.setVisibility(View.VISIBLE);
			downloaded_list_finish.setVisibility(View.GONE);
		}
		madapter.notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views on the row through setTag, so recycled rows skip the findViewById
	 * calls.
	 */
	class DownloadViewHodler {
		ImageView mImageLogo;
		TextView mTextName;
		ImageView mImageIcon;
	}

	private void initViews() {
		downloaded_list_finish = (ListView) rootView.findViewById(R.id.downloaded_list_finish);	
		NoItem = (TextView) rootView.findViewById(R.id.no_item);
		mDownloadManager = DownloadManager.getInstance();
		info = mDownloadManager.getAlbumListInfoDb();
		if (info != null && info.size() > 0) {
			NoItem.setVisibility(View.GONE);
			downloaded_list_finish.setVisibility(View.VISIBLE);
		} else {
			NoItem.setVisibility(View.VISIBLE);
			downloaded_list_finish.setVisibility(View.GONE);
		}
		downloaded_list_finish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same info list the adapter draws from, so the tapped
				// row and the album sent on agree.
				AlbumInfo mInfo = info.get(position);
				Intent intent = new Intent(getActivity(),
						AlbumListActivity.class);
				// Passing an object as an extra requires AlbumInfo to be Serializable or
				// Parcelable.
				intent.putExtra("mInfo", mInfo);
				getActivity().startActivity(intent);
			}
		});

		// Created after info is loaded; the adapter reads the fragment's info field on every call
		// rather than keeping a list of its own.
		madapter = new DownloadListFinishAdapter();
		downloaded_list_finish.setAdapter(madapter);
	}

	public class DownloadListFinishAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give info.size().
			return info.size() == 0 ? 0 : info.size();
		}

		@Override
		public Object getItem(int position) {
			return info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				  android.view.ViewGroup parent) {
			// Final so the delete listener below captures the album bound to this row.
			final AlbumInfo albumInfo = info.get(position);
			DownloadViewHodler mholder;
			if (convertView == null) {
				mholder = new DownloadViewHodler();
				convertView = View.inflate(getActivity(),
						R.layout.downloaded_list_item, null);
				mholder.mTextName = (TextView) convertView.findViewById(R.id.downlded_name);
				mholder.mImageLogo = (ImageView) convertView.findViewById(R.id.downloaded_item_del);
				mholder.mImageIcon = (ImageView) convertView.findViewById(R.id.downloaded_item_play);
				convertView.setTag(mholder);
			} else {
				mholder = (DownloadViewHodler) convertView.getTag();
			}
			mholder.mTextName.setText(albumInfo.getAlbum_name());
			// Set again on every bind, replacing the old listener, so a recycled row deletes the
			// album it currently shows.
			mholder.mImageLogo.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					new CommonDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要删除该条记录么？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
									@Override
												public void onClick(
																DialogInterface dialog,int which) {
												try {
														// Receives the shown list together with the album;
														// the size check that follows reads info afterwards
														// to choose between the list and the empty text.
														mDownloadManager.removeDownloadAlbumList(
																info, albumInfo);
														DownloadListFinishAdapter.this.notifyDataSetChanged();
														if (info != null && info.size() > 0) {
															NoItem.setVisibility(View.GONE);
															downloaded_list_finish.setVisibility(View.VISIBLE);
														} else {
															NoItem.setVisibility(View.VISIBLE);
															downloaded_list_finish.setVisibility(View.GONE);
														}
														dialog.dismiss();

													} catch (DbException e) {
														// On a DbException the dialog stays open and neither
														// the list nor the visibility is refreshed.
														e.printStackTrace();
													}

												}
											}).setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
																DialogInterface dialog,int which) {
													dialog.dismiss();
												}
											}).creat().show();
				}
				});
			return convertView;
		}
	}	
	@Override
	public void onDestroy() { 
	super.onDestroy();  	
		// Paired with the register call in onCreate, so no events reach this fragment after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
