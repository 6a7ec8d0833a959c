/*
 * Downloads a URL into a temporary file (the destination path plus ".tmp") and renames it to the
 * destination once the byte count reaches the expected total. If an earlier partial file exists,
 * the download resumes from its saved byte count. Progress is kept on the DownloadRequest:
 * downloadSize counts all bytes, totalSize holds the expected length, mtemdownsize counts this
 * session's bytes, and a status string is set. The read loop runs only while the status is
 * "status_start". Each state change is reported first to every listener registered here, then to
 * the request's own listener. downloadFile and writeToFile are separate stream-to-file copies that
 * doDownload does not call.
 */
package com.peldaro.download;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * 执行下载的工具类 功能： １．支持断点续传 ２．将下载过程中的进度，速度下载状态通过监听器返回
 *
 */
public class HttpDownloader {

	private int downloadPercent = 0; // 下载进度
	/**
	 * Last computed speed in KB/s, overwritten on every read and copied onto the request.
	 */
	private int downloadSpeed = 0; // 下载速度
	/**
	 * Whole seconds since the read loop began, floored at 1 so the speed division never divides by
	 * zero.
	 */
	private int usedTime = 0; // 所使用时间

	// For speed Calculate
	private long startTime;
	private long curTime;
	private long startTimepase;
	private long zantingTime;
	private long mdownloadsize;
	//多文件下载监听器集合
	private List<DownloadListener> mDownloadListeners = new ArrayList<DownloadListener>() ;

