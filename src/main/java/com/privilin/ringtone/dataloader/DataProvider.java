/*
 * Singleton entry point for network requests. Each GET or POST call creates a new DataHolder for
 * that request's listener and type and gives it to HttpRequestionFactory as the result callback.
 * The holder parses the response and reports to the DataListener. The shorter GET overloads supply
 * isNetwork true and cache 0.
 */
package com.privilin.ringtone.dataloader;

import android.content.Context;

import com.privilin.ringtone.dataloader.net.HttpRequestionFactory;

import java.util.HashMap;
import java.util.Iterator;

public class DataProvider {

   private static DataProvider instance;

   private DataProvider()
   {
   }

   public static DataProvider getInstance()
   {
      // Created lazily on the first call and shared afterwards.
      if(instance == null){
         instance = new DataProvider();
      }
      return instance;
   }

   public void getDataWithContext(Context context, String url, DataListener dataListener, int type)
   {
      getDataWithContext(context, url, dataListener, type, true);
   }

   public void getDataWithContext(Context context, String url, DataListener dataListener, int type, boolean isNetwork)
   {
      getDataWithContext(context, url, dataListener, type, isNetwork, 0L);
   }

   public void getDataWithContext(Context context, String url, DataListener dataListener, int type, boolean isNetwork, long cache)
   {
      DataHolder dataholder = new DataHolder(this,dataListener, type);
      HttpRequestionFactory.getString(url, dataholder, "GET", null);
   }

   public void postDataWithContext(Context context, String url, DataListener dataListener, int type,HashMap<String, String> params)
   {
      byte[] body = null;
      // Null or empty params send a null body.
      if ((params != null) && (params.size() > 0)) {
         StringBuffer buffer = new StringBuffer();
         Iterator iterator = params.keySet().iterator();
         while (iterator.hasNext())
         {
            String key = (String)iterator.next();
            buffer.append(key);
            buffer.append("=");
            buffer.append(params.get(key));
            buffer.append("&");
         }
         // Drops the trailing ampersand, so {a=1, b=2} becomes "a=1&b=2"; HashMap order is not
         // fixed, and getBytes uses the platform default charset.
         body = buffer.substring(0, buffer.length() - 1).getBytes();
      }
      DataHolder dataHolder= new  DataHolder(this,dataListener,type);
      HttpRequestionFactory.getString(url, dataHolder, "POST", body);
   }

   public interface DataListener
   {
      /**
       * DataHolder calls this with itself after parsing; read the field that matches the request
       * type.
       */
      void onDataReady(DataHolder dataHolder);
      void onNoData(int type);
   }
}
