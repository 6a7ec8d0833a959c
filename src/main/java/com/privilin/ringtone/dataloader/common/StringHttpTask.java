/*
 * Runs an HTTP request on a pool thread and delivers the response body as a String to a
 * DataLoaderFinish callback. setUrl and setParamArrayOfByte prepare the request, and setOnfinish
 * must be called before execute. execute hands off to HttpTask, whose handler later calls
 * onPostExecute on the task's creating thread. doInBackground sends a form POST when body bytes
 * are present and a GET otherwise, and returns the body only on status 200.
 */
package com.privilin.ringtone.dataloader.common;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;

import com.privilin.ringtone.dataloader.net.DataLoaderFinish;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class StringHttpTask extends HttpTask {

    /**
     * Shadows HttpTask.url: setUrl writes this field and doInBackground reads it, while execute
     * also copies it into the parent's field.
     */
    String url;
    DataLoaderFinish dataFinish;

    public StringHttpTask(String tag) {
        super(tag);
    }

    @SuppressLint("NewApi")
    @Override
    protected Object doInBackground(byte[] data) {
        // With no URL set, the task still completes and the callback receives null.
        if (url == null)
            return null;
        boolean isGet = false;
        HttpGet get = null;
        HttpPost post = null;
        String result = null;
        // Body bytes in "key=value&..." form are sent as a POST form; otherwise a GET is made
        if (data != null && data.length > 0) {
            // The bytes are decoded with the platform charset. Example: "a=1&b=x=y&c&d=" gives the
            // pairs (a, 1) and (b, x=y), because the value is everything after the first '='. "c"
            // and "d=" are dropped because split("=") gives each of them only one element.
            String body = new String(data);
            String[] paramsAll = body.split("&");
            post = new HttpPost(url);
            isGet = false;
            try {
                List<NameValuePair> list = new ArrayList<NameValuePair>(
                        paramsAll.length);
                for (String param : paramsAll) {
                    String[] kv = param.split("=");
                    String value = StringUtils.substringAfter(param, "=");
                    String name = StringUtils.substringBefore(param, "=");
                    if (kv.length > 1) {
                        BasicNameValuePair pair = new BasicNameValuePair(name, value);
                        list.add(pair);
                    }
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
                        "UTF-8");
                post.setEntity(entity);
            } catch (Exception e1) {
                // If building the entity fails, the POST is still sent, without a body.
                e1.printStackTrace();
            }
        } else {
            get = new HttpGet(url);
            isGet = true;
        }
         // Each call makes a new client, given this string as its user agent; finally closes it
         // whatever the outcome.
         AndroidHttpClient httpClient = AndroidHttpClient
                .newInstance("cnr");
        try {
            HttpResponse response;
            if (isGet)
                response = httpClient.execute(get);
            else
                response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, or an IOException, gives null. Other runtime exceptions
            // escape, the future fails and no callback is posted.
            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
                return result;
            }

        } catch (IOException e) {

        } finally {

            httpClient.close();

        }
        return null;
    }

    /**
     * Example: {0x0A, (byte)0xFF} gives "0AFF". Masking with 0xFF turns -1 into 255, so no
     * sign-extended prefix appears, and single digits get a leading zero. An empty array gives an
     * empty string.
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    public final void setUrl(String address) {

        // Null and the literal text "null" are ignored and any earlier URL is kept; otherwise
        // surrounding whitespace is trimmed.
        if (address != null && !address.equals("null")) {
            url = address.trim();
        }
    }

    public final void execute() {
        Object[] objects = new Object[] { url };
        super.execute(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // Runs on the handler's thread; unless setOnfinish has set dataFinish, this throws a
        // NullPointerException there.
        dataFinish.downloadEnd(this, object);
    }

    public final void setOnfinish(DataLoaderFinish df) {
        dataFinish = df;
    }

}
