/*
 * Declares a static people() method that builds five HashMap instances and keeps no reference to
 * any of them.
 */
package com.cyribex.business.util;

import java.util.HashMap;

public class PeopleProperty {
	
	public static void people(){

		new HashMap<String, String>();
		new HashMap<String, String>();
		new HashMap<String, String>();
		new HashMap<String, String>();
		new HashMap<String, String>();
		
	}
}
