/*
 * Holds process-wide mutable state that screens and Utils read and write directly.
 */
package com.jalmevik.baocms.utils;

public class Global {

	public static boolean SHOPCART_REFRESH = false;
	public static String Cookie;
	public static String Dingwei_Cookie;
}
