package com.hp.ov.dvUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class MsgHandlerTest {

  /*
   * A bundle's text is found under the key's number; a missing key or no
   * bundle at all gives the default text.
   */
  @Test
  public void getStringLooksUpTheKeyOrGivesTheDefault() {
    ResourceBundle bundle = new ListResourceBundle() {
      protected Object[][] getContents() {
        return new Object[][] { { "7", "seven" } };
      }
    };

    assertEquals("seven", MsgHandler.getString(bundle, 7, "default"));
    assertEquals("default", MsgHandler.getString(MsgHandler.getResourceBundle(Locale.JAPAN), 7, "default"));
    assertEquals("default", MsgHandler.getString(null, 7, "default"));
  } // end getStringLooksUpTheKeyOrGivesTheDefault


  /*
   * Each shipped locale gets its own bundle, English none, and a locale
   * without a bundle none; a null locale stands for the default one.
   */
  @Test
  public void getResourceBundleMatchesTheLocale() {
    Locale savedDefault = Locale.getDefault();

    assertTrue(MsgHandler.getResourceBundle(Locale.JAPANESE) instanceof dvUsersRes_ja);
    assertTrue(MsgHandler.getResourceBundle(Locale.JAPAN) instanceof dvUsersRes_ja_JP);
    assertTrue(MsgHandler.getResourceBundle(Locale.SIMPLIFIED_CHINESE) instanceof dvUsersRes_zh_CN);
    assertNull(MsgHandler.getResourceBundle(Locale.UK));

    try {
      Locale.setDefault(Locale.US);
      assertNull(MsgHandler.getResourceBundle(Locale.FRENCH));

      Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
      assertTrue(MsgHandler.getResourceBundle(null) instanceof dvUsersRes_zh_CN);
    } finally {
      Locale.setDefault(savedDefault);
    } // end try default locale
  } // end getResourceBundleMatchesTheLocale

} // end MsgHandlerTest
