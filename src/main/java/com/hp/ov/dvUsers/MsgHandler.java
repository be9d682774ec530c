package com.hp.ov.dvUsers;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Internationalized message support
 * Calls com.hp.ov.dvUsers.dvUsersRes
 * If locale is English, no resources bundle is used
*/
public final class MsgHandler {
	
	/**
	 * Get a string from the resource bundle.
	 * @param resource resource bundle, probably loaded via MsgHandler.getResourceBundle()
	 * @param key      message id to search for the text
	 * @param deftxt   default text to be used in instances where the supplied key is not found in the resource
	 */
	public static String getString(ResourceBundle resource, int key, String deftxt) {
	  if (resource == null) {
	    return deftxt;
	  }
	  try {
	    return resource.getString(key + "");
	  } catch (Exception e) {
	    return deftxt;
	  }
	}
	
	/**
	 * Return the resource bundle matching the given Locale (if not
	 * provided assume the current locale).
	 * If no resource bundle is found, null is returned instead.
	 *
	 * @param locale locale to be used or null to get default locale
	 *
	 * @return the resource bundle or null if not found for this locale
	 */
	public static ResourceBundle getResourceBundle(Locale locale) {
	  if ( locale == null ) {
	    locale = Locale.getDefault();
	  }
	
	  //English does not need a bundle
	  if ( locale.getLanguage().equals("en") ) {
		return null;
	  }
	
	  try {
	    return ResourceBundle.getBundle("com.hp.ov.dvUsers.dvUsersRes", locale);
	  } catch (Exception e) {
	    return null;
	  }
	}
}