	/**
	 * 下载文件，开启断点机制，支持数据重连 使用临时文件方式，下载完成即时重命名，如果在下载中出现IO异常等都记为暂停状态
	 * @param request
	 *            下载句柄，拿到句柄就可以操作有监视当前下载状态
	 * @return 0: 下载结束（完成、暂停或出错），3：读取数据时发生IO异常，已记为暂停
	 */
	public int doDownload(DownloadRequest request) {
		
		//httpurl connetion object
		HttpURLConnection conn = null ;
		//real download data target local path
		File downloadPath  ;
		//temp file name
		String tempPath = request.getDestUri() + TEMP_SUFFIX ;
		//内存输入流句柄
		InputStream inputStream = null;
		//把内存数据输出到内地
		OutputStream outputStream = null ;
		//创建url对象
		URL url  ;
		//定义一个buffer 从内存流里面读取到sdcard的数据
		byte []buf  ;
		//读取数据流计数
		int readBytes  ;
		// Running total written back to the request after each read; it includes bytes kept from
		// an earlier partial run.
		long tempWith = 0 ;
		//return code
		int errorCode = 0 ;
		
		// An exception outside the inner read block (bad URL, failed connect, file that cannot be
		// opened) reaches the outer catch, which sets status_error and returns 0.
		try { 
				//连接HttpUrlConnection
				url = new URL(request.getSrcUri());
		        conn = (HttpURLConnection)url.openConnection();  
		        //连接超时时间
		        conn.setConnectTimeout(5000);  
		        //请求方式，工具类请不要再此写除了GET 之外的数据请求方式，如果有使用不到的功能，请在子类写，不要来修改
		        conn.setRequestMethod("GET");                         
		        //加入请求数据头
		        conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");  
		        
		        conn.setRequestProperty("Accept-Language", "zh-CN");                    
		        conn.setRequestProperty("Referer", request.getSrcUri());    
		        conn.setRequestProperty("Charset", "UTF-8");
		        // The temp path is opened, not the final destination; missing parent folders are
		        // created.
		        downloadPath = setupFile( tempPath) ;
		        
		        // With no temp file on disk, a saved byte count from an earlier run matches
		        // nothing, so the resume offset goes back to 0.
		        if(!downloadPath.exists()){
		        	request.setDownloadSize(0);
		        }
		        
		        //file is already downloaded before
		        if(downloadPath.length()>0){
		        	
		        	// Asks only for the bytes after the saved count; e.g. downloadSize 4000 and
		        	// totalSize 10000 send "bytes=4000-10000". The file is opened in append mode
		        	// so the new bytes follow the kept ones.
		        	conn.setRequestProperty("Range", "bytes=" + request.getDownloadSize() +"-"+ request.getTotalSize());	
		        	
		        	outputStream = new FileOutputStream(downloadPath,true) ;
		        }else{	//直接写文件
		        	 outputStream = new FileOutputStream(downloadPath) ;
		        }
	
		        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		        conn.setRequestProperty("Connection", "Keep-Alive");  
		        conn.setRequestProperty("content-type", "text/html");
		        
		        // Every request header must be set before this call, because connect sends them.
		        conn.connect();
		       
		        //只接受200和206（断点续传）响应
		        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK && 
		        	    conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
		        {
		        	// Clears the session byte count so no stale speed carries over; notifyError
		        	// then sets status_error and informs the listeners.
		        	request.setMtemdownsize(0);
		        	request.setDownloadStatus("status_error");
		            notifyError(request) ;		        	
		        }else{
		        	//get downloaded data file
					try {

						inputStream = conn.getInputStream();
						// A 200 to a resumed request ignored its Range and carries the whole file,
						// so the kept bytes go and the file is written again from its start.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && downloadPath.length() > 0) {
							outputStream.close();
							outputStream = new FileOutputStream(downloadPath);
							request.setDownloadSize(0);
						}
						// This is -1 when the server sends no length (or past 2 GB); the end of the
						// stream then gives the total below. On a resumed request it is only the
						// remaining length, which is why totalSize is set only while downloadSize is 0.
						long filesize = conn.getContentLength();
						
						//首次下载时记录文件总大小
						if(request.getDownloadSize()==0){
							// On a fresh 200 with Content-Length 10000, totalSize becomes 10000;
							// on a resume the earlier value is kept.
							request.setTotalSize(filesize);
						}
					
						buf = new byte[800096];
						
						// notifyStart sets status_start, which the loop condition below requires;
						// without it no bytes would be read.
						notifyStart(request);
						//开始下载数据
						
						startTime = System.currentTimeMillis();
						// Status is checked before each read, so a status change made on the
						// request (e.g. to status_pause) stops the loop after the current chunk.
						while(request.getDownloadStatus().equals("status_start") &&
								((readBytes = inputStream.read(buf, 0, buf.length)) != -1)){
							outputStream.write(buf, 0, readBytes);
							
							tempWith = request.getDownloadSize()+readBytes ;
							request.setDownloadSize(tempWith);
							
							// downloadSize above counts every byte in the file, while this
							// session-only count drives the speed figure.
							long mdownloadsize = request.getMtemdownsize()+readBytes ;
							request.setMtemdownsize(mdownloadsize);
							//re-calculate downloading speed
						     curTime = System.currentTimeMillis();
						     // Speed is the average over the session. For example, 2,048,000 bytes
						     // after 4 s gives 2,048,000/4/1024 = 500 KB/s. Because seconds are
						     // truncated, the first second counts as 1.
						     usedTime = (int)((curTime-startTime)/1000);
						     if(usedTime == 0){
						      usedTime = 1;
						     }
						     //当前下载速度
						     downloadSpeed = (int)((mdownloadsize/usedTime)/1024);
						     request.setDownloadSpeed(downloadSpeed);							
								
							//此刻可以通知达到通知UI的逻辑
							notifyProgress(request) ;
							//暂停就退出
							if(request.getDownloadStatus().equals("status_pause")){ //download paused
								break;
							}
							
						}
						outputStream.flush();
						//下载完成了，不管是成功还是失败，都把当前临时下载速度设置为0
						request.setMtemdownsize(0);
						request.setDownloadSpeed(0);
						// Without a known length, a stream read to its end (still status_start, not
						// paused) is the whole file.
						if (request.getTotalSize() < 0 && request.getDownloadStatus().equals("status_start")) {
							request.setTotalSize(request.getDownloadSize());
						}
						//如果数据已经下载完成了，可以不用在循环里面判断了
						if(request.getTotalSize() == request.getDownloadSize() && 
								!request.getDownloadStatus().equals("status_complete")){
							//rename tempfile to real file name
							downloadPath.renameTo(new File(request.getDestUri()));
							//重新设置临时速度，避免在UI因为最后更新时候的不准确
							request.setDownloadSpeed(0);
							request.setMtemdownsize(0);
							request.setDownloadStatus("status_complete");
							
							// Records when the download completed.
							request.setMlastTimeStamp(System.currentTimeMillis());

							
							// Sets status_complete again and notifies the global listeners, then
							// the request's own.
							notifyComplete(request) ;
							outputStream.close();
						}else{	//暂停了，但是下载完成了一部分
						
							//通知ui下载暂停
							notifyProgress(request) ;
						}
						outputStream.close();

					}catch(IOException iex){
						// A read or write failure counts as a pause, not an error. The written
						// bytes stay in the temp file and downloadSize holds their count, so a
						// later call can resume. The method returns 3 only for this case.
						outputStream.close();
						errorCode = 3 ;
						//通知ui下载暂停
						request.setDownloadSpeed(0);
						request.setDownloadStatus("status_pause");
						notifyProgress(request) ;
					}
		

		        }


			} catch (Exception e) {
				e.printStackTrace() ;
				request.setMtemdownsize(0);
				request.setDownloadStatus("status_error");
				notifyError(request) ;
			} finally{
				
				//下载结束后，关闭流
				try {
					// The input stream and the connection are released here on every path that
					// reaches this block.
					if (inputStream != null) {
						inputStream.close() ;
					}
					if (conn != null) {
						conn.disconnect() ;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		
		// Returns 0 for completion, for a pause from the loop, and for errors; returns 3 only for
		// the IO-failure pause.
		return errorCode ;
	}

	/**
	 * 
	 * @param in
	 *            http response content
	 * @param append
	 *            if continue download or re-download
	 * @return whether download process succed
	 */
	public static Boolean downloadFile(InputStream in, long contenLGTH,
			String drpath, String fileName, Context context,
			DownloadRequest dRequest, boolean append, long existingFileSize) {

		// Becomes true only when the network check passes and a non-empty file ends within 1000
		// bytes of contenLGTH; any exception leaves it false.
		boolean success = false;

		String estimationsPartsOfTime[];
		int stepsToUpdateTimeEstimations = 0;
		long previouslyDownloadedFileSize = 0;
		long currentDownloadBytes = 0;
		long startinTime = 0;
		int lengthOfFile = 0;
		startinTime = System.currentTimeMillis(); // init calculating estimates
													// feature
		lengthOfFile = (int) contenLGTH;

		try {
			// With no network nothing is written and false is returned; the input stream is still
			// closed in finally.
			if (DQUtilityNetwork.isNetworkAvailable(context)) {
				File folder = new File(drpath, "");
				folder.mkdirs();
				File videoFile = new File(drpath, fileName);
				FileOutputStream output = new FileOutputStream(videoFile,
						append);

				// 判断是否续传
				if (append) {
					// When appending, the count starts from the kept size; e.g. 5000 kept plus
					// 3000 read gives a total of 8000, which is then compared against contenLGTH.
					previouslyDownloadedFileSize = existingFileSize;
				}
				byte data[] = new byte[1024];
				long total = previouslyDownloadedFileSize;
				int count;
				while (dRequest.getDownloadStatus() == "status_start"
						&& (count = in.read(data)) >= 0) {

					total += count;
					if (currentDownloadBytes != -1)
						currentDownloadBytes += count;

					// Update time estimations every 75 reads
					if (stepsToUpdateTimeEstimations >= 75) {
						stepsToUpdateTimeEstimations = 0;
						estimationsPartsOfTime = DQUtilityNetwork
								.getDownloadingEstimates(startinTime,
										lengthOfFile, (int) total,
										currentDownloadBytes);
						estimationsPartsOfTime[1] = "0";
					}
					stepsToUpdateTimeEstimations++;
					output.write(data, 0, count);
				}
				output.close();

				// With contenLGTH 10000, a total of 9001 or more succeeds and 9000 fails.
				if (total > contenLGTH - 1000 && total > 0)
					success = true;
				else
					success = false;
			}
		} catch (SocketTimeoutException exx) {
			success = false;
			exx.printStackTrace();
		} catch (FileNotFoundException ex) {
			success = false;
			ex.printStackTrace();
		} catch (IOException eo) {
			success = false;
			eo.printStackTrace();
		} catch (Exception et) {
			success = false;
			et.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException eee) {
				eee.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 下载保存文件都在这里
	 * 
	 * @param is
	 *            内存输入流
	 * @param os
	 *            文件外存输出流
	 * @return 已下载的大小
	 * @throws IOException
	 */
	private long writeToFile(InputStream is, OutputStream os,
			DownloadRequest request) throws IOException {

		// Copies in 4096-byte chunks while the status is status_start, adding each chunk to
		// downloadSize and notifying progress. An IOException is printed and swallowed, so the
		// returned count is whatever was reached. Only the output stream is closed here.
		try {
			byte[] buffer = new byte[4096];
			int len;
			while(request.getDownloadStatus().equals("status_start") &&
					  ((len = is.read(buffer)) != -1)){
		            os.write(buffer, 0, len);
		            request.setDownloadSize(request.getDownloadSize()+len) ; 
		            notifyProgress(request) ;
		    }
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();	
		} finally{
			
			if( os != null){
				os.close() ;
			}
		}
		return  request.getDownloadSize();
	}
	
	//临时文件的后缀
	private static final String TEMP_SUFFIX = ".tmp" ;
	
	/**
	 * Creates missing parent folders but not the file itself, so exists() can still be false
	 * afterward.
	 */
	private File setupFile(String destUri) {
		File path = new File(destUri);
		// make sure the folder exists
		if (!path.getParentFile().exists()) {
			path.getParentFile().mkdirs();
		}
		
		return path ;
	}
	private static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * 添加多文件下载监听器
	 * @param listener 下载进度监听器
	 */
	synchronized void addDownloadListener( DownloadListener listener){
		// A listener that is already present is not added again, so it is called once per event.
		if(!mDownloadListeners.contains(listener))			
		this.mDownloadListeners.add(listener) ;
	}
	/**
	 * 删除多文件下载进度监听器
	 * @param listener 监听器实现
	 */
	synchronized void  removeDownloadListener(DownloadListener listener){
		this.mDownloadListeners.remove(listener) ;
	}
	/**
	 * 得到多任务下载监听器数量
	 * @return 监听器数量
	 */
	synchronized int getCount(){
		return mDownloadListeners.size() ;
	}
	//通知任务空闲
	private synchronized  void notifyidle(DownloadRequest request){
		//设置下载对象的状态为空闲
		request.setDownloadStatus("status_idle");
		//通知所有任务监听器
		for(DownloadListener l : mDownloadListeners){
			// The notifiers hold this object's lock, so adding or removing a listener waits until
			// a notification loop finishes.
			l.onIdie(request);
		}
		//通知当前任务监听器
		if(null != request.getDownloadListener()){
			request.getDownloadListener().onIdie(request);
		}
	}
	//通知任务启动
	private synchronized void  notifyStart(DownloadRequest request){
		//设置下载对象的状态为启动
		request.setDownloadStatus("status_start");
		//通知所有任务监听器
		for(DownloadListener l : mDownloadListeners){
			l.onStart(request);
		}
		//通知当前任务监听器
		if(null != request.getDownloadListener()){
			request.getDownloadListener().onStart(request);
		}
	}
	
	//通知任务下载完成
	private synchronized void  notifyComplete(DownloadRequest request){
		//设置下载对象的状态为完成
		request.setDownloadStatus("status_complete");
		//通知所有任务监听器
		for(DownloadListener l : mDownloadListeners){
			l.onComplete(request);
		}
		//通知当前任务监听器
		if(null != request.getDownloadListener()){
			request.getDownloadListener().onComplete(request);
		}
	}
	//通知任务下载中
	 public synchronized void  notifyProgress(DownloadRequest request){
		//通知所有任务监听器
		for(DownloadListener l : mDownloadListeners){
			// Unlike the other notifiers, this one leaves the request's status unchanged.
			l.onProgress(request);
		}
		//通知当前任务监听器
		if(null != request.getDownloadListener()){
			request.getDownloadListener().onProgress(request);
		}
	}
	
	private synchronized void  notifyError(DownloadRequest request){
		//设置下载对象的状态为出错
		request.setDownloadStatus("status_error");
		//通知所有任务监听器
		for(DownloadListener l : mDownloadListeners){
			l.onError(request);
		}
		//通知当前任务监听器
		if(null != request.getDownloadListener()){
			request.getDownloadListener().onError(request);
		}
		
	}
	
}
