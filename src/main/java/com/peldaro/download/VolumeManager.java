package com.peldaro.download;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * file manageer
 */
public class VolumeManager {
	private List<File> fileList ;
	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks= new ArrayList<AsyncTask<Void, Void, Boolean>>() ;
	
	/**
	 * delete local file
	 * @param file file instance
	 * @return boolean whether to delete local file succed
	 */
	public boolean delFile(File file){
		return FileUtil.deleteFile(file) ;
	}
	
	/**
	 * calculate totoa file volumn
	 * @return total local  directory
	 */
	 public String getTotalVolumeSize(){
		return VolumeSize.getSDTotalSize() ;
	 }
	
	/**
	 * calculate total avaliable directory size
	 * @return avaliable local directory size
	 */
	 public String getAvaliableSize(){
		 return VolumeSize.getSdAvaliableSize() ;
	 }
	 
	 /**
	  * async search file task 
	  * @param asyncTask  target async task
	  */
	 public void putAsyncTask(AsyncTask<Void,Void,Boolean> asyncTask){
		 // execute() starts the task at once and returns the same task, which is kept in the list.
		 this.mAsyncTasks.add(asyncTask.execute()) ;
	 }
	 /**
	  * search files under root path
	  * @param path file root path
	  */
	 public void  searchData(String path){
		 this.searchViewData(path) ;
	 }
	 
	 /**
	  * async search file 
	  * @param path file root path
	  */
	 public void  searchViewData(final String path){
		 this.putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected void onPreExecute() {
				 
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				try{
					// Assigned on the background thread and read in onPostExecute on the main
					// thread.
					fileList = FileUtil.getFileListByPath(path) ;
				}catch(Exception e){
				   // Any failure returns false and leaves fileList as it was; the listing is then
				   // skipped.
				   return false ;
				}
				return true ;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// fileList is read only when the search succeeded.
				if(result){
					//print found file names
					for(File file : fileList){
						System.out.println("file name:" + file.getName()) ;
					}
				}
			}
		}) ;
	 }
	 
	 public long getSDPercent(){
			return  VolumeSize.getSDPercent() ;
	 }
	 
	 
}
