/*
 * Builds File handles under the external storage root and creates the named folder chain when it
 * is missing; the returned file itself is not created on disk.
 */
package com.renvevex.helperpersonal.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	
	/**
     * 获取SD卡根目录路径
     */
    public static final String sdPath = Environment.getExternalStorageDirectory().toString();
    
    /**
     * 创建文件
     * @param dirPath 需要创建的文件夹的名字
     * @param fileName 需要新建文件的名字
     * @param fileExt 需要新建文件的扩展名（例如：fileName.txt）
     */
    public static File createFile(String dirPath, String fileName,String fileExt) {  
        
    
        String path = sdPath + "/" +dirPath;
        
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // fileExt is appended as is, so it must include its own dot: "log" with ".txt" gives
        // log.txt.
        return new File(dir,fileName+fileExt);
    }  
}
