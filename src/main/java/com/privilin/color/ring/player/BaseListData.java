/*
 * Holds an ordered list of entries with a current play position in playIndex, and returns the
 * current, previous or next entry relative to that position. Only getCurPlayData writes playIndex;
 * the neighbour lookups only read it.
 */
package com.privilin.color.ring.player;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseListData implements Serializable 
{
	public ArrayList<GeneralBaseData> mList = new ArrayList<GeneralBaseData>();
	
	public int playIndex = 0;
	
	public int type;
	
	
	/**
	 * 获取当前播放的节目数据
	 * @return
	 */
	public GeneralBaseData getCurPlayData()
	{
		GeneralBaseData base = null;
		if(playIndex >= 0 && playIndex < mList.size())
		{
			base = mList.get(playIndex);
		}
		
		else if(mList.size() > 0)
		{
			// An out-of-range index on a non-empty list is reset to the first entry, e.g.
			// playIndex 5 with three entries becomes 0; an empty list yields null.
			playIndex = 0;
			base = mList.get(playIndex);
		}
		return base;
	}
	
	/**
	 * 获取当前播放的节目的上一个节目
	 * @return
	 */
	public GeneralBaseData getPrePlayData()
	{
		GeneralBaseData base = null;
		// The previous and next lookups leave playIndex unchanged and return null past either end
		// of the list.
		int tmpIndex = playIndex - 1;
		if(tmpIndex >= 0 && tmpIndex < mList.size())
		{
			base = mList.get(tmpIndex);
		}
		return base;
	}
	
	/**
	 * 获取之后的节目数据
	 * @return
	 */
	public GeneralBaseData getNextPlayData()
	{
		GeneralBaseData base = null;
		int tmpIndex = playIndex + 1;
		
		if(tmpIndex >= 0 && tmpIndex < mList.size())
		{
			base = mList.get(tmpIndex);
		}
		return base;
	}
	
	/**
	 * 获取播放的list的位置
	 * @param data
	 * @return
	 */
	public int getPlayIndex(GeneralBaseData data)
	{
		int index = 0;
		if(index >= mList.size())
		{
			index = -1;
		}
		return index;
	}
}
