/*
 * Puts plain text on the system clipboard and confirms with a short toast, and turns a byte count
 * into a readable size string using 1024-based units from B up to TB.
 */
package com.teldalin.phoenix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;

public class ClipboardUtils {

	public static void copyText(Context context, String str){
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("copy text", str));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();  
	}
	
	/**
	 * Divides by 1024 until the value drops below 1024, and that step count picks the unit
	 * pattern; for example 1536 bytes gives 1.5 with "#.## KB", printed as "1.5 KB". Zero or
	 * negative sizes return an empty string.
	 */
	public static String formatFileSize(long fileSize) {// 转换文件大小
		String fileSizeString = "";
		if(fileSize <= 0) {
			return fileSizeString;
		}
		
		String[] sizeFormats = new String[]{"# B", "#.## KB", "#.## MB", "#.## GB", "#.## TB"};
		double tempSize = fileSize;
		int length = sizeFormats.length;
		length = length > 0 ? length - 1 : 0;
		for (int idx = 0; idx < sizeFormats.length; idx++){
			if (tempSize < 1024) {
				length = idx;
				break;
			}
			tempSize = tempSize / 1024d;
		}
		
		DecimalFormat df = new DecimalFormat(sizeFormats[length]);
		fileSizeString = df.format(tempSize);
		return fileSizeString;
	}
}
