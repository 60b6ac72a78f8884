/*
 * Tests the main window's Options dialog and the example retrieval plug-in frame against one
 * shared ListSelection window. That window is created once before all tests, and its preferences
 * stay shared between them. The user's real settings under the /hec preferences node are exported
 * first and put back at the end. The test thread queues the clicks that open modal dialogs with
 * invokeLater, or answers them from a helper thread, and then polls for the result with waitFor.
 * Checks read the dialog getters, the window's preferences and status field, the written DSS
 * catalog, and the named recent-file items of the frame's File menu.
 */
package hec.dssgui;

import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.dssgui.options.OptionsDialog;
import hec.dssgui.plugins.example.ExampleRetrievalFrame;
import hec.heclib.dss.HecDssCatalog;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Options dialog of the main window and the example retrieval plug-in. */
class OptionsAndPluginsTest {
   /**
    * Records whether /hec existed before the tests, so tearDown knows whether to restore it or
    * remove it.
    */
   private static boolean _hadSettings;
   /**
    * XML export of the /hec subtree; it stays null when the node did not exist.
    */
   private static byte[] _savedSettings;
   /**
    * One window for every test, so a preference one test writes is still there for the tests that
    * run after it.
    */
   private static ListSelection _window;

   /** The user's settings under /hec are put back afterwards */
   @BeforeAll
   static void setUp() throws Exception {
      // nodeExists is checked before node() is called, because node() creates a missing node and
      // would make the check always true.
      _hadSettings = Preferences.userRoot().nodeExists("/hec");
      if (_hadSettings) {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         Preferences.userRoot().node("/hec").exportSubtree(out);
         _savedSettings = out.toByteArray();
      }
      _window = new ListSelection("", 0, false, false, false);
   }

   @AfterAll
   static void tearDown() throws Exception {
      // The window is disposed on the event thread, and the test thread waits for that before the
      // preferences are touched.
      SwingUtilities.invokeAndWait(_window::dispose);
      Preferences hec = Preferences.userRoot().node("/hec");
      if (_hadSettings) {
         // importPreferences only adds or overwrites keys, so without clearing the node first,
         // keys the tests added would survive the restore.
         ListSelection.clearSettings(hec);
         Preferences.importPreferences(new ByteArrayInputStream(_savedSettings));
      } else {
         // No settings existed before, so the node the tests created is removed entirely.
         hec.removeNode();
      }
      // Flushing pushes the restore or removal to the backing store before the JVM ends.
      Preferences.userRoot().flush();
   }

   @Test
   void okSavesTheShefFiles() throws Exception {
      OptionsDialog dialog = openOptions();
      onEdt(() -> {
         // The text field at index 2 is the one this test treats as the SHEF sensor file; a change
         // in field order would point it at another field.
         find(dialog, JTextField.class).get(2).setText("/data/sensors.csv");
         button(dialog, "OK").doClick();
      });
      // OK must hide the dialog and also store the path both in the dialog's getter and under the
      // ShefSensorFile preference.
      assertFalse(dialog.isVisible());
      assertEquals("/data/sensors.csv", dialog.getShefSensorFile());
      assertEquals("/data/sensors.csv", _window._preferences.get("ShefSensorFile", null));
   }

   @Test
   void cancelReloadsTheStoredFiles() throws Exception {
      OptionsDialog dialog = openOptions();
      JTextField parameterFile = find(dialog, JTextField.class).get(3);
      onEdt(() -> {
         parameterFile.setText("/data/not-kept.csv");
         button(dialog, "Cancel").doClick();
      });
      // After Cancel, the field must show the dialog's stored value again, not the typed one.
      assertEquals(dialog.getShefParameterFile(), parameterFile.getText());
      // The "" default lets the check pass when the key was never stored at all.
      assertFalse(_window._preferences.get("ShefParameterFile", "").contains("not-kept"));
   }

   @Test
   void resetToDefaultsClearsTheSettings() throws Exception {
      // Seeds a key so that the reset has something to remove.
      _window._preferences.put("ShefParmFile", "/data/SHEFPARM");
      OptionsDialog dialog = openOptions();
      // The answering thread starts before the click, because the click opens a modal confirmation
      // that keeps the onEdt call on the next line blocked until Yes is pressed.
      answer("Reset Program to Defaults", "Yes");
      onEdt(() -> button(dialog, "Reset To Program Defaults").doClick());
      onEdt(() -> button(dialog, "Cancel").doClick());
      assertNull(_window._preferences.get("ShefParmFile", null));
      assertEquals("", dialog.getShefParmFile());
      assertTrue(_window._resetSettings);
   }

   @Test
   void exampleRetrievalWritesTheStationsRecords(@TempDir Path dir) throws Exception {
      // The main window first opens a DSS file written by MainWindowTest.writeFile.
      assertTrue(_window.openDSSFile(MainWindowTest.writeFile(dir)));
      File stations = Files.write(dir.resolve("stations.txt"), List.of("BASIN A", "BASIN B", "NONE")).toFile();
      String out = dir.resolve("out.dss").toString();
      // A one-element array lets the lambda on the event thread hand the new frame back to the
      // test thread.
      ExampleRetrievalFrame[] frame = new ExampleRetrievalFrame[1];
      onEdt(() -> {
         frame[0] = new ExampleRetrievalFrame(_window);
         frame[0].openFile(stations);
         frame[0].setDSSFileName(out);
         menuItem(frame[0], "Retrieve").doClick();
      });
      // Retrieval finishes asynchronously, so the test polls the status text for up to ten
      // seconds. It expects two of the three station lines to produce records, and out.dss to list
      // exactly A then B.
      waitFor(() -> _window._statusField.getText().equals("Retrieved 2 of 3 stations"));
      assertArrayEquals(new String[] {MainWindowTest.A, MainWindowTest.B}, new HecDssCatalog(out).getCatalog());
      onEdt(frame[0]::dispose);
   }

