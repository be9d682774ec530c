package com.hp.ov.dvUsers;

import java.util.ListResourceBundle;

/** An empty resource bundle for the Japanese language.
    It is here to allow for ja_JP country selection. */


public class dvUsersRes_ja_JP extends ListResourceBundle {
   public Object[][] getContents() {
	return contents;
   }
   
   /** Japanese messages (currently none) */
   static final Object[][] contents = new Object[0][];
}
