package com.hp.ov.dvUsers;

import java.util.ListResourceBundle;

/** An empty resource bundle for the Simplified chinese language.
    It is here to allow for zh_CN country selection. */


public class dvUsersRes_zh_CN extends ListResourceBundle {
   public Object[][] getContents() {
	return contents;
   }
   
   /** Simplified Chinese messages (currently none) */
   static final Object[][] contents = new Object[0][];
}
