package com.hp.ov.dvUsers;

import java.util.ListResourceBundle;

/** The resource bundle for the Japanese language */
public class dvUsersRes_ja extends ListResourceBundle {
   public Object[][] getContents() {
	return contents;
   }
   
   /** Japanese messages (currently none) */
   static final Object[][] contents = new Object[0][];
}
