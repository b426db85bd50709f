package com.lorrivia.xgen.core.drm.licensing;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will return default or localized strings. Default strings are
 * loaded from file "LorriviaStrings.txt" Localized strings are loaded from
 * LorriviaStrings_<ISO 639-1>.txt. The first time it is called, or the first
 * time it is called after the language changes, the strings are loaded again
 * for the current language. If no file exists for the current language the
 * default file is used. This can then be called to match keys.
 */
public class AssetsHelper {
	public static final String TAG = "AssetsHelper";
	private static HashMap<String, String> messageMap = new HashMap<String, String>();
	private static ArrayList<String> lines = new ArrayList<String>();
	/**
	 * The language the current lines were loaded for; get reloads when the device language
	 * differs.
	 */
	private static String llang = Locale.getDefault().getLanguage();

	/**
	 * Only checks that the default file opens; localized files are not checked.
	 */
	public static boolean isAssetsAvailable(Context context) {
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try
		{
			inputStream = assetManager.open("LorriviaStrings.txt");
			if(inputStream != null)
			{
				return true;
			}
		}
		catch (IOException e) 
		{
			Logger.printStackTrace(e);
			Logger.error(TAG+":isAssetsAvailable: FAILED TO DETECT DEFAULT ASSETS FILE [LorriviaStrings.txt]: IOException: "+e);
		}
		return false;
	}

	/**
	 * This method will return a hash map containing key=value pairs loaded from a localized assets file.
	 */
	protected static HashMap<String, String> loadLorriviaStrings(Context context) throws Exception {

		HashMap<String, String> messageMap = new HashMap<String, String>();
		// Cleared before any read, so a failed load leaves lookups returning null.
		lines.clear();
		
		llang = Locale.getDefault().getLanguage();
		String fileName = "LorriviaStrings_"+llang+".txt";
		AssetManager assetManager = context.getAssets();;
		InputStream inputStream = null;
		try
		{
			inputStream = assetManager.open(fileName);
		}
		catch(Exception e)
		{
			inputStream = assetManager.open("LorriviaStrings.txt");
		}
		
		InputStreamReader inFile = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
		BufferedReader fb = new BufferedReader(inFile);
		// Read parsable data, e.g. *.txt file
		String line = null;
		try {
			line = fb.readLine();
			Logger.debug(TAG+": loadLorriviaStrings: Line Length = "+line.length());
			// Each line is split at its first '=', so a value may itself contain '='. For example,
			// "A = b=c" gives key "A" and value "b=c". An empty file, or any line without '=',
			// throws and ends the load with only the earlier lines kept.
			int index = line.indexOf("=");
			String key = line.substring(0,index);
			String value = line.substring(index+1,line.length());
			messageMap.put(key.trim(), value.trim());
			Logger.debug(TAG+": loadLorriviaStrings: (key,value)= ("+key+", "+value+")");
			
			lines.add(line);
			while ((line = fb.readLine()) != null) {
				int index2 = line.indexOf("=");
				String key2 = line.substring(0, index2);
				String value2 = line.substring(index2+1, line.length());
				key2 = key2.trim();
				value2 = value2.trim();
				messageMap.put(key2, value2);
				lines.add(line);
			}
		} catch (Exception e) {
			throw new IOException( e.toString());
		}
		finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return messageMap;
	}
	
	/**
	 * Lookups use lines, not the map. The key is used as a regex fragment and must be followed
	 * directly by '=', so "KEY =x" does not match. The first matching line wins. An empty value,
	 * as in "KEY=", yields null.
	 */
	private static String match( String key )
	{
		// \b stops a key from matching inside a longer word, so "X_KEY=" is not a match for "KEY".
		Pattern pattern = Pattern.compile(String.format(Locale.getDefault(), "\\b(%s)=\\s*(.+?)\\s*$", key));
	    for(String line : lines)
	    {
	    	Matcher matcher = pattern.matcher(line);
	    	if(matcher.find())
	    	{
	    		String whole = matcher.group(0);
	    		String k = matcher.group(1);
	    		String v = matcher.group(2);
	    		Logger.debug(whole+","+k+":"+v);
	    		return v;
	    	}
	    }
	    return null;
	}

	/**
	 * Return the value for a key from the loaded assets file.
	 */
	
	public static String get(Context context, String key) {
		String lang = Locale.getDefault().getLanguage();
		// The map only decides when to reload. While it stays empty, every call tries the load
		// again.
		if(messageMap == null || messageMap.size() == 0 || lang.equalsIgnoreCase(llang) == false)
		{
			try {
				messageMap = loadLorriviaStrings( context );
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		String value = match(key);
		Logger.debug(TAG+": get: KEY= "+key+", VALUE= "+value);
		return value;
	}
}
