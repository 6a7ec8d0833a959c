/*
 * Parcelable ranking category holding a name and a url, written to and read from a Parcel in the
 * same field order.
 */
package com.peldaro.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingCatInfo implements Parcelable{
	
	private String catName;
    private String catUrl;
    
    
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public String getCatUrl() {
		return catUrl;
	}
	public void setCatUrl(String catUrl) {
		this.catUrl = catUrl;
	}

	
	

	   /**
	    * Rebuilds an instance by reading catName and then catUrl, matching the order writeToParcel
	    * uses; swapping either side would swap the two values.
	    */
	   public static final Creator<RankingCatInfo> CREATOR = new Creator() {

			@Override
			public Object createFromParcel(Parcel source) {

				RankingCatInfo info = new RankingCatInfo();
				
				info.catName = source.readString();
				info.catUrl = source.readString();
				
				 return info;
			}

			@Override
			public Object[] newArray(int size) {
				return null;
			}
	    };

	    
	    @Override
		public void writeToParcel(Parcel dest, int flags) {
			
	    	 
	    	// Must stay catName and then catUrl to match createFromParcel.
	    	dest.writeString(catName);
	    	dest.writeString(catUrl);
	    }


		@Override
		public int describeContents() {

			// No file descriptors are written, so no content flags are reported.
			return 0;
		}
	    
}
