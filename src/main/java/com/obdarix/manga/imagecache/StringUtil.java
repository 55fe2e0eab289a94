/*
 * Static helpers for locale-stable case conversion, URL scheme checks, quiet dialog dismissal, MD5
 * hex digests, and turning a comma-separated list of indices into names.
 */
package com.obdarix.manga.imagecache;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
	public static String toUpperCaseUs(String s){
		if(s == null){
			// Null becomes the literal "NONE" rather than throwing.
			return "NONE";
		}
		
		// Locale.US keeps results independent of the device language; under a Turkish locale "i"
		// would uppercase to a dotted capital.
		return s.toUpperCase(Locale.US);
	}
	
	public static String toLowerCaseUs(String s){
		return s.toLowerCase(Locale.US);
	}

	public static boolean isFileUrl(String url){
		return url != null && url.startsWith("file:/");
	}
	
	public static boolean isHttpUrl(String url){
		return url != null && (url.startsWith("http:/") || url.startsWith("https:/"));
	}
	
	public static void dismissQuietly(ProgressDialog dialog){
		try{
			dialog.dismiss();
		}catch(Exception e){
			//Do nothing
		}
	}
	
	public static void releaseContext(Context context){
		// Intentionally does nothing
	}
	
	/**
	 * Each digest byte becomes two lowercase hex digits; 0x0A gives "a", which is padded to "0a",
	 * so the result is 32 characters. Returns null if MD5 is unavailable.
	 */
	public static String md5Hex (String message) {
        try {
        	MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(message.getBytes());
	        byte[] bytes = md.digest();
	        StringBuffer stringbuffer = new StringBuffer();
	        for (int i = 0; i < bytes.length; i++) {
	        	String str = Integer.toHexString(bytes[i] & 0xFF);
	        	
	        	while(str.length() < 2){
	        		str = "0" + str;
	        	}
	        	
	        	stringbuffer.append(str);
	        }
	        return stringbuffer.toString();
        } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
        }
        return null;
	}
	
   /**
    * Example: names "Action,Comedy,Drama" with ids "2,,0,5" gives "Drama, Action", because the
    * empty id is skipped and 5 is past the end. A non-numeric id throws NumberFormatException.
    */
   public static String selectNames(String namesCsv, String idsCsv){
      if(TextUtils.isEmpty(namesCsv)|| TextUtils.isEmpty(idsCsv))
      {
         return "";
      }
      
      String[] ids   = idsCsv.split(",");
      
      String[] names = namesCsv.split(",");
     
      String genre = "";
      
      for(String id : ids){
         if(!id.equals("")){
            int i = Integer.parseInt(id);
            
            if(i < names.length){
               genre += names[i] + ", ";
            }
         }
      }
      
      // Cuts the trailing ", " appended after the last name.
      return TextUtils.isEmpty(genre) ? "" : genre.substring(0, genre.length()-2);
   }
}
