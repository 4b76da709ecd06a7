/*
 * Static helpers for strings: splitting and joining on a separator, converting among arrays, lists
 * and sets, removing or replacing characters and substrings, fixed-width formatting, IPv4 text
 * checks, date parsing and reading a URL body as text. The methods are independent, except that
 * the one-argument separator methods default to SEPARATOR and split relies on matches.
 */
package com.sydabex.utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class StringUtil {
	
	public static final String SEPARATOR = " ";
	public static final String[] EMPTY_ARRAY = new String[0];
	
    public static boolean isEmpty(String str) {
        return str == null || str.length()==0;
    }
    
    /**
     * Uses the same byte-per-char read as HTTPClientUtil.getString, but prints the stack trace on
     * failure before returning null.
     */
    public static String getStringFromUrl(String address){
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
           ex.printStackTrace();
           
        }finally{
            try{
                if(input != null) input.close();
            }catch(Exception ex){
            }
            if(connect != null) connect.disconnect();
        }
        return dataContent;
    }
    
    public static boolean isIpAddress(String ipAddress) {
    	if(ipAddress==null || ipAddress.trim().length()==0) return false;
    	
    	String[] array = ipAddress.split("\\.", -1);
    	if(array.length==4){
    		for(String s : array){
    			try{
    				int k = Integer.parseInt(s);
    				if(k <0 || k >255)return false;
    			}catch(Exception ex){
    				return false;
    			}
    		}
    		return true;
    	}
    	return false;
    }

    public static final String joinStringArray(String[] array){
    	return joinStringArray(array, SEPARATOR);
    }
    
    public static final String joinStringArray(String[] array, String separator){
    	if(array==null) return null;
    	if(array.length==0) return "";
    	
    	StringBuilder b = new StringBuilder();
    	for(int i=0; i< array.length; i++){
    		b.append(array[i]); 
    		if(i<(array.length -1)) b.append(separator);
    	}
    	return b.toString();
    }
    
    /**
     * When both arrays are given, duplicates collapse and the result order is unspecified. When
     * one is null, the other array is returned as is, duplicates included.
     */
    public static final String[] merge(String[] array1, String[] array2) {
    	if(array1==null && array2==null) return null;
    	if(array1==null) return array2;
    	if(array2==null) return array1;
    
    	HashSet<String> set = new HashSet<String>();
    	for(String s : array1) set.add(s);
    	for(String s : array2) set.add(s);
    	
    	return toArray(set);
    }
    
    public static final String[] toStringArray(String string){
    	return toStringArray(string, SEPARATOR);
    }
    
    public static final String[] toStringArray(String string, String separator){
    	if(string==null || string.length()==0) return EMPTY_ARRAY;
    	// separator is a regular expression. Runs of separators give empty entries, so "a  b"
    	// gives "a", "", "b", while split drops trailing empty entries.
    	String[] array = string.split(separator);
    	for(int i=0; i< array.length; i++){
    		array[i] = array[i].trim();
    	}
    	
    	return array;
    }
    
    public static HashSet<String> toStringHashSet(String string){
    	HashSet<String> set = new HashSet<String>();
    	if(string==null || string.length()==0) return set;
    	// Repeated separators add a single "" entry to the set.
    	String[] array = string.split(SEPARATOR);
    	for(int i=0; i< array.length; i++){
    		set.add(array[i].trim());
    	}
    	
    	return set;
    }
    
    public static String[] toArray(Collection<String> collection ){
    	// The array is sized from size() before iteration, so the collection must not change
    	// during the copy.
    	String[] array = new String[collection.size()];
    	int i=0;
    	for(Iterator<String> it = collection.iterator(); it.hasNext(); i++){
    		array[i] = it.next();
    	}
    	return array;
    }
    
    public static List<String> toList(String[] array ){
    	List<String> list  = new ArrayList<String>();
    	for(String str: array){
    		list.add(str);
    	}
    
    	return list;
    }   
    
    public static String eatCharacter(String string, char ignoreChar){
    	if(string==null || string.length()==0) return string;
    	
    	char[] array = string.toCharArray();
    	StringBuilder b = new StringBuilder();
    	for(char c:array){
    		if(c!=ignoreChar){
    			b.append(c);
    		}
    	}
    	
    	return b.toString();
    }   
    
    public static String replaceCharacter(String string, char oldChar, char newChar){
    	if(string==null || string.length()==0) return string;
    	
    	char[] array = string.toCharArray();
    	StringBuilder b = new StringBuilder();
    	for(char c:array){
    		if(c==oldChar){
    			b.append(newChar);
    		} else {
    			b.append(c);
    		}
    	}
    	
    	return b.toString();
    }   
    
    public static String removeEndOfLine(String string){
    	if(string==null || string.length()==0) return string;
    	
    	char[] buf = string.toCharArray();
    	StringBuilder b = new StringBuilder();
    	for(char c:buf) {
    		// Drops line feed (10), carriage return (13) and form feed (12).
    		if(c==10 || c==13 || c==12){
    			continue;
    		}
    		b.append(c);
    	}
    	return b.toString();
    }
   
	public static Date parseToDate(String src, String dateFormat) {
    	//default format 
    	String format = "MM/dd/yyyy";
	    if(dateFormat!=null) format = dateFormat;

	    // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
	    // failing. A ParseException gives null.
	    SimpleDateFormat ts=new SimpleDateFormat(format);
	    Date date = null;
	    try{
	      date= new Date(ts.parse(src).getTime());
	      return date;
	    }catch(ParseException p){
	    }
	    return null;
	}
	
    /**
     * Scans from left to right and, at each position, tries the separators in array order; the
     * first match ends the current term, so order matters when one separator begins another.
     * "a,b;;c" with "," and ";" gives "a", "b", "", "c". The remaining tail is always added, so an
     * empty string gives one empty term.
     */
    public static final List<String> split(String string, String[] separator) throws Exception {
    	List<String> terms = new ArrayList<String> ();
    	char[][] separatorBuf = new char[separator.length][];
    	for(int i=0; i<separator.length; i++ ){
    		separatorBuf[i] = separator[i].toCharArray();
    	}
    	
    	char[] buf = string.toCharArray();	
    	int start = 0;
    	for(int i=0 ; i < buf.length; i++){
    		for(int j=0; j< separatorBuf.length ; j++){
    			if(matches(buf, i, separatorBuf[j])){			
    				terms.add(string.substring(start, i));
    				// Skips the rest of the matched separator; the loop's i++ then moves past its
    				// last char.
    				i += separatorBuf[j].length - 1;
    				start = i + 1;
    				break;
    			}
    		}
    	}   	
    	terms.add(string.substring(start));
    	
    	return terms;
    }
    
    /**
     * Compares with equals in order; a null array gives false.
     */
    static final boolean contans(String[] array, String match){
    	if(array!=null){
    		for(String s : array){
    			if(s.equals(match)) return true;
    		}
    	}
    	return false;
    }
    
    static final boolean matches(char[] buf, int position, char[] bufToMatch){
    	// Rejects a match that would run past the end of buf before comparing any chars.
    	if((bufToMatch.length + position) > buf.length) return false; 
    	
    	for(int i=0; i<bufToMatch.length; i++ ){
    		if(buf[position+i]!=bufToMatch[i] ) return false;
    	}
    	return true;
    }

    /**
     * Returns the first index whose element equals match, or -1 when the list is null or holds no
     * equal element.
     */
    public static final int findIndexInList(List<String> list, String match){
    	if(list!=null){
    		for(int i=0; i< list.size(); i++){
    			if( list.get(i).equals(match)) return i;
    		}
    		return -1;
    	}    	
    	return -1;
    }
        
    /**
     * Pads with spaces to exactly lenght, or cuts to lenght-3 chars plus "...". For example,
     * "abcdefgh" with 5 gives "ab..." and "ab" with 5 gives "ab   ".
     */
    public static String toString(Object value, int lenght){
    	if(value==null) return "NULL";
    	
    	String string = value.toString();  	
    	if(string.length() <=lenght) {
    		while(string.length() < lenght){
    			string += " ";
    		}
    		
    		return string;
    	} 
 
    	string = string.substring(0, lenght-3) + "...";
    	return string;
    }

    public static String eatString(String src, String string){
    	// string is used as a regular expression, so "." removes every character; metacharacters
    	// must be escaped to be matched literally.
    	return src.replaceAll(string, "");
    }
    
    public static String eatString(String src, String[] string){
    	for(String s: string){
    		src = eatString(src, s);
    	}
    	return src;
    }
    
    /**
     * Repeatedly cuts from the first from through the next to after it, both markers included, so
     * "a<b>c<d>e" with "<" and ">" gives "ace". Stops when either marker is missing, which leaves
     * an unmatched from in place.
     */
    public static String removeString(String src, String from, String to){
    	while(true){
    		int fromIdex = src.indexOf(from);
    		if(fromIdex < 0) return src;
    		int endIdex = src.indexOf(to, fromIdex + from.length());
    		if(endIdex < 0) return src;    		
    		src = src.substring(0, fromIdex) + src.substring(endIdex + to.length());
    	}
    }
}
