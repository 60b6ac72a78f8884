/*
 * Tests Save Record As, whole-file Save As to a local or server folder, Delete, and the location
 * and supplemental information dialog, each on a fresh ListSelection window opened on a file that
 * MainWindowTest.writeFile writes to a per-test temp folder. Actions that bring up modal dialogs
 * are queued with later, so the test thread can find the showing dialog with showing, choose or
 * answer and press its buttons. answer returns the dialog's message so it can be asserted. Results
 * are read back through a separate LocalDssDataManager, often after exitProgram. Remote tests set
 * the dssServerDir system property to a temp folder, and tearDown clears it and disposes every
 * window.
 */
package hec.dssgui;

import static hec.dssgui.MainWindowTest.A;
import static hec.dssgui.MainWindowTest.B;
import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.LocalDssDataManager;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import mil.army.usace.hec.metadata.VerticalDatumContainer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save As of a record and of a whole file, Delete, location and supplemental information. */
class RecordDialogsTest {
   /**
    * The pathname that typing COPY in the F part field is expected to produce from A, as the first
    * test asserts.
    */
   static final String COPY = A.replace("/OBS/", "/COPY/");
   /**
    * JUnit gives each test method its own temp folder.
    */
   @TempDir Path _dir;
   String _file;
   ListSelection _window;

   void open(boolean remote) {
      _file = MainWindowTest.writeFile(_dir);
      // The last flag turns remote mode on or off; the window is created on the test thread.
      _window = new ListSelection("", 2, false, false, remote);
      assertTrue(_window.openDSSFile(_file));
   }

   @AfterEach
   void tearDown() throws Exception {
      // Cleared so that one remote test's server folder does not leak into the next test.
      System.clearProperty("dssServerDir");
      // _window is still null if the test failed before creating one.
      if (_window != null) _window.exitProgram();
      // Also disposes dialogs that a failed assertion left showing, so they cannot catch the next
      // test's searches.
      for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
   }

   @Test
   void recordSavedUnderANewPathnameIsListedWithTheSameValues() throws Exception {
      SaveAs dialog = saveAs(A);
      // The field edit and the command-panel button press run in one queued task, so the save
      // reads the new F part.
      later(() -> { dialog.FPartTextField.setText("COPY"); dialog._cmdPanel.getButton(8).doClick(); });
      assertEquals("Saved record:  " + COPY + "\nTo file " + _file, answer("OK"));
      // The list updates after the message is closed, so the test waits for it.
      waitFor(() -> listed().contains(COPY));
      assertArrayEquals(values(_window.getDataManager(), A), values(_window.getDataManager(), COPY));
   }

   @Test
   void pathnameTypedWithoutLeavingItsFieldIsSaved() throws Exception {
      SaveAs dialog = saveAs(A);
      // The pathname is set without a focus change; the save must still use the text in the field.
      later(() -> { dialog.pathnameTextField.setText(COPY); dialog._cmdPanel.getButton(8).doClick(); });
      assertEquals("Saved record:  " + COPY + "\nTo file " + _file, answer("OK"));
   }

   @Test
   void aPartWithASlashIsRefusedByTheStoreAndLogged() throws Exception {
      SaveAs dialog = saveAs(A);
      Path log = _dir.resolve("dss.log");
      // The log file goes to the temp folder so its text can be checked.
      _window.setDssLogFile(log.toString());
      try {
         later(() -> { dialog.FPartTextField.setText("NEW/X"); dialog._cmdPanel.getButton(8).doClick(); });
         // The slash makes the F part two parts, and the store must refuse the result; both the
         // message and the log must name that pathname.
         assertEquals("Error in saving record:  " + A.replace("/OBS/", "/NEW/X/") + "\nSee Log for details.", answer("OK"));
         assertTrue(Files.readString(log).contains(A.replace("/OBS/", "/NEW/X/")));
      } finally {
         // Resets the static log file so later tests do not write to this test's temp file.
         DssDataManager.setLogFile(null);
      }
   }

   @Test
   void closingTheDialogByItsFrameCancelsIt() throws Exception {
      SaveAs dialog = saveAs(A);
      // Sends the same event a click on the title bar's close box would.
      onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
      waitFor(() -> !dialog.isShowing());
      assertTrue(dialog.canceled());
   }

