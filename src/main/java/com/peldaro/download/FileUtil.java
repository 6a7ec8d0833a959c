/*
 * Walks download folders recursively, either to delete them or to collect their files.
 */
package com.peldaro.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the download folders.
 */
public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything under it.
	 */
	public static boolean deleteFile(File file) {
		// Children are deleted first because a folder must be empty to be deleted. Only the result
		// for the top file is returned.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * Every file under the given folder, subfolders included.
	 */
	public static List<File> getFileListByPath(String path) {
		List<File> fileList = new ArrayList<File>();
		// A missing path or a plain file gives null here, so the result is an empty list.
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					fileList.addAll(getFileListByPath(child.getPath()));
				} else {
					fileList.add(child);
				}
			}
		}
		return fileList;
	}
}
