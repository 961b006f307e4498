package com.galrotix.newringtone;

import com.galrotix.newringtone.appspacedata.constant.Glob;

import java.io.File;

public class FileWalker {

	/**
	 * Adds the path of every .mp3 file under path, in all its subfolders, to Glob.fileList.
	 */
	public void walk(String path) {
		File[] files = new File(path).listFiles();
		// Null for an unreadable folder or for something that is not a folder, which then adds
		// nothing.
		if (files == null) {
			return;
		}
		// Paths are added in listFiles order, which is not sorted.
		for (File file : files) {
			if (file.isDirectory()) {
				walk(file.getPath());
			} else if (file.getName().toLowerCase().endsWith(".mp3")) {
				Glob.fileList.add(file.getPath());
			}
		}
	}
}