   @Test
   void overwriteAskedAndDeclinedKeepsTheRecord() throws Exception {
      SaveAs dialog = saveAs(A);
      // Changing A's B part to BASIN B targets B's pathname, so an overwrite question naming B
      // must appear; answering No must leave B's first value at 50.
      later(() -> { dialog.BPartTextField.setText("BASIN B"); dialog._cmdPanel.getButton(8).doClick(); });
      assertTrue(answer("No").contains(B));
      waitFor(() -> !dialog.isShowing());
      assertEquals(50, values(_window.getDataManager(), B)[0]);
   }

   @Test
   void recordSavedIntoAnotherFileInDoublePrecision() throws Exception {
      SaveAs dialog = saveAs(A);
      String other = _dir.resolve("other.dss").toString();
      later(() -> button(dialog, "Browse").doClick());
      // The chooser opened by Browse picks a file that does not exist yet; the combo box must then
      // show it.
      choose(new File(other));
      waitFor(() -> other.equals(dialog._fileComboBox.getSelectedItem()));
      later(() -> { dialog.storeAsDoubles.setSelected(true); dialog._cmdPanel.getButton(8).doClick(); });
      assertEquals("Saved record:  " + A + "\nTo file " + other, answer("OK"));
      DssDataManager dm = manager(other);
      // The doubles flag in the record info shows the record was stored in double precision, and
      // the values must still match A's.
      assertTrue(dm.getRecordInfo(A).doubles);
      assertArrayEquals(values(_window.getDataManager(), A), values(dm, A));
   }

   @Test
   void wholeFileSavedAsAnotherFileLocallyAndOnTheServer() throws Exception {
      File server = _dir.resolve("server").toFile();
      // The server folder must be set before the window is created in remote mode.
      System.setProperty("dssServerDir", server.getPath());
      open(true);
      String copy = _dir.resolve("copy").toString();
      copyFile("Save As...", new File(copy));
      // The name was chosen without an extension, so the copy must appear as copy.dss, with the
      // same catalog as the source.
      assertEquals(Arrays.asList(manager(_file).getCatalog()), Arrays.asList(manager(copy + ".dss").getCatalog()));
      copyFile("Save As Remote...", new File(server, "copy.dss"));
      // A remote path is relative to the server folder, so the file chosen at server/copy.dss
      // opens as /copy.dss.
      assertTrue(_window.openRemoteDSSFile("/copy.dss"));
      assertTrue(_window.getDataManager().isRemote());
      assertEquals(List.of(A, B), listed());
      assertArrayEquals(values(manager(_file), B), values(_window.getDataManager(), B));
   }

   @Test
   void localFileOpenedAfterARemoteOneListsItsOwnRecords() throws Exception {
      File server = _dir.resolve("server").toFile();
      System.setProperty("dssServerDir", server.getPath());
      // Writes the test file into the server folder so it can be opened as /test.dss.
      MainWindowTest.writeFile(server.toPath());
      _window = new ListSelection("", 2, false, false, true);
      assertTrue(_window.openRemoteDSSFile("/test.dss"));
      File local = _dir.resolve("local.dss").toFile();
      later(() -> menuItem("Open...").doClick());
      choose(local);
      // Waits until the data manager has switched to the new local file; its list must then be
      // empty, not hold the remote records.
      waitFor(() -> _window.getDataManager().isSameFile(local.getPath()));
      assertEquals(List.of(), listed());
   }

   @Test
   void aFailedWholeFileCopyIsReported() throws Exception {
      File server = _dir.resolve("server").toFile();
      System.setProperty("dssServerDir", server.getPath());
      open(true);
      later(() -> menuItem("Save As Remote...").doClick());
      // The missing subfolder makes the copy fail, and the message must name the path relative to
      // the server folder.
      choose(new File(server, "missing/copy.dss"));
      assertTrue(answer("OK").startsWith("Failed to save as /missing/copy.dss"));
   }

