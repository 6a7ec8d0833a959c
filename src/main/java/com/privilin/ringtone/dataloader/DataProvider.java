package com.privilin.ringtone.dataloader;

import android.content.Context;

import com.privilin.ringtone.dataloader.net.HttpRequestionFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Single shared instance that starts requests and routes each result to a new DataHolder.
 */
public class DataProvider {

   private static DataProvider instance;

   private DataProvider()
   {
   }

   /**
    * Created on first call and reused after that.
    */
   public static DataProvider getInstance()
   {
      if(instance == null){
         instance = new DataProvider();
      }
      return instance;
   }

   public void getDataWithContext(Context paramContext, String paramString1, DataListener paramDataListener, int paramInt)
   {
      getDataWithContext(paramContext, paramString1, paramDataListener, paramInt, true);
   }

   public void getDataWithContext(Context paramContext, String paramString1, DataListener paramDataListener, int paramInt, boolean paramBoolean)
   {
      getDataWithContext(paramContext, paramString1, paramDataListener, paramInt, paramBoolean, 0L);
   }

   /**
    * The holder gets no URL. The GET is sent with no body.
    */
   public void getDataWithContext(Context paramContext, String url, DataListener dataListener, int paramInt, boolean paramBoolean, long paramLong)
   {
      DataHolder dataholder = new DataHolder(this,dataListener, paramInt);
      HttpRequestionFactory.getString(url, dataholder, "GET", null);
   }

   public void postDataWithContext(Context context, String url, DataListener dataListener, int paramInt,HashMap<String, String> paramMap)
   {
      byte[] arrayOfByte = null;
      if ((paramMap != null) && (paramMap.size() > 0)) {
         StringBuffer localStringBuffer = new StringBuffer();
         Iterator localIterator = paramMap.keySet().iterator();
         while (localIterator.hasNext())
         {
            String str2 = (String)localIterator.next();
            localStringBuffer.append(str2);
            localStringBuffer.append("=");
            localStringBuffer.append((String)paramMap.get(str2));
            localStringBuffer.append("&");
         }
         // Drops the trailing '&'. For example {a=1, b=2} becomes "a=1&b=2", with pairs in HashMap
         // iteration order. A null or empty map sends a null body.
         String str1 = localStringBuffer.substring(0, -1 + localStringBuffer.length());
         arrayOfByte = str1.getBytes();
      }
      DataHolder dataHolder= new  DataHolder(this,dataListener,paramInt);
      HttpRequestionFactory.getString(url, dataHolder, "POST", arrayOfByte);
   }

   public static abstract interface DataListener
   {
      public abstract void onDataReady(DataHolder paramDataHolder);
      public abstract void onNoData(int paramInt);
   }
}
