/*
 * Small file-system helpers: one tests whether a path exists, the other makes a folder with its
 * parents and, when given a non-empty name, an empty file inside it.
 */
package com.bramero.app.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Creates the folder, and the file in it when a name is given.
	 */
	public static void createFile(String folder, String name) {
		new File(folder).mkdirs();
		// An empty name makes only the folder, and createNewFile leaves an existing file
		// untouched.
		if (name.length() > 0) {
			try {
				new File(folder, name).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
