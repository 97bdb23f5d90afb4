/*
 * Downloads an image on a background thread, writes it as a JPEG under DCIM/Camera on external
 * storage, and asks the media scanner to index it. It then posts a success or failure toast back
 * through a Handler. The context from the latest call is kept in a static field that both the
 * toast and the scan broadcast use.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImageSaver {	
	
	/**
	 * Each saveImage call overwrites this field, so a save that finishes later toasts and
	 * broadcasts with whichever context was set last.
	 */
	private static Context appContext;
	
	public static void saveImage(Context context, String url){
		appContext = context;
		new Thread(saveTask(url)).start();
	}
	
	/**
	 * Each save has its own task, with its own URL, bitmap and result, so saves started together
	 * do not mix.
	 */
	private static Runnable saveTask(final String imageUrl) {
		return new Runnable(){       
        public void run(){    
        	Bitmap bitmap = null;
        	String saveResult;
        	try {
        		if(!TextUtils.isEmpty(imageUrl)){  
        			URL url = new URL(imageUrl);
        			InputStream inputStream = url.openStream();
        			bitmap = BitmapFactory.decodeStream(inputStream);
        			inputStream.close();
        		}
        		// No URL, or data that is no image: nothing to save.
        		if(bitmap == null){
        			// Sends a missing URL and undecodable data down the same failure path as
        			// network and file errors.
        			throw new IOException("no image at " + imageUrl);
        		}
        		saveBitmapToGallery(bitmap);
        		saveResult = "图片保存成功!";
        	}catch(IOException e){
        		saveResult = "图片保存失败!";
        		e.printStackTrace();
        	}
        	
        	// The message carries the result, which the handler shows.
        	resultHandler.sendMessage(resultHandler.obtainMessage(0, saveResult));
        }  
    };
	}
    
    /**
     * A Handler built without a Looper binds to the looper of the thread that first loads this
     * class, and result messages are delivered there.
     */
    private static Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};
	
	private static void saveBitmapToGallery(Bitmap bmp)throws IOException {
		
		File filePathDir = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera");
		if(!filePathDir.exists()){  
			filePathDir.mkdirs();
		}
		// A random UUID name keeps each save from overwriting earlier files.
		String fileName = UUID.randomUUID().toString()+".jpg";
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+fileName);
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
	    try {
	        // JPEG quality is 80, and the finally block closes the stream even when compress or
	        // flush throws.
	        bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	        bos.flush();
	    } finally {
	        bos.close();
	    }
	    
	    // The scan broadcast lets gallery apps list the new file without a rescan of the whole
	    // storage.
	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    intent.setData(Uri.fromFile(file));
	    appContext.sendBroadcast(intent);
	}
}