   @Test
   void failedSaveIsNeitherConfirmedNorListed(@TempDir Path dir) throws Exception {
      ExampleRetrievalFrame frame = newFrame();
      // The parent folder does not exist, so the write must fail.
      String name = dir.resolve("no-such-folder").resolve("stations").toString();
      // saveFile is queued, not awaited, because its error message is modal and would block onEdt.
      SwingUtilities.invokeLater(() -> frame.saveFile(name, "txt", false));
      waitFor(() -> findDialog("Message") != null);   // "Unable to write ..."
      onEdt(() -> button(findDialog("Message"), "OK").doClick());
      onEdt(() -> { });   // saveFile has returned or shows its next dialog
      // A showing "Save Station List" dialog would mean the failed save was confirmed. It is
      // disposed before the assertion so that a failure does not leave a modal dialog behind.
      JDialog saved = findDialog("Save Station List");
      if (saved != null) onEdt(saved::dispose);
      assertNull(saved);
      // ".txt" is added because saveFile appends the extension, as the test for names ending in
      // txt expects.
      assertFalse(recentFiles(frame).contains(name + ".txt"));
      onEdt(frame::dispose);
   }

   @Test
   void failedOpenIsNotListed(@TempDir Path dir) throws Exception {
      ExampleRetrievalFrame frame = newFrame();
      File missing = dir.resolve("missing.txt").toFile();
      // The file was never created, so reading it must fail with a modal message.
      SwingUtilities.invokeLater(() -> frame.openFile(missing));
      waitFor(() -> findDialog("Message") != null);   // "Unable to read ..."
      onEdt(() -> button(findDialog("Message"), "OK").doClick());
      onEdt(() -> { });   // openFile has returned
      // The list must be empty, not merely lack this path.
      assertEquals(List.of(), recentFiles(frame));
      onEdt(frame::dispose);
   }

   @Test
   void nameEndingInTheExtensionLettersGetsTheExtension(@TempDir Path dir) throws Exception {
      ExampleRetrievalFrame frame = newFrame();
      // The answering thread presses OK on the confirmation, which lets the blocking onEdt call
      // below return.
      answer("Save Station List", "OK");
      onEdt(() -> frame.saveFile(dir.resolve("basintxt").toString(), "txt", false));
      // "basintxt" ends in the letters but not in ".txt", so the extension must still be added,
      // giving basintxt.txt.
      assertTrue(Files.exists(dir.resolve("basintxt.txt")));
      onEdt(frame::dispose);
   }

   @Test
   void recentFilesKeepTheNewestFiveNewestFirst(@TempDir Path dir) throws Exception {
      onEdt(() -> {
         ExampleRetrievalFrame frame = new ExampleRetrievalFrame(_window);
         List<String> opened = new ArrayList<>();
         for (int i = 0; i < 6; i++) {
            File f = Files.createFile(dir.resolve("s" + i + ".txt")).toFile();
            frame.openFile(f);
            // Inserting at index 0 keeps the list newest first. After six opens it is s5, s4, s3,
            // s2, s1, s0, and the menu must hold the first five, dropping s0.
            opened.add(0, f.getAbsolutePath());
         }
         assertEquals(opened.subList(0, 5), recentFiles(frame));
         // Reopening opened.get(2), which is s3, must move it to the front without a duplicate,
         // giving s3, s5, s4, s2, s1.
         frame.openFile(new File(opened.get(2)));
         assertEquals(List.of(opened.get(2), opened.get(0), opened.get(1), opened.get(3), opened.get(4)),
               recentFiles(frame));
         frame.dispose();
      });
   }

   private static OptionsDialog openOptions() throws Exception {
      // The click is queued rather than awaited, so the test thread stays free to poll while the
      // dialog is open.
      SwingUtilities.invokeLater(() -> menuItem(_window, "Options...").doClick());
      waitFor(() -> _window.getOptionsDialog().isShowing());
      return _window.getOptionsDialog();
   }

   private static ExampleRetrievalFrame newFrame() throws Exception {
      ExampleRetrievalFrame[] frame = new ExampleRetrievalFrame[1];
      // The frame is built on the event thread; the array carries it back to the caller.
      onEdt(() -> frame[0] = new ExampleRetrievalFrame(_window));
      return frame[0];
   }

   /** The recent-file items (named by their path) at the end of the File menu */
   private static List<String> recentFiles(JFrame frame) {
      List<String> paths = new ArrayList<>();
      for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
         // Only named components are collected, so the recent-file items are expected to be the
         // only named entries in the first menu.
         if (c.getName() != null) paths.add(c.getName());
      }
      return paths;
   }

   private static JMenuItem menuItem(JFrame frame, String text) {
      // Every menu of the bar is searched and the first item with the exact text is returned; if
      // none matches, the AssertionError fails the test.
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
         for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
         }
      }
      throw new AssertionError("no menu item " + text);
   }



   /** Clicks the button of the modal dialog with this title once it shows, from another thread */
   private static void answer(String title, String buttonText) {
      new Thread(() -> {
         try {
            waitFor(() -> findDialog(title) != null);
            // The click is queued on the event thread, where it runs inside the open modal
            // dialog's event loop.
            SwingUtilities.invokeLater(() -> button(findDialog(title), buttonText).doClick());
         } catch (Exception e) {
            // the test fails on its own
         }
      }).start();
   }

   private static JDialog findDialog(String title) {
      // Only dialogs that are showing and whose title matches exactly count; null lets waitFor
      // keep polling.
      for (Window w : Window.getWindows()) {
         if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
      }
      return null;
   }



}