   @Test
   void savingOverAnExistingFileLogsNoWarning() throws Exception {
      open(false);
      File old = _dir.resolve("old.dss").toFile();
      // The existing target is plain text, not a DSS file, and the Yes answer accepts overwriting
      // it.
      Files.writeString(old.toPath(), "old");
      List<String> warnings = new ArrayList<>();
      Handler handler = new Handler() {
         // Collects only WARNING-level messages logged by ListSelection's logger.
         @Override public void publish(LogRecord r) { if (r.getLevel() == Level.WARNING) warnings.add(r.getMessage()); }
         @Override public void flush() { }
         @Override public void close() { }
      };
      Logger.getLogger(ListSelection.class.getName()).addHandler(handler);
      try {
         copyFile("Save As...", old, "Yes");
      } finally {
         // Removed in finally so the handler does not stay attached to the shared logger.
         Logger.getLogger(ListSelection.class.getName()).removeHandler(handler);
      }
      assertEquals(List.of(), warnings);
      assertEquals(Arrays.asList(manager(_file).getCatalog()), Arrays.asList(manager(old.getPath()).getCatalog()));
   }

   @Test
   void lettersAreNotEnteredInANumberField() throws Exception {
      open(false);
      _window.addToSelection(A);
      onEdt(() -> menuItem("Location and Supplemental Information...").doClick());
      DssMetaDataDialog dialog = showing(DssMetaDataDialog.class);
      onEdt(() -> {
         field(dialog, "Y Coordinate:").setText("2.5");
         // replaceSelection inserts text the way typing does, at the caret after 2.5; the field
         // must reject the letters, so 2.5 is saved.
         field(dialog, "Y Coordinate:").replaceSelection("abc");     // as typed
         button(dialog, "OK").doClick();
      });
      // The window is shut down first, and the value is then read back through a separate manager.
      _window.exitProgram();
      assertEquals(2.5, manager(_file).read(A).yOrdinate);
   }

   @Test
   void deletedRecordLeavesTheListAndBecomesADeletedRecord() throws Exception {
      open(false);
      _window.addToSelection(A);
      // The first item of the selection panel's popup is used as Delete here.
      later(() -> find(_window._selectionPanel._popup, JMenuItem.class).get(0).doClick());
      assertEquals("Delete the 1 selected record(s)?", answer("Yes"));
      waitFor(() -> !listed().contains(A));
      assertEquals(List.of(B), listed());
      // The record stays in the file with status 2, and the selection must be emptied.
      assertEquals(2, _window.getDataManager().getRecordInfo(A).status);
      assertEquals(0, _window._selectionPanel.getSelectionListSize());
   }

   @Test
   void editedCoordinatesAndNotesSurviveReopeningAndDatumsStayWithTheirRecord() throws Exception {
      open(false);
      DataContainer b = _window.getDataManager().read(B);
      // A vertical datum is stored on B before the dialog opens, so the dialog has one to show.
      b.insertVerticalDatum(new VerticalDatumContainer("NGVD-29", "ft", 1.0, 0.3));
      // writeData must return 0 for the datum to be in the file.
      assertEquals(0, _window.getDataManager().writeData(b));
      // B is selected before A, and the dialog first shows B's datum.
      _window.addToSelection(B);
      _window.addToSelection(A);
      onEdt(() -> menuItem("Location and Supplemental Information...").doClick());
      DssMetaDataDialog dialog = showing(DssMetaDataDialog.class);
      onEdt(() -> {
         assertEquals("NGVD-29", field(dialog, "Vertical Datum:").getText());
         find(dialog, JComboBox.class).get(0).setSelectedIndex(1);
         // After index 1 of the first combo box is chosen, the datum field must be empty; the
         // coordinate and notes edits are then checked on A, while B must keep its datum.
         assertEquals("", field(dialog, "Vertical Datum:").getText());
         field(dialog, "X Coordinate:").setText("12.5");
         field(dialog, "Notes:").setText("Gage:Upper;");
         button(dialog, "OK").doClick();
      });
      _window.exitProgram();
      DssDataManager dm = manager(_file);
      DataContainer a = dm.read(A);
      assertEquals(12.5, a.xOrdinate);
      assertEquals("Gage:Upper;", a.supplementalInfo);
      assertEquals("NGVD-29", dm.read(B).extractVerticalDatum().getCurrentVerticalDatum());
   }

