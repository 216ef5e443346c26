/*
 * Treats both null and "" as empty. Whitespace counts as text.
 */
package com.evreno.wallpaper.utils;

public class TextUtils {

	public static boolean isEmpty(String str){
		if(str == null || str.equals("")){
			return true;
		}
		return false;
	}
	
	
}
