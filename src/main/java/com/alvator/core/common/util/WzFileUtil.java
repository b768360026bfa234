package com.alvator.core.common.util;

import java.io.File;

public class WzFileUtil {

	private WzFileUtil() {
	}

	/**
	 * Deletes the directory and everything below it; true when it is gone.
	 */
	public static boolean deleteDirectory(File directory) {
		File[] files = directory.listFiles();
		// listFiles gives null for a plain file, so a file is deleted directly.
		if (files != null) {
			for (File file : files) {
				deleteDirectory(file);
			}
		}
		return directory.delete();
	}

}
