/*
 * Reads and writes small text files relative to the app's internal files directory, reads bundled
 * assets, and measures or empties directory trees. Reads return null instead of throwing when a
 * file is missing or unreadable, and writes print failures instead of throwing, so callers such as
 * AppConfigStore must treat null as no data.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileUtils {
	public static String readAsset(Context context, String assetName) {
		String content = null;
		try {
			content = readStream(context.getAssets().open(assetName));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return content;
	}

	public static String readFile(Context context, String fileName) {
		String content = null;
		// fileName is appended as-is, so it must begin with a separator, as
		// "/yueke/config/app_config.json" does.
		File file = new File(context.getFilesDir().getAbsolutePath() + fileName);
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				content = readStream(is);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return content;
	}

	public static void writeFile(Context context, String fileName, String fileText) {
		File file = new File(context.getFilesDir().getAbsolutePath() + fileName);
		FileOutputStream fos = null;
		try {
			// 先按完整路径建目录再删掉最后一级，以确保父目录存在
			file.mkdirs();
			file.delete();
			fos = new FileOutputStream(file);
			// The text is encoded with the platform default charset, and readStream decodes with
			// the same default.
			fos.write(fileText.getBytes());
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static String readStream(InputStream is) throws IOException {
		return new String(readBytes(is));
	}

	public static byte[] readBytes(InputStream is) throws IOException {
		// The stream is read into one buffer sized by available() and is closed here, so the
		// caller does not need to close it.
		int size = is.available();

		byte[] buffer = new byte[size];
		is.read(buffer, 0, size);
		is.close();

		return buffer;
	}

	public static long getDirSize(File dir) {
		long size = 0;
		File[] fileAry = dir.listFiles();
		if (fileAry != null) {
			for (int i = 0; i < fileAry.length; i++) {
				if (fileAry[i].isDirectory()) {
					size = size + getDirSize(fileAry[i]);
				} else {
					size = size + fileAry[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * Deletes files recursively but leaves every directory in place, including the one passed in.
	 */
	public static void deleteDir(File file) {
		File files[] = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else {
					deleteDir(files[i]);
				}
			}
		}
	}
}
