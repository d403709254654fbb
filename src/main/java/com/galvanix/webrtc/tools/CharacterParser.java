/*
 * Returns an uppercase index key for a name's first non-blank character: Chinese characters go
 * through pinyin4j, ASCII letters return as themselves, and anything else returns #.
 */
package com.galvanix.webrtc.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class CharacterParser  {
	private static final String DEFAULT_CHAR="#";
   
   public static String getFirstPinYinChar(String chinese){
	   char c=chinese.trim().charAt(0);
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// Characters above 128 take the first pinyin reading, uppercased whole rather than cut to
		// one letter; a character with no reading makes the lookup fail and falls back to #.
		if (c > 128) {
			try {
				return PinyinHelper.toHanyuPinyinStringArray(c,defaultFormat)[0].toUpperCase();
			} catch (Exception e) {
				return DEFAULT_CHAR;
			}
		} else if(String.valueOf(c).toUpperCase().matches("[A-Z]")){
			return String.valueOf(c).toUpperCase();
		}else {
			return DEFAULT_CHAR;
		}
	}
}
