/*
 * Reports the external storage directory's size, used space and free space through StatFs, as raw
 * bytes or as formatted strings. Formatted strings carry two decimals and a B, K, M, G or T unit
 * chosen by 1024-based thresholds.
 */
package com.peldaro.download;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
  * 格式化单位 
 */
public class VolumeSize {
	
	private  String totalSize ;
    private String avaliableSize ;
	
	public static String FormetFileSize(long fileSize)
    {
     // "#.00" always prints two decimals and drops a zero before the point, e.g. 0.5 prints ".50".
     DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (fileSize < 1024L)
           return decimalFormat.format(fileSize) +"B";
     // For example, 1536 bytes is 1536/1024.0 = 1.5, printed as "1.50K".
     if (fileSize < 1048576L)
            return decimalFormat.format(fileSize / 1024.0) +"K"; 
        if (fileSize < 1073741824L)
              return decimalFormat.format(fileSize / 1048576.0) +"M"; 
        if (fileSize < 1099511627776L)
              return decimalFormat.format(fileSize / 1073741824.0) +"G"; 
     return    decimalFormat.format(fileSize / 1099511627776.0) +"T"; 
   }
   
	public static long getSDPercent(){
		File sdcardDir = Environment.getExternalStorageDirectory();  
        StatFs statFs = new StatFs(sdcardDir.getPath());  
		
        int blockCount= statFs.getBlockCount();
        int availiableBlocks = statFs.getAvailableBlocks();

        // Gives the free share as a truncated whole percent; 250 available of 1000 blocks returns
        // 25.
        return (long)((float)availiableBlocks/(float)blockCount * (float)100.0);
		
}
   // 计算出SD卡的总容量
   public static String getSDTotalSize(){  
         File sdcardDir = Environment.getExternalStorageDirectory();  
        StatFs statFs = new StatFs(sdcardDir.getPath());  

         long blockSize = statFs.getBlockSize();  

         long blockCount = statFs.getBlockCount();  

         // Multiplied as longs, so totals past 2 GB do not wrap.
         long size = blockCount * blockSize;  

        return FormetFileSize(size); 
    } 
   // 计算出SD卡的已用容量
   public static String getUsedSize(){  
       File sdcardDir = Environment.getExternalStorageDirectory();  

       StatFs statFs = new StatFs(sdcardDir.getPath());  

       long blockSize = statFs.getBlockSize();  

       long blockCount = statFs.getBlockCount();  

       long availableBlocks = statFs.getAvailableBlocks();  

       // Used space is the total blocks minus the available blocks, times the block size.
       long nSDCardUsedSize  = (blockCount - availableBlocks) * blockSize;  

       return FormetFileSize(nSDCardUsedSize); 
   } 
   // 计算出SD卡的剩余的容量
   public static String getSdAvaliableSize(){      
       File sdcardDir = Environment.getExternalStorageDirectory();  

       StatFs statFs = new StatFs(sdcardDir.getPath());  

       long blockSize = statFs.getBlockSize();  

       long nSDFreeSize = statFs.getAvailableBlocks();  

       long nSDCardAvailSize  = nSDFreeSize*blockSize;  

       return FormetFileSize(nSDCardAvailSize); 
   } 
   
   /**
    * Same figure as getSdAvaliableSize, returned as raw bytes instead of a formatted string.
    */
   public static long getSdcardAvaliableSize(){      
       File sdcardDir = Environment.getExternalStorageDirectory();  

       StatFs statFs = new StatFs(sdcardDir.getPath());  

       long blockSize = statFs.getBlockSize();  

       long nSDFreeSize = statFs.getAvailableBlocks();  

       long nSDCardAvailSize  = nSDFreeSize*blockSize;  

       return nSDCardAvailSize ; 
   } 
}
