package com.hp.ov.dvUsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Runs DynamicViewsUsersManager in a child JVM with OV_AS set to a temporary
 * folder, typing each answer only after its prompt has appeared, as a person
 * at a terminal does.
 */
public class DynamicViewsUsersManagerTest {

  private static final String userIdPrompt          = "Please enter the Administrator's userId: ";
  private static final String passwordPrompt        = "Please enter the Administrator's password: ";
  private static final String confirmPasswordPrompt = "Please re-enter the Administrator's password: ";
  private static final String updatedMessage        = "Your user id & password have been updated.";
  private static final String pleaseUpdateMessage   = "If you wish to add additional users or user roles, please update\n\t";

  @Rule
  public TemporaryFolder ovAsFolder = new TemporaryFolder();

  private File usersFile;
  private Process program;
  private Thread outputReader;
  private final StringBuffer output = new StringBuffer();
  private int outputSeen = 0;


  /*
   * Lays out $OV_AS/webapps/topology/WEB-INF, with no users file in it yet.
   */
  @Before
  public void createWebInfFolder() {
    File webInf = new File(ovAsFolder.getRoot(), "webapps/topology/WEB-INF");
    webInf.mkdirs();
    usersFile = new File(webInf, "dynamicViewsUsers.xml");
  } // end createWebInfFolder


  /*
   * Ends a program that a failed test left waiting for an answer.
   */
  @After
  public void endProgram() {
    if( program != null ) {
      program.destroyForcibly();
    } // end if started
  } // end endProgram


  /*
   * Starts the program and collects all that it prints from then on.
   */
  private void start() throws Exception {
    ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                                "-cp", System.getProperty("java.class.path"),
                                                DynamicViewsUsersManager.class.getName());
    builder.environment().put("OV_AS", ovAsFolder.getRoot().getPath());
    builder.redirectErrorStream(true);
    output.setLength(0);
    outputSeen = 0;
    program = builder.start();

