/*
 * Fetches text or a decoded bitmap from a URL and returns null on any failure. getString reads the
 * response one byte at a time. loadBitmapfromURL buffers the whole body in memory through copy and
 * then decodes it. Both release their streams through closeStream in finally.
 */
package com.sydabex.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPClientUtil {	
    /**
     * Each byte becomes one char, so multi-byte UTF-8 text is not decoded into its characters. The
     * stream and the connection are closed again in finally, so they are released even when
     * reading throws.
     */
    public static  String getString(String address){
        String dataContent = null;
        HttpURLConnection connect = null;
        InputStream input = null;
        try{
            URL url = new URL(address);
            connect = (HttpURLConnection)url.openConnection();
            connect.setDoInput(true);
            connect.setDoOutput(false);
            connect.connect();
           
            input = connect.getInputStream();
            StringBuffer dataBuff = new StringBuffer();
            int data;

            while(true){
                data = input.read();
                if(data == -1) break;
                dataBuff.append((char)data);
            }
            input.close();
            connect.disconnect();

            dataContent = dataBuff.toString();
            
        }catch(Exception ex){
            // do nothing;
        }finally{
            closeStream(input);
            if(connect != null) connect.disconnect();
        }
        return dataContent;
    }
    
    private static final int IO_BUFFER_SIZE = 4 * 1024;
    
    public static  Bitmap loadBitmapfromURL(String address){
    	Bitmap bitmap = null;
    	InputStream in = null;
        BufferedOutputStream out = null;
        
	    try {
	        in = new BufferedInputStream(new URL(address).openStream(), IO_BUFFER_SIZE);	 		        
	        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
	        out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
	        copy(in, out);
	        // The flush is needed before toByteArray, because up to IO_BUFFER_SIZE bytes may still
	        // sit in the BufferedOutputStream.
	        out.flush();

	        final byte[] data = dataStream.toByteArray();
	        // decodeByteArray returns null for bytes that are not a supported image, so a null
	        // result can also mean undecodable data.
	        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	    } catch (Exception e) {
	        Log.e("", "Could not load photo: " + address, e);
	    } finally {
	        closeStream(in);
	        closeStream(out);
	    }
	    
	    return bitmap;
    }
    
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
    
    /**
     * Accepts null so that finally blocks can pass streams that were never opened; close errors
     * are logged, not thrown.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e("Photostream", "Could not close stream", e);
            }
        }
    }  
}
