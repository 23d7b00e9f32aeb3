/*
 * Caches downloaded images as files on external storage and decodes them back into bitmaps.
 * cacheImage creates the cache folder if it is missing and, when the file is absent, starts a
 * CacheDownloadTask on a new thread; getCachedBitmap later reads that same file, so both must
 * build the file name the same way. Each file is named by the MD5 of the whole URL followed by the
 * URL's last path segment, so ".../a/b.png" becomes the hash plus "b.png".
 */
package com.dralelia.android.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dralelia.control.util.CommonUtils;

import java.io.File;

public class ImageCache {
	
	private String cacheDir = null;
	
	public ImageCache(){
		try{
			// If reading the external storage path throws, cacheDir stays null; cacheImage then
			// does nothing and getCachedBitmap returns null.
			cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" +File.separator + "data" + File.separator + "com.calsaren.dralelia" +
		    File.separator + "img"+File.separator;
		}catch(Exception e){
			cacheDir = null;
		}
		
	}
    private Uri getCachedUri(String url, File path)
    {
    	try {
        // Any exception from hashing, file checks or starting the thread is caught here and the
        // method returns null.
        String filename = CommonUtils.md5(url) + url.substring(url.lastIndexOf("/") + 1);
        File file = new File(path, filename);
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        // The download runs on its own thread and this returns null at once, so the first request
        // for a URL never gets a Uri.
        new Thread(new CacheDownloadTask(this, url, file)).start();
    	} catch (Exception e) {
    	}
        return null;
    }

    public void cacheImage(String url){
    	if(cacheDir != null){
        File path = new File(cacheDir);
        if(!path.exists()){
        	path.mkdirs();
        }
        getCachedUri(url, path);
    	}
    }

    public Bitmap getCachedBitmap(String url)
    {
    	Bitmap bmp = null;
        if(cacheDir != null){
    	String filename = CommonUtils.md5(url) + url.substring(url.lastIndexOf("/") + 1);
        File path = new File(cacheDir);
        File file = new File(path, filename);
        if(file.exists()) {
            BitmapFactory.Options op  = new BitmapFactory.Options();

            // A sample size of 1 decodes at full resolution; decodeFile returns null if the file
            // can't be decoded, and that null is returned.
            op.inSampleSize = 1;
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), op);
        }
        }

        return bmp;
    }
}