    outputReader = new Thread(() -> {
      try (Reader reader = new InputStreamReader(program.getInputStream())) {
        int c;
        while( (c = reader.read()) != -1 ) {
          output.append((char) c);
        } // end while output
      } catch (Exception e) {
        output.append(e);
      } // end try read output
    });
    outputReader.start();
  } // end start


  /*
   * Waits until the text appears in what was printed after the last text
   * waited for.
   */
  private void expect(String text) throws Exception {
    long deadline = System.currentTimeMillis() + 20000;
    int at;

    while( (at = output.indexOf(text, outputSeen)) < 0 ) {
      assertTrue("waited for \"" + text + "\" in:\n" + output, System.currentTimeMillis() < deadline);
      Thread.sleep(10);
    } // end while not printed yet
    outputSeen = at + text.length();
  } // end expect


  /*
   * Types the answer once its prompt has appeared.
   */
  private void answer(String prompt, String typed) throws Exception {
    expect(prompt);
    program.getOutputStream().write((typed + "\n").getBytes());
    program.getOutputStream().flush();
  } // end answer


  /*
   * Waits for the program to exit with the value and returns all that it printed.
   */
  private String finish(int exitValue) throws Exception {
    assertTrue(program.waitFor(20, TimeUnit.SECONDS));
    outputReader.join();
    assertEquals(output.toString(), exitValue, program.exitValue());
    return output.toString();
  } // end finish


  /*
   * Sets the login admin/secret with no slips, expecting the exit value, and
   * returns what was printed.
   */
  private String setLogin(int exitValue) throws Exception {
    start();
    answer(userIdPrompt, "admin");
    answer(passwordPrompt, "secret");
    answer(confirmPasswordPrompt, "secret");
    return finish(exitValue);
  } // end setLogin


  /*
   * Asserts the name, password and roles of the users file's user at the index.
   */
  private void assertUser(int index, String name, String password, String roles) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(usersFile);
    assertEquals("tomcat-users", doc.getDocumentElement().getTagName());
    Element user = (Element) doc.getDocumentElement().getElementsByTagName("user").item(index);

    assertEquals(name, user.getAttribute("name"));
    assertEquals(password, user.getAttribute("password"));
    assertEquals(roles, user.getAttribute("roles"));
  } // end assertUser


  /*
   * Job 1: with no users file, empty answers are asked again, and the new
   * login is written to a new file that the success message names.
   */
  @Test
  public void setsTheLoginWhenThereIsNoFile() throws Exception {
    start();
    answer(userIdPrompt, "");
    expect("The user id is invalid");
    answer(userIdPrompt, "admin");
    answer(passwordPrompt, "");
    expect("The password is invalid");
    answer(passwordPrompt, "secret");
    answer(confirmPasswordPrompt, "secret");
    String printed = finish(0);

    assertTrue(printed, printed.contains(updatedMessage));
    assertTrue(printed, printed.contains(pleaseUpdateMessage + usersFile.getPath() + "."));
    assertUser(0, "admin", "secret", "administrator");
  } // end setsTheLoginWhenThereIsNoFile


  /*
   * Job 1 over the installer's file: the first user, ov/ov, becomes the new
   * login and the users after it stay.
   */
  @Test
  public void replacesTheDefaultLoginAndKeepsOtherUsers() throws Exception {
    Files.writeString(usersFile.toPath(), "<tomcat-users>"
                      + "<user name=\"ov\" password=\"ov\" roles=\"administrator\"/>"
                      + "<user name=\"op\" password=\"op1\" roles=\"operator\"/>"
                      + "</tomcat-users>");

    setLogin(0);

    assertUser(0, "admin", "secret", "administrator");
    assertUser(1, "op", "op1", "operator");
  } // end replacesTheDefaultLoginAndKeepsOtherUsers


  /*
   * Job 1 over a file that does not parse, or one that holds no user: the
   * login is asked for and a file holding it is written.
   */
  @Test
  public void setsTheLoginOverABrokenOrEmptyFile() throws Exception {
    Files.writeString(usersFile.toPath(), "<tomcat-users><user name=");
    String printed = setLogin(0);
    assertTrue(printed, printed.contains("SAXParseException"));
    assertUser(0, "admin", "secret", "administrator");

    Files.writeString(usersFile.toPath(), "<tomcat-users/>");
    setLogin(0);
    assertUser(0, "admin", "secret", "administrator");
  } // end setsTheLoginOverABrokenOrEmptyFile


  /*
   * Job 1 when the file can't be written: the program exits with 1 and does
   * not report the login as updated.
   */
  @Test
  public void failsWhenTheFileCanNotBeWritten() throws Exception {
    usersFile.getParentFile().delete();
    String printed = setLogin(1);

    assertFalse(printed, printed.contains(updatedMessage));
  } // end failsWhenTheFileCanNotBeWritten


  /*
   * Job 2: once the name or the password is no longer ov, only the file to
   * update is named; nothing is asked and the file stays as it was.
   */
  @Test
  public void onlyNamesTheFileWhenAlreadyConfigured() throws Exception {
    String[] logins = { "name=\"admin\" password=\"ov\"", "name=\"ov\" password=\"secret\"" };

    for( String login : logins ) {
      Files.writeString(usersFile.toPath(), "<tomcat-users><user " + login + " roles=\"administrator\"/></tomcat-users>");
      byte[] before = Files.readAllBytes(usersFile.toPath());
      start();
      String printed = finish(0);

      assertTrue(printed, printed.contains(pleaseUpdateMessage + usersFile.getPath() + "."));
      assertFalse(printed, printed.contains("Please enter"));
      assertArrayEquals(before, Files.readAllBytes(usersFile.toPath()));
    } // end for each changed login
  } // end onlyNamesTheFileWhenAlreadyConfigured


  /*
   * A re-entered password that differs is refused and both are asked again.
   */
  @Test
  public void asksAgainWhenThePasswordsDoNotMatch() throws Exception {
    start();
    answer(userIdPrompt, "admin");
    answer(passwordPrompt, "secret");
    answer(confirmPasswordPrompt, "other");
    expect("The passwords do not match! Please re-enter.");
    answer(passwordPrompt, "secret");
    answer(confirmPasswordPrompt, "secret");
    String printed = finish(0);

    assertEquals(printed, 1, printed.split("The passwords do not match!", -1).length - 1);
    assertUser(0, "admin", "secret", "administrator");
  } // end asksAgainWhenThePasswordsDoNotMatch


  /*
   * A control character typed in an answer is dropped, and only it.
   */
  @Test
  public void dropsOnlyTheControlCharacter() throws Exception {
    start();
    answer(userIdPrompt, "ad\u0001xmin");
    answer(passwordPrompt, "pw");
    answer(confirmPasswordPrompt, "pw");
    finish(0);

    assertUser(0, "adxmin", "pw", "administrator");
  } // end dropsOnlyTheControlCharacter

} // end DynamicViewsUsersManagerTest
