/*
 * Receives one network response and turns it into the data model matching its request type.
 * onResult parses the text with XmlDataFactory into one of the public fields, then passes this
 * holder to the DataListener. The listener reads back whichever field its type fills. Several
 * types share openCheckInfo, and codes 107 and 108 also keep the raw text in cpopenStr. A null
 * result parses nothing and calls no listener.
 */
package com.privilin.ringtone.dataloader;

import android.util.Log;

import com.privilin.ringtone.Configuration;
import com.privilin.ringtone.dataloader.net.RequestListener;
import com.privilin.ringtone.entity.ChartInfo;
import com.privilin.ringtone.entity.MusicListInfo;
import com.privilin.ringtone.entity.ResponseInfo;
import com.privilin.ringtone.entity.ToneInfo;
import com.privilin.ringtone.parser.json.XmlDataFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHolder implements RequestListener{

	DataProvider.DataListener dataListener;
	public String url;
	


	ArrayList<ChartInfo> infoList;
	public ArrayList<ChartInfo> leftrecommentList;
	
	public ArrayList rankingList;

	/**
	 * Request type code; selects which parser and field convertJsonToData uses.
	 */
	public int type;
	
	public ToneInfo toneInfo;
	
	public MusicListInfo musicListInfo;
	
	public ArrayList musicInfoList;
	
	public ResponseInfo openCheckInfo;
	
	public ArrayList mineToneList;
	
	public String indexSaveData;
	
	public Object HomeDataList;
	
	public String[] hotContent;
	
	
	public String feedback;
	/**
	 * Raw response text, kept alongside the parsed openCheckInfo for codes 107 and 108.
	 */
	public String cpopenStr;
	
	public HashMap channelMap;

	public DataHolder(DataProvider dataProvider, DataProvider.DataListener dataListener, int type) {
		this.dataListener = dataListener;
		this.type = type;
	}
	
	public DataHolder(DataProvider dataProvider,String url, DataProvider.DataListener dataListener, int type) {
		this.url = url;
		this.dataListener = dataListener;
		this.type = type;
	}

	public DataHolder(DataProvider dataProvider,String url, DataProvider.DataListener dataListener, int type,
			boolean netLoader) {
		this(dataProvider,url, dataListener, type);
	}

	@Override
	public void onResult(Object result, int taskcode) {
		convertJsonToData(result, true);
		if (result != null)
		{
			// Runs even when no branch matched the type, in which case every result field stays at
			// its previous value.
			this.dataListener.onDataReady(this);
		}
	}

	private void convertJsonToData(Object result, boolean success) {
		
		if (result != null) {
			final String jsonData = result.toString();
			Log.d("========================", "----"+jsonData);
			// The first matching branch wins. RINGTONE_RANKING_LIST_STATE and SEARCH_STATE both
			// fill musicListInfo through the same parser. Codes 102, 103 and DEFAULT_STATE fill
			// openCheckInfo.
			if (this.type == Configuration.RINGTONE_RANKING_STATE) {
				Log.d("========================", "RINGTONE_RANKING_STATE----"+jsonData);
				this.rankingList = XmlDataFactory.getRanking(jsonData);
			}else if(this.type == Configuration.RINGTONE_RANKING_LIST_STATE){
				 this.musicListInfo= XmlDataFactory.getRankingList(jsonData);
			}else if(this.type == Configuration.SEARCH_STATE){
				this.musicListInfo= XmlDataFactory.getRankingList(jsonData);
			}else if(this.type == 102){
				this.openCheckInfo= XmlDataFactory.getOpenCheckResponseInfo(jsonData);
			}else if(this.type == 103){
				this.openCheckInfo= XmlDataFactory.getOpenCheckResponseInfo(jsonData);
			}else if(this.type == Configuration.MINE_STATE){
				this.mineToneList= XmlDataFactory.getMineToneLis(jsonData);
			}else if(this.type == Configuration.DEFAULT_STATE){
				this.openCheckInfo= XmlDataFactory.getOpenCheckResponseInfo(jsonData);
			}else if(this.type == Configuration.GET_DEFAULT_STATE){
				this.toneInfo= XmlDataFactory.getToneInfo(jsonData);
			}else if(this.type == 107){
				this.openCheckInfo= XmlDataFactory.getOpenCheckResponseInfo(jsonData);
				this.cpopenStr=result.toString();
			}else if(this.type == 108){
				this.openCheckInfo= XmlDataFactory.getOpenCheckResponseInfo(jsonData);
				this.cpopenStr=result.toString();
			}
			
		} 
		
	}

}
