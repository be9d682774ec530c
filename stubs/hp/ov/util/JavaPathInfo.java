/*
 * Stand-in for the product's install-path look-up, hp.ov.util.JavaPathInfo,
 * which is outside code that can't be had here. It holds only the member that
 * DynamicViewsUsersManager calls: the application-server install folder is
 * read from the environment variable OV_AS.
 */
package hp.ov.util;

public final class JavaPathInfo {

  /*
   * getOVASPath returns the application-server install folder: the value of
   * OV_AS, or the current directory when OV_AS is not set.
   */
  public static String getOVASPath() {
    String ovAsPath = System.getenv("OV_AS");

    if( ovAsPath == null ) {
      ovAsPath = System.getProperty("user.dir");
    } // end if OV_AS not set

    return ovAsPath;
  } // end getOVASPath

} // end JavaPathInfo
