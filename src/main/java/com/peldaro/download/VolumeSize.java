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
	
	public static String FormetFileSize(long paramLong)
    {
     DecimalFormat localDecimalFormat = new DecimalFormat("#.00");
        // Units step at 1024 B, 1 MiB, 1 GiB and 1 TiB. For example, 1536 gives "1.50K". "#.00"
        // drops the leading zero, so 0 gives ".00B".
        if (paramLong < 1024L)
           return String.valueOf(localDecimalFormat.format(paramLong)) +"B";
     if (paramLong < 1048576L)
            return String.valueOf(localDecimalFormat.format(paramLong / 1024.0)) +"K"; 
        if (paramLong < 1073741824L)
              return String.valueOf(localDecimalFormat.format(paramLong / 1048576.0)) +"M"; 
        if (paramLong < 1099511627776L)
              return String.valueOf(localDecimalFormat.format(paramLong / 1073741824.0)) +"G"; 
     return    String.valueOf(localDecimalFormat.format(paramLong / 1099511627776.0)) +"T"; 
   }
   
	public static long getSDPercent(){
		File sdcardDir = Environment.getExternalStorageDirectory();  
        StatFs statFs = new StatFs(sdcardDir.getPath());  
		
        int blockCount= statFs.getBlockCount();
        int availiableBlocks = statFs.getAvailableBlocks();

        // Share of free blocks, truncated to a whole percent. For example, 250 free of 1000 gives
        // 25.
        return (long)((float)availiableBlocks/(float)blockCount * (float)100.0);
		
}
   // 计算出SD卡的总容量
   public static String getSDTotalSize(){  
         File sdcardDir = Environment.getExternalStorageDirectory();  
        StatFs statFs = new StatFs(sdcardDir.getPath());  

         // Held as long so the product below is computed in long. For example, 4096 × 1,000,000 =
         // 4,096,000,000, which exceeds int.
         long blockSize = statFs.getBlockSize();  

         long blockCount = statFs.getBlockCount();  

         long size = blockCount * blockSize;  

        return FormetFileSize(size); 
    } 
   // 计算出SD卡的已用容量
   public static String getUsedSize(){  
       File sdcardDir = Environment.getExternalStorageDirectory();  

       StatFs statFs1 = new StatFs(sdcardDir.getPath());  

       long blockSize1 = statFs1.getBlockSize();  

       long blockCount1 = statFs1.getBlockCount();  

       long nDiff = statFs1.getAvailableBlocks();  

       // Used space is all blocks minus available blocks, times the block size.
       long nSDCardUsedSize  = (blockCount1 - nDiff) * blockSize1;  

       return FormetFileSize(nSDCardUsedSize); 
   } 
   // 计算出SD卡的剩余的容量
   public static String getSdAvaliableSize(){      
       File sdcardDir = Environment.getExternalStorageDirectory();  

       StatFs statFs1 = new StatFs(sdcardDir.getPath());  

       long blockSize1 = statFs1.getBlockSize();  

       long nSDFreeSize = statFs1.getAvailableBlocks();  

       long nSDCardAvailSize  = nSDFreeSize*blockSize1;  

       return FormetFileSize(nSDCardAvailSize); 
   } 
   
   /**
    * Same figure as getSdAvaliableSize, but returned as raw bytes for arithmetic instead of text.
    */
   public static long getSdcardAvaliableSize(){      
       File sdcardDir = Environment.getExternalStorageDirectory();  

       StatFs statFs1 = new StatFs(sdcardDir.getPath());  

       long blockSize1 = statFs1.getBlockSize();  

       long nSDFreeSize = statFs1.getAvailableBlocks();  

       long nSDCardAvailSize  = nSDFreeSize*blockSize1;  

       return nSDCardAvailSize ; 
   } 
}
