package com.hp.ov.dvUsers;

import hp.ov.util.JavaPathInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DynamicViewsUsersManager {

  //Directory/Filename constants
  private static final String dvUsersFileName = "dynamicViewsUsers.xml";
  private static final String winInstallPath  = "\\webapps\\topology\\WEB-INF";
  private static final String unixInstallPath = "/webapps/topology/WEB-INF";

  //XML Document Node/Attribute constants
  private static final String tomcatUsersNodeNameString = "tomcat-users";
  private static final String userNodeNameString        = "user";
  private static final String userAttrNameString        = "name";
  private static final String rolesAttrNameString       = "roles";
  private static final String passwordAttrNameString    = "password";

  //Messages
  private static final String xmlComment = "\tUser logins (dynamicViewsUsers.xml) for HP OpenView Network Node Manager\n" +
                                            "\t\tDynamic Views\n" +
                                            "\t(c) Copyright 1990-2003 Hewlett-Packard Development Company, LP\n" +
                                            "\tFor more information on how to configure user roles, or how to use\n" +
                                            "\tMD5 passwords, see $OV_AS/webapps/topology/WEB-INF/web.xml.\n";

  private static final String xmlExamplesComment = "\tExample users and passwords you can use inside the <tomcat-users>\n" +
                                                    "\telement below:\n" +
                                                    "\t\t<user name=\"admin1\" password=\"admin1\" roles=\"administrator\" />\n" +
                                                    "\t\t<user name=\"user1\" password=\"user1\" roles=\"operator\" />\n" +
                                                    "\t\t<user name=\"user2\" password=\"user2\" roles=\"operator\" />\n";


  private static final String initialUserMessage = "\n\nAn administrator role user id and password are required\n" +
                                                   "in order to control access to secured areas of Network Node Manager\n" +
                                                   "functionality.";

  private static final String userIdUserEntryRequestMessage              = "\n\tPlease enter the Administrator's userId: ";
  private static final String passwordUserEntryRequestMessage            = "\n\tPlease enter the Administrator's password: ";
  private static final String confirmationPasswordUserEntryRequestMessage = "\n\tPlease re-enter the Administrator's password: ";
  private static final String invalidUserIdMessage                       = "*****\tThe user id is invalid. It must be at least 1 character in length.\t***** ";
  private static final String invalidPasswordMessage                     = "*****\tThe password is invalid. It must be at least 1 character in length.\t***** ";
  private static final String unconfirmedPasswordMessage                 = "*****\tThe passwords do not match! Please re-enter.\t*****";

  private static final String sucessfulUpdateMessage = "Your user id & password have been updated. Please remember to write down the\n" +
                                                       "\tUser Id and Password. ";

  private static final String userUpdateMessage      = "If you wish to add additional users or user roles, please update\n" +
                                                       "\t";

  private Document dvUsersDocument = null;


  /*
   * isValidUserId verifies that the supplied user id is valid. The userId must
   * have at least one character in it to be considered valid.
   */
  private boolean isValidUserId(String userId) {
    boolean validMatch = true;

    if( userId.length() < 1 ) {
      validMatch = false;
    }

    return validMatch;
  } // end isValidUserId


  /*
   * isValidPassword verifies that the supplied password is valid. The password must
   * have at least one character in it to be considered valid.
   */
  private boolean isValidPassword(String password) {
    return validatePasswordValue(password);
  } // end isValidPassword


  /*
   * isValidConfirmationPassword verifies that the supplied confirm password is valid. The
   * confirm password must have at least one character in it to be considered valid.
   */
  private boolean isValidConfirmationPassword(String confirmPassword) {
    return validatePasswordValue(confirmPassword);
  } // end isValidConfirmationPassword


  /*
   * A private method used by isValidPassword and isValidConfirmationPassword
   * indicating whether the password has a value
   */
  private boolean validatePasswordValue(String passwordValue) {
    boolean validMatch = true;

    if( passwordValue.length() < 1 ) {
      validMatch = false;
    }

    return validMatch;
  } // end validatePasswordValue


  /*
   * Returns the given attribute of the first user element, creating a default
   * user element if none exists.
   */
  private String getAttrValue(String attributeName)
  {
     Element el =  (Element)dvUsersDocument.getDocumentElement().getElementsByTagName(userNodeNameString).item(0);
     if( el == null) {

       // no user element present: add the default ov/ov user
       el =  createUserElement(dvUsersDocument);
       addUserToTomcatUsersElement(el);
     }

     return el.getAttribute(attributeName);
  }


  /*
   * getDocumentUserId returns the current user id for DynamicViews
   */
  private String getDocumentUserId()
  {
    return getAttrValue(userAttrNameString);
  }


  /*
   * getDocumentPassword returns the current password for DynamicViews
   */
  private String getDocumentPassword()
  {
    return getAttrValue(passwordAttrNameString);
  }


  /*
   * Sets the given attribute on the first user element, if there is one.
   */
  private void setAttrValue(String attributeName, String attributeValue)
  {
    Element el = (Element)dvUsersDocument.getDocumentElement().getElementsByTagName(userNodeNameString).item(0);

    if( el != null) {

      el.setAttribute(attributeName, attributeValue);
    } else {

      System.out.println("The document's user Element was not found!");
    }
  }


  /*
   * updateDocumentUserId sets the current user id for DynamicViews
   */
  private void updateDocumentUserId(String userId)
  {
    setAttrValue(userAttrNameString, userId);
  }


  /*
   * updateDocumentPassword sets the current password for DynamicViews
   */
  private void updateDocumentPassword(String password)
  {
    setAttrValue(passwordAttrNameString, password);
  }



  /*
   * constructDocumentFilename constructs the fully qualified path to the dynamicViewsUsers.xml file and
   * returns the path as a String object.
   */
  private String constructDocumentFilename()
  {
    String fileNameSeparator = null;
    StringBuffer fileName    = new StringBuffer(JavaPathInfo.getOVASPath());
    String windowsPlatform   = "\\";


    fileNameSeparator = System.getProperty("file.separator");
    if( fileNameSeparator.equals(windowsPlatform) ) {
      fileName.append(winInstallPath);
    } else {
      fileName.append(unixInstallPath);
    }

    fileName.append(fileNameSeparator);
    fileName.append(dvUsersFileName);

    return fileName.toString();
  } // end constructDocumentFileName


  /*
   * getDVUsersDocument is the entry point that will either read an existent dynamicViewsUsers.xml file
   * and present the data as a Document or, construct a new dynamicViewsUsers.xml Document object and present
   * it to the caller as a Document object.
   */
  public void getDVUsersDocument()
  {
    Document dvUsersDocument = null;
    File docFile = null;
    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

    try {

      // do not resolve external entities while parsing
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      docBuilderFactory.setExpandEntityReferences(false);

      docFile = new File(constructDocumentFilename());

      // try to parse an existent XML File
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      dvUsersDocument = docBuilder.parse(docFile);
    } catch (SAXException se) {

      se.printStackTrace(System.out);
      dvUsersDocument = createDocument();

    } catch (ParserConfigurationException pce) {

      pce.printStackTrace(System.out);
      dvUsersDocument = createDocument();

    } catch (IOException ioe) {

      dvUsersDocument = createDocument();
    } // end try parse file

    this.dvUsersDocument = dvUsersDocument;
  } // end getDVUsersDocument


  /*
   * putDocument is the entry point that will store the object representation of a
   * DOM Document back to persistent storage (e.g., disk). The program exits with
   * status 1 when the file can't be written.
   */
  public void putDocument()
  {
    // write the content into xml file
    TransformerFactory transformerFactory;
    Transformer transformer;
    try {

      transformerFactory = TransformerFactory.newInstance();
      transformer        = transformerFactory.newTransformer();
      DOMSource source   = new DOMSource(dvUsersDocument);

      File docFile       = new File(constructDocumentFilename());
      StreamResult result = new StreamResult(docFile);

      transformer.transform(source, result);

    } catch (TransformerConfigurationException tce) {
      // Error generated by the transformer factory
      tce.printStackTrace();
      System.exit(1);
    } catch (TransformerException te) {
      // Error generated by the transformer
      te.printStackTrace();
      System.exit(1);
    } // end try putDocument
  } // end putDocument


  /*
   * Appends the given user element to the tomcat-users element.
   */
  private void addUserToTomcatUsersElement(Element userElement) {

    // add user element to tomcat-users element
    dvUsersDocument.getDocumentElement().appendChild(userElement);
  }


  /*
   * Private method that creates the default user element
   * (user ov, password ov, administrator role).
   */
  private Element createUserElement(Document doc) {
    Element userElement    = null;
    String userString      = "ov";
    String passwordString  = "ov";
    String adminRoleString = "administrator";

    // create user element
    userElement = doc.createElement(userNodeNameString);

    Attr attrName = doc.createAttribute(userAttrNameString);
    attrName.setValue(userString);
    userElement.setAttributeNode(attrName);

    Attr attrPassword = doc.createAttribute(passwordAttrNameString); 
    attrPassword.setValue(passwordString);
    userElement.setAttributeNode(attrPassword);

    Attr attrRoles = doc.createAttribute(rolesAttrNameString);
    attrRoles.setValue(adminRoleString);
    userElement.setAttributeNode(attrRoles);

    return userElement;
  }


  /*
   * createDocument --- create a dynamicViewsUsers.xml
   * object to be used for management of the user's file.
   */
  public Document createDocument()
  {
    Document dvUsersDocument = null;
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    try {
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      dvUsersDocument = builder.newDocument();

      // Create a comment to be placed into the XML document
      Comment comment  = dvUsersDocument.createComment(xmlComment);
      dvUsersDocument.appendChild(comment);

      Element tomcatUser = dvUsersDocument.createElement(tomcatUsersNodeNameString);

      Element user = createUserElement(dvUsersDocument);
      tomcatUser.appendChild(user);
      dvUsersDocument.appendChild(tomcatUser);


      // Examples comment
      comment = dvUsersDocument.createComment(xmlExamplesComment);
      tomcatUser.appendChild(comment);

      dvUsersDocument.getDocumentElement().normalize();
    } catch (ParserConfigurationException pce) {

      pce.printStackTrace();
    }

    return dvUsersDocument;
  } // end createDocument


  /*
   * Private method to read input from the keyboard.
   */
   private String readInput() throws IOException {

    String returnedValue                  = null;
    char[] characters                     = null;
    char[] filteredChars                  = null;
    int offset                            = 0;
    BufferedReader bufferedStdInputStream = null;

    // read in the input from the keyboard
    bufferedStdInputStream = new BufferedReader(new InputStreamReader(System.in));

    try {

      returnedValue = bufferedStdInputStream.readLine();
    } catch (UnsupportedEncodingException ue) {

      ue.printStackTrace();
      System.exit(1);
    } // end try readInput

    // end of input: nothing more can be answered
    if( returnedValue == null ) {
      System.exit(1);
    } // end if end of input

    // Read characters from input, removing control characters.
    characters  = returnedValue.toCharArray();
    filteredChars = new char[characters.length];

    for(int i=0; i<returnedValue.length(); i++)
    {
      // Don't add control characters
      int charType = Character.getType(characters[i]);

      if( charType == Character.CONTROL){
      } else {

        filteredChars[offset] = characters[i];
        offset++;
      } // end if control character
    } // end for

    // Build the result from the filtered characters
    returnedValue = new String(filteredChars, 0, offset);
    return returnedValue;
  }


  /*
   * Private method used to obtain a valid replacement for the userId.
   */
  private String getValidatedUserIdFromUser(String invalidMessage)
  {
    String userId       = null;
    boolean validUserId = false;  // false condition forces entry to while loop

    while( !validUserId )
    {
      System.out.print(userIdUserEntryRequestMessage);

      try{

        userId = readInput();
      } catch(IOException e) {

        e.printStackTrace();
      } // end try readInput

      validUserId = isValidUserId(userId);

      if( !validUserId ) {  // input is invalid, restate request.
        System.out.println(invalidMessage);
      } // end if userId is not valid
    } // end while missing new user id

    return userId;
  }


  /*
   * Private method used to obtain a valid replacementPassword for the userId.
   * This method checks for valid input, NOT if the password has been confirmed
   * correctly.
   */
  private String getValidatedPasswordFromUser(String passwordRequestMessage, String invalidMessage)
  {
    String password = null;
    boolean validPassword = false;  // false condition forces entry to while loop

    while( !validPassword )
    {
      System.out.print(passwordRequestMessage);

      try {
        password = readInput();
      } catch (IOException e) {

        e.printStackTrace();
      } // end try readInput

      validPassword = isValidPassword(password);

      if( !validPassword ) {

        System.out.println(invalidMessage);
      } // end if password invalid;
    } // end while missing new password

    return password;
  } // end getValidatedPasswordFromUser


  /*
   * Private method used to obtain a confirmed password from the user: the
   * password and its re-entry are asked for until the two match.
   */
  private String getConfirmedPasswordFromUser()
  {
    String password  = null;
    boolean goodMatch = false;  // false condition forces entry to while loop

    while( !goodMatch )
    {
      password = getValidatedPasswordFromUser(passwordUserEntryRequestMessage,
                                              invalidPasswordMessage);
      String confirm = getValidatedPasswordFromUser(confirmationPasswordUserEntryRequestMessage,
                                                      invalidPasswordMessage);

      goodMatch = password.equals(confirm);

      if( !goodMatch ) {
        System.out.println(unconfirmedPasswordMessage);
      } // end if passwords do not match
    } // end while user needs to enter password

    return password;
  }



  /*
   * The main routine reads the current userId & Password. If they are still the
   * default ov/ov, a new user id and password are asked for and saved; error
   * cases will notify the user to re-enter their values. Otherwise it only
   * reports where additional users can be configured.
   */
  public static void main(String[] args)
  {
    String currentUserId           = null;
    String currentPassword         = null;
    String newUserId               = null;
    String newPassword             = null;
    DynamicViewsUsersManager dvUsersMgr = new DynamicViewsUsersManager();


    dvUsersMgr.getDVUsersDocument();

    currentUserId  = dvUsersMgr.getDocumentUserId();
    currentPassword  = dvUsersMgr.getDocumentPassword();

    //Only ask for a user id if the default login has never been updated

    if( !currentUserId.equals("ov") ||
        !currentPassword.equals("ov")) {

      System.out.println("\n\n" + userUpdateMessage + dvUsersMgr.constructDocumentFilename() + ".\n\n");

      System.exit(0);
    } // end if done already

    System.out.println(initialUserMessage);

    newUserId = dvUsersMgr.getValidatedUserIdFromUser(invalidUserIdMessage);
    newPassword = dvUsersMgr.getConfirmedPasswordFromUser();

    dvUsersMgr.updateDocumentUserId(newUserId);
    dvUsersMgr.updateDocumentPassword(newPassword);

    // write the content into xml file
    dvUsersMgr.putDocument();

    System.out.println("\n\n" + sucessfulUpdateMessage + userUpdateMessage + dvUsersMgr.constructDocumentFilename() + ".\n\n");
  } // end main


} // end DynamicViewsUsersManager
