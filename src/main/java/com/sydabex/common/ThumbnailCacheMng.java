/*
 * Stores and retrieves photo thumbnails as JPEG files in a folder per key on external storage,
 * naming each file after the photo title plus a check number. cachePhoto writes a bitmap under
 * title + "_x_" + (width × height × title length) mod CACHE_CHECK. getCacheFile finds a file by
 * that title prefix. getThumbnail decodes the file and returns it only when the check number
 * recomputed from the decoded size matches the name. Every public method catches its exceptions
 * and reports failure as null or false.
 */
package com.sydabex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.photostream.Flickr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailCacheMng {
	/**
	 * Modulus that keeps the check suffix below 10000; for a 100×75 bitmap titled "Sky", the
	 * product is 22500 and the suffix is 2500, giving "Sky_x_2500".
	 */
	public static final int CACHE_CHECK = 10000;
	
	public static Bitmap getThumbnail(String key, Flickr.Photo photo){
		try{
			File cache = getCacheFile(key,photo);
			if(cache == null) return null;
			String fileName = cache.getName();
			
			// the file name ends with a check value derived from the bitmap size and the title length
			long crc = Long.parseLong( fileName.substring(  (photo.getTitle() + "_x_").length() ));
			Bitmap bitmapThumpnail =  BitmapFactory.decodeFile(cache.getAbsolutePath());
			int size = bitmapThumpnail.getWidth() * bitmapThumpnail.getHeight() *  photo.getTitle().length() ;
			// A decoded bitmap whose size gives a different value falls through to null.
			if ( (size % CACHE_CHECK) ==  crc)  return bitmapThumpnail;
		}catch (Exception ex){
			
		}
		return null;
	}
	
	public static File getCacheFile(String key, Flickr.Photo photo){
		try{
			String cacheFoldel = "/sdcard/.cache/SydaBex/" + key + "/";
			File cacheDir = new  File(cacheFoldel);		    
			if(!cacheDir.exists())  cacheDir.mkdirs();
			
			String filePattern = photo.getTitle() + "_x_";	
			// listFiles gives null when the folder cannot be listed; the loop then throws, which
			// is caught and turned into null.
			File[] childrent = cacheDir.listFiles();
			for (File file : childrent) {
				// The first name with the prefix wins.
				if(file.getName().startsWith(filePattern)) {
					return file;						
				}
			}					
		}catch (Exception ex){
			
		}
		return null;	
	}
	
	public static boolean cachePhoto(String key, Flickr.Photo photo, Bitmap bm){
		try{
			String cacheFoldel = "/sdcard/.cache/SydaBex/" + key + "/";
			File cacheDir = new  File(cacheFoldel);		    
			if(!cacheDir.exists())  cacheDir.mkdirs();
			// The % applies to the whole product, because * and % group left to right, so this
			// matches the check in getThumbnail.
			int size = bm.getWidth() * bm.getHeight() * photo.getTitle().length()  % CACHE_CHECK;
		    String fileName = cacheFoldel + photo.getTitle() + "_x_" + size;
			// Refuses to write when the canonical path of the target lies outside the key folder,
			// for example when the title contains ".." segments.
			if(!isInside(cacheDir, new File(fileName))) return false;
			String cache = savePicture(bm, fileName);
			
			return (cache != null); 
			
		} catch (Exception exc){
			
		}
		return false;
	}

	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns the path on success, or null when the bitmap is null or when opening, compressing or
	 * closing fails. The close in finally repeats the earlier close, and any error from it is
	 * ignored, including when no stream was opened.
	 */
	private static String savePicture(Bitmap image, String imagePath) {
		final File imageFile = new File(imagePath);			
		File fileParent = imageFile.getParentFile();
		
		if(!fileParent.exists()) fileParent.mkdirs();
			
		FileOutputStream fos = null;
		try {
			if (image == null) {
                return null;
			}
			try {
                fos = new FileOutputStream(imageFile);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
          				
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return imagePath;
	}	
	
}
