/*
 * Parcelable description of a playback source. Only url_t, playType_t, the five live channel
 * fields and duration cross a Parcel, so the host, path, protocol and other connection fields
 * arrive at their defaults. writeToParcel, the Parcel constructor and CREATOR must keep the same
 * field order and types, because Parcel reads are positional.
 */
package com.privilin.color.ring.player;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayEngineData implements Parcelable 
{
		public static final int DEAMND_TYPE = 1;                      //点播的标识
		public static final int LIVE_TYPE = 2;                           //直播的标识
		public static final int RECORD_TYPE = 3;                      //录制的标识
	    
		public String m_host = "";
		public String m_address = "";
		public String m_path = "";
    	public String m_protocol = "";
    	public String m_port = "";
	
	    public String m_playPara = "";
	    public String m_tcUrl = "";
	    public String m_shoutcastUrl = "";
	    public String m_appPath = "";
	    public boolean m_OrderByProtocol = false;
	    public String url_t = "";
	    public int playType_t;
	    
	    
	    //频道名定义
	    public String live_Channel_Name = "";
	    public String live_Channel_EnName = "";
	    public String live_Channel_ID = "";
	    /**
	     * live_Channel_Logo and duration default to null, unlike the other strings, and
	     * writeString and readString carry that null through.
	     */
	    public String live_Channel_Logo;
	    public String live_Channel_RecordPath = "";
	    
	    public String duration;
	    
	    /**
	     * CREATOR repeats the Parcel constructor's reads instead of calling it, so a field added
	     * to writeToParcel must be read in both places, at the same position.
	     */
	    public static final Parcelable.Creator<PlayEngineData> CREATOR = new Creator() {

			@Override
			public PlayEngineData createFromParcel(Parcel source) {
				PlayEngineData playEngineData = new PlayEngineData();
				playEngineData.url_t = source.readString();
				playEngineData.playType_t = source.readInt();
				playEngineData.live_Channel_Name = source.readString();
				playEngineData.live_Channel_EnName = source.readString();
				playEngineData.live_Channel_ID = source.readString();
				playEngineData.live_Channel_Logo = source.readString();
				playEngineData.live_Channel_RecordPath = source.readString();
				playEngineData.duration = source.readString();
				return playEngineData;
			}

			@Override
			public PlayEngineData[] newArray(int size) {
				return new PlayEngineData[size];
			}
		};
		
		public PlayEngineData(Parcel parcel) {
			url_t = parcel.readString();
			playType_t = parcel.readInt();
			live_Channel_Name = parcel.readString();
			live_Channel_EnName = parcel.readString();
			live_Channel_ID = parcel.readString();
			live_Channel_Logo = parcel.readString();
			live_Channel_RecordPath = parcel.readString();
			duration = parcel.readString();
		}
		
		public PlayEngineData() {
			
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This is the wire order: url_t, then the int playType_t, then six strings; swapping
			// two writeString calls would swap those fields on read.
			dest.writeString(url_t);
			dest.writeInt(playType_t);
			dest.writeString(live_Channel_Name);
			dest.writeString(live_Channel_EnName);
			dest.writeString(live_Channel_ID);
			dest.writeString(live_Channel_Logo);
			dest.writeString(live_Channel_RecordPath);
			dest.writeString(duration);
		}
		
}