   @Test
   void recordWithoutAProgramNameGetsNoValuesOfTheRecordBefore() throws Exception {
      open(false);
      DataContainer a = _window.getDataManager().read(A), b = _window.getDataManager().read(B);
      a.xOrdinate = 12.5;
      a.supplementalInfo = "Gage:Upper;";
      b.xOrdinate = 3;
      b.supplementalInfo = null;
      ((HecDSSRecordInfo) b.otherInfo).programName = null;
      onEdt(() -> {
         DssMetaDataDialog dialog = new DssMetaDataDialog(_window);
         dialog.fillForm(List.of(a, b));
         // Index 1 selects B; only the y coordinate is edited.
         find(dialog, JComboBox.class).get(0).setSelectedIndex(1);
         field(dialog, "Y Coordinate:").setText("2.5");
         button(dialog, "OK").doClick();
      });
      _window.exitProgram();
      DataContainer saved = manager(_file).read(B);
      assertEquals(2.5, saved.yOrdinate);
      assertEquals(3, saved.xOrdinate);
      // B must get 2.5, keep its own x of 3, and get an empty supplemental info instead of A's
      // text.
      assertEquals("", saved.supplementalInfo);
   }

   /** Opens the main window on the test file and "Save Record As..." for the record */
   private SaveAs saveAs(String path) throws Exception {
      open(false);
      _window.addToSelection(path);
      later(() -> menuItem("Save Record As...").doClick());
      return showing(SaveAs.class);
   }

   /** Runs a whole-file Save As menu item to the file (answering the overwrite question, if given) and waits for the copy to end */
   private void copyFile(String menuText, File target, String... overwrite) throws Exception {
      // Keeps the current glass pane so the wait below can tell when the copy has replaced it.
      Component before = _window.getGlassPane();
      later(() -> menuItem(menuText).doClick());
      choose(target);
      // Overwrite answers are given only when asked for, after the file is chosen.
      for (String a : overwrite) answer(a);
      waitFor(() -> _window.getGlassPane() != before);
      // The empty task lets pending event-thread work run before the glass pane's visibility is
      // checked.
      onEdt(() -> { });
      // A hidden glass pane marks the end of the copy.
      waitFor(() -> !_window.getGlassPane().isVisible());
   }

   private List<String> listed() {
      return Arrays.asList(_window._selectionPanel.getPathnameList());
   }

   private static DssDataManager manager(String file) {
      DssDataManager dm = new LocalDssDataManager();
      // setDSSFileName must return 0, or the check fails here instead of at a later read.
      assertEquals(0, dm.setDSSFileName(file));
      return dm;
   }

   private static double[] values(DssDataManager dm, String path) {
      // The cast assumes the record holds a time series, as A and B do.
      return ((TimeSeriesContainer) dm.read(path)).values;
   }

   private JMenuItem menuItem(String text) {
      // find descends into menu components, so items in every menu of the bar are searched.
      for (JMenu m : find(_window.getJMenuBar(), JMenu.class)) {
         for (Component c : m.getMenuComponents()) if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
      }
      throw new AssertionError(text);
   }


   private static JTextComponent field(Container c, String label) {
      // The field is the component the exact label is set for; get() fails the test if no label
      // matches.
      return (JTextComponent) find(c, JLabel.class).stream().filter(l -> label.equals(l.getText())).findFirst().get().getLabelFor();
   }

   /** Picks the file in the showing file chooser */
   private static void choose(File file) throws Exception {
      // The chooser is found inside the first showing dialog that contains one.
      JFileChooser chooser = find(showing(JDialog.class, d -> !find(d, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
      later(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
   }

   /** Presses the button of the showing message or question box; returns its message */
   private static String answer(String buttonText) throws Exception {
      JDialog box = showing(JDialog.class, d -> !find(d, JOptionPane.class).isEmpty());
      // The message is read before the click, because the box is gone afterwards.
      String message = find(box, JOptionPane.class).get(0).getMessage().toString();
      later(() -> button(box, buttonText).doClick());
      waitFor(() -> !box.isShowing());
      return message;
   }

   private static <T extends Window> T showing(Class<T> type) throws Exception {
      return showing(type, w -> true);
   }

   private static <T extends Window> T showing(Class<T> type, java.util.function.Predicate<T> test) throws Exception {
      Object[] found = new Object[1];
      waitFor(() -> {
         // The loop does not stop at the first match, so the last matching window in getWindows
         // order is returned.
         for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) found[0] = w;
         return found[0] != null;
      });
      return type.cast(found[0]);
   }

   private static void later(Runnable r) {
      SwingUtilities.invokeLater(r);
   }



}
