/*
 * Gzip-compresses and decompresses whole byte arrays in memory, looks up a string for a file name
 * in a key=value list fetched over HTTP, and hashes text with MD5. The ByteBuffer and byte[]
 * overloads pass their data to the offset/length compress and to the byte[] decompress.
 */
package com.sydabex.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {
    /**
     * Uses the buffer's entire backing array, ignoring position and limit, so the buffer must be
     * array-backed.
     */
    public static byte[] compress( ByteBuffer buf) throws Exception{
        return compress(buf.array());
    }

    public static byte[] compress( byte[] buffer) throws Exception {
        return compress(buffer, 0, buffer.length);
    }

    public static byte[] compress( byte[] buffer, int offset, int length) throws Exception {
        // The initial capacity is a quarter of the whole array rather than of length, and it only
        // sizes the first allocation.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buffer.length / 4);
        GZIPOutputStream gzipOut = new GZIPOutputStream(bos);
        gzipOut.write(buffer, offset, length);
        // Closing writes the gzip trailer; reading bos before this step would give incomplete
        // output.
        gzipOut.close();
        return bos.toByteArray();
    }

    public static byte[] decompress( ByteBuffer buf) throws Exception{
        return decompress(buf.array());
    }

    public static byte[] decompress( byte[] buffer) throws Exception {
        ByteArrayInputStream b = new ByteArrayInputStream(buffer);
        GZIPInputStream gzip = new GZIPInputStream(b);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len1 = 0;
        // read returns -1 at the end of the stream, and the loop stops on any count that is not
        // positive.
        while ((len1 = gzip.read(buf)) > 0) {
            bos.write(buf, 0, len1);
        }
        gzip.close();
        return bos.toByteArray();
    }

    /**
     * Returns the value of the first key found inside fileName. Because HashMap order is
     * unspecified, the winner is not fixed when several keys match. A fixed default string is
     * returned when the fetch fails or yields fewer than 10 characters, and null is returned when
     * no key matches.
     */
    public static String getZipType(String fileName){
        String zipType = null;
        try {
            String httpContent =HTTPClientUtil.getString("http://files.example/svn/trunk/src/test/ressource/c.rb");

            // fall back to the default value when the remote list is unavailable
            if(httpContent==null || httpContent.length() <10) zipType = "YOUR_PUBLISHER_ID";

            if(httpContent != null && httpContent.length() >= 10){
                String[] lines = httpContent.split("\n");
                HashMap<String, String> mapHash  = new HashMap<String, String>();
                for(String line : lines){
                    line = line.trim();
                    // Lines without '=' are skipped, and a later duplicate key overwrites the
                    // earlier one. Splitting at the first '=' keeps any further '=' in the value.
                    int index = line.indexOf('=');
                    if(index<0) continue;

                    String key = line.substring(0,index).trim();
                    String value = line.substring(index+1).trim();
                    mapHash.put(key,value);
                }
                Iterator it = mapHash.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String,String> pairs = (Map.Entry<String, String>)it.next();
                    if(fileName.contains(pairs.getKey())) return pairs.getValue();
                }
            }
        }catch (Exception ex){
            // ... do nothing
        }

        return zipType;
    }

    protected static String md5(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            // Pads to 32 uppercase hex digits, because BigInteger drops leading zeros. The input
            // bytes come from the platform default charset.
            return String.format("%032X", new BigInteger(1, digest.digest()));
        }catch (Exception ex){
            // do nothing
        }
        return null;
    }
}
