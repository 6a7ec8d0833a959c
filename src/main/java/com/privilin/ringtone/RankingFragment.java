/*
 * Lists the music charts and opens MusicListActivity for the chart that is tapped. getRankingData
 * loads the first 10 charts on a worker thread into the static infos list, which is shared by
 * every instance of the fragment, and asks the network only while that list is null. Results reach
 * the adapter through UIHandler on the main thread; a failed request clears the list and tries
 * again after 3 seconds as long as the fragment is still added.
 */
package com.privilin.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.privilin.ringtone.adapter.RankingListAdapter;
import com.privilin.ringtone.entity.ChartInfo;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.util.ArrayList;

public class RankingFragment extends Fragment {

    RankingListAdapter adapter;
    /**
     * Static, so a successful list outlives this fragment and later instances reuse it without a
     * network call.
     */
    static ArrayList<ChartInfo> infos = null;
    private UIHandler mUIHandler = new UIHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ringtone_ranking, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new RankingListAdapter(getActivity());
        ListView lv = (ListView) getView().findViewById(R.id.ranking_list);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chart is taken from the clicked row's tag, not from position, and sent under
                // the key that MusicListActivity reads.
                ChartInfo chartInfo = (ChartInfo) view.getTag();
                CNTrace.d("chartInfo : " + chartInfo);
                Intent intent = new Intent();
                intent.putExtra("ChartInfo", chartInfo);
                intent.setClass(getActivity(), MusicListActivity.class);
                startActivity(intent);
            }
        });
        lv.setAdapter(adapter);
        getRankingData();
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // the charts a worker hands over reach the adapter here, on the main thread
                    if (msg.obj != null) {
                        // Replaces the adapter's list instead of appending; a message without an
                        // object only refreshes.
                        adapter.categoryInfos = (ArrayList<ChartInfo>) msg.obj;
                    }
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    private void getRankingData() {
        new Thread(new Runnable() {
            public void run() {
                if (infos == null) {
                    // Requests page 1 with 10 charts.
                    ChartListRsp chartListRsp = MusicQueryInterface.getChartInfo(getActivity(), 1, 10);
                    CNTrace.d("MusicQueryInterface.getChartInfo");
                    // Set before the result is known, so while this request runs other instances
                    // see a non-null list and skip the network.
                    infos = new ArrayList<ChartInfo>();
                    if (chartListRsp != null && chartListRsp.getResCode().equals("000000")) {
                        for (int i = 0; i < chartListRsp.getChartInfos().size(); i++) {
                            ChartInfo chartInfo = new ChartInfo();
                            // Only code and name are set on each chart here.
                            chartInfo.setChartCode(chartListRsp.getChartInfos().get(i).getChartCode());
                            chartInfo.setChartName(chartListRsp.getChartInfos().get(i).getChartName());
                            infos.add(chartInfo);
                        }
                        mUIHandler.obtainMessage(0, infos).sendToTarget();
                    } else {
                        // 清空缓存以便重新请求: 3 seconds later, while the fragment is still added
                        infos = null;
                        mUIHandler.postDelayed(new Runnable() {
                            public void run() {
                                // The added check ends the retry loop once the fragment is
                                // detached.
                                if (isAdded()) getRankingData();
                            }
                        }, 3000);
                    }
                    // Also sent after the failure branch has scheduled its new request.
                    mUIHandler.obtainMessage(0).sendToTarget();
                } else {
                    // Cached charts go to the adapter, which is then refreshed as well.
                    mUIHandler.obtainMessage(0, infos).sendToTarget();
                }

            }
        }).start();
    }

}
