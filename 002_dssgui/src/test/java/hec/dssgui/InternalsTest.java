/*
 * Checks the low-level tools against the bytes of the DSS file itself: record internals, the word
 * browser, undelete and message levels. One file of four paired-data records and one main window
 * are built once and shared by every test, so a change one test makes stays for the next. Record
 * TWO is deleted and then undeleted, THREE is deleted and restored before its test ends, and the
 * first x value of FOUR is overwritten and stays that way. Dialogs are driven on the event thread.
 * The helpers at the bottom poll for a given window or option box, answer it, and read raw file
 * words, so the addresses a dialog shows can be checked against the file.
 */
package hec.dssgui;

import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.LocalDssDataManager;
import hec.heclib.util.Heclib;
import hec.io.PairedDataContainer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Record internals and the word browser, undelete and message levels. */
class InternalsTest {
   @TempDir static Path _dir;
   private static String _file;
   private static ListSelection _window;
   private static DssDataManager _dm;

   @BeforeAll
   static void setUp() throws Exception {
      _file = _dir.resolve("internals.dss").toString();
      // The records are written through a LocalDssDataManager before the window opens the file;
      // each write must return 0.
      _dm = new LocalDssDataManager();
      _dm.setDSSFileName(_file);
      for (String f : new String[] {"ONE", "TWO", "THREE", "FOUR"}) {
         PairedDataContainer pd = new PairedDataContainer();
         pd.fullName = "/A/B/FLOW-STAGE///" + f + "/";
         pd.xOrdinates = new double[] {1, 2, 3};
         pd.yOrdinates = new double[][] {{10, 20, 30}};
         pd.xunits = "cfs";
         pd.yunits = "ft";
         assertEquals(0, _dm.writeData(pd));
      }
      _window = new ListSelection("", 0, false, false, false);
      assertTrue(_window.openDSSFile(_file));
   }

   @AfterAll
   static void tearDown() throws Exception {
      // Disposes every window still open, including the main window and any dialog a failed test
      // left behind.
      for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
   }

   @Test
   void recordInternalsShowWhereTheRecordIsInTheFile() throws Exception {
      String path = "/A/B/FLOW-STAGE///ONE/";
      _window.addToSelection(path);
      onEdt(() -> menuItem("Record Internals...").doClick());
      RecordInternalsDialog dialog = showing(RecordInternalsDialog.class);
      // The fields show word addresses; words() turns them into byte offsets.
      long info = Long.parseLong(dialog._infoAddressField.getText());
      long bin = Long.parseLong(dialog._binAddressField.getText());
      // Reads the first 20 words of the info block; the assertions below check the words at known
      // offsets against the dialog's fields.
      long[] words = words(info, 20);
      assertEquals(1, words[0]);                                             // active
      assertEquals(200, words[1]);                                           // paired data
      assertEquals(words[4], Long.parseLong(dialog._dataAddressField.getText()));
      assertEquals(words[17], Long.parseLong(dialog._infoLengthField.getText()));
      // The word two after the bin address must hold the address of this record's info block.
      assertEquals(info, words(bin + 2, 1)[0]);                              // the bin entry points at the info block
      // Word 19 holds the pathname length in bytes; for "/A/B/FLOW-STAGE///ONE/" that is 22.
      assertEquals(path.length(), words[19]);

      onEdt(() -> button(dialog, "Display Info").doClick());
      DebugFileInfo7 infoFrame = showing(DebugFileInfo7.class);
      // Row 4 of the info table is labelled as the data address and shows the same value as word
      // 4.
      assertEquals("Header: Data address", table(infoFrame).getValueAt(4, 2));
      assertEquals(Long.toString(words[4]), table(infoFrame).getValueAt(4, 3));
      assertEquals("Pathname: length (bytes)", table(infoFrame).getValueAt(20, 2));
      onEdt(() -> { infoFrame.close(); button(dialog, "Walk Bins").doClick(); });
      DebugFileInfo7 binFrame = showing(DebugFileInfo7.class);
      // The bin walk table starts at word _start, so the table row for a word is its address minus
      // _start.
      int row = (int) (bin + 2 - binFrame._start);
      assertEquals(Long.toString(info), table(binFrame).getValueAt(row, 3));
      assertTrue(table(binFrame).getValueAt(row, 2).toString().endsWith("info address"));
      onEdt(() -> { binFrame.close(); dialog.dispose(); });
   }

   @Test
   void displayInfoShowsTheRecordSelectedNow() throws Exception {
      HecDSSRecordInfo four = _dm.getRecordInfo("/A/B/FLOW-STAGE///FOUR/");
      RecordInternalsDialog[] dialog = new RecordInternalsDialog[1];
      onEdt(() -> {
         dialog[0] = new RecordInternalsDialog(_window);
         // FOUR is the second record in the list, so selecting index 1 later picks it.
         dialog[0].fillForm(List.of(_dm.getRecordInfo("/A/B/FLOW-STAGE///ONE/"), four));
         button(dialog[0], "Display Info").doClick();
      });
      DebugFileInfo7 first = showing(DebugFileInfo7.class);
      // Selecting index 1 and pressing Display Info again must show FOUR's data address, so the
      // button reads the combo box at click time, not when the dialog was filled.
      onEdt(() -> { first.close(); dialog[0]._pathCombo.setSelectedIndex(1); button(dialog[0], "Display Info").doClick(); });
      DebugFileInfo7 second = showing(DebugFileInfo7.class);
      assertEquals(Long.toString(four.dataAddress), table(second).getValueAt(4, 3));
      onEdt(() -> { second.close(); dialog[0].dispose(); });
   }

   @Test
   void aWordModifiedInTheBrowserChangesTheFile() throws Exception {
      long data = _dm.getRecordInfo("/A/B/FLOW-STAGE///FOUR/").dataAddress;
      DebugExamineFile7 frame = browser(data);
      // word 9 of the data block: the first x value (after the counts and the four unit/type strings)
      SwingUtilities.invokeLater(() -> { table(frame).setRowSelectionInterval(9, 9); frame._modifyMenuItem.doClick(); });
      // The box offers the raw 8-byte word, e.g. the x value 1.0 as Double.doubleToLongBits(1),
      // not as a double.
      assertEquals(Long.toString(Double.doubleToLongBits(1)), answer("123456789012"));   // the whole word is offered
      // After OK the file word holds exactly the typed long, and the browser row shows the new
      // value.
      assertEquals(123456789012L, words(data + 9, 1)[0]);
      assertEquals("123456789012", table(frame).getValueAt(9, 2));
   }

   @Test
   void aDeletedRecordIsUndeleted() throws Exception {
      String path = "/A/B/FLOW-STAGE///TWO/";
      assertEquals(0, _dm.delete(List.of(path)));
      // The menu click is queued with invokeLater, so the test thread does not wait on it and can
      // poll for the undelete editor.
      SwingUtilities.invokeLater(() -> menuItem("Undelete Records...").doClick());
      UndeleteEditor editor = showing(UndeleteEditor.class);
      onEdt(() -> {
         assertEquals(path, editor._dataNamesTable.getValueAt(0, 1));
         // Column 0 is the tick box and column 1 the pathname; only row 0 is ticked.
         editor._dataNamesTable.setValueAt(Boolean.TRUE, 0, 0);
      });
      SwingUtilities.invokeLater(() -> button(editor, "OK").doClick());
      assertEquals("All 1 records undeleted.", answer(null));
      waitFor(() -> !editor.isVisible());
      assertTrue(_dm.recordExists(path));
      // The record counts as restored only if it both exists and is back in the catalog.
      assertTrue(Arrays.asList(_dm.getCatalog()).contains(path));
   }

   @Test
   void aLevelSetInTheDialogReachesTheStore() throws Exception {
      Path log = _dir.resolve("dss.log");
      // A log file is set so the catalog message can be seen; the finally block resets both the
      // log and the level, so later tests run at the old level.
      _window.setDssLogFile(log.toString());
      int old = Heclib.zgetMessageLevel(15);
      try {
         onEdt(() -> menuItem("Message Levels...").doClick());
         MessageLevelDialog dialog = showing(MessageLevelDialog.class);
         onEdt(() -> {
            dialog.tableModel.setValueAt(dialog.listLevel.get(4), 15, 1);   // Catalog: User Diagnostics
            button(dialog, "OK").doClick();
         });
         // The new level must reach the library's global setting, not only the dialog's table
         // model.
         assertEquals(4, Heclib.zgetMessageLevel(15));
         // At level 4 a catalog call writes "Catalog of" to the log.
         _dm.getCatalog();
         assertTrue(Files.readString(log).contains("Catalog of"));
      } finally {
         HecDataManager.zsetMessageLevel(15, old);
         DssDataManager.setLogFile(null);
      }
   }

   @Test
   void resetAllChangesNoLevelChoice() throws Exception {
      onEdt(() -> {
         MessageLevelDialog dialog = new MessageLevelDialog(_window);
         dialog.tableModel.setValueAt(dialog.listLevel.get(4), 2, 1);    // two rows pick User Diagnostics
         dialog.tableModel.setValueAt(dialog.listLevel.get(4), 3, 1);
         // Reset All must not rename or renumber the level entries that two rows share. Entry 4
         // must still be " User Diagnostics" at level 4, and row 3 must still report level 3 after
         // row 2 is set to entry 5.
         button(dialog, "Reset All").doClick();
         assertEquals(" User Diagnostics", dialog.listLevel.get(4).getName());
         assertEquals(4, dialog.listLevel.get(4).getLevel());
         dialog.tableModel.setValueAt(dialog.listLevel.get(5), 2, 1);
         assertEquals(3, dialog.listMethod.get(3).getLevel().getLevel());
         dialog.dispose();
      });
   }

   @Test
   void closingTheCautionBoxDoesNotApplyNone() throws Exception {
      int old = Heclib.zgetMessageLevel(0);
      onEdt(() -> menuItem("Message Levels...").doClick());
      MessageLevelDialog dialog = showing(MessageLevelDialog.class);
      SwingUtilities.invokeLater(() -> {
         dialog.tableModel.setValueAt(dialog.listLevel.get(0), 0, 1);    // Global: None
         button(dialog, "OK").doClick();
      });
      JDialog box = box();
      // WINDOW_CLOSING stands in for closing the caution box from its title bar rather than with a
      // button; the global level must then stay unchanged.
      onEdt(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
      waitFor(() -> !box.isShowing());
      // An empty onEdt call lets the OK action finish before the level is read.
      onEdt(() -> { });
      try {
         assertEquals(old, Heclib.zgetMessageLevel(0));
      } finally {
         HecDataManager.zsetMessageLevel(0, old);
         onEdt(dialog::dispose);
      }
   }

   @Test
   void searchFindsAValueOrSaysNotFound() throws Exception {
      HecDSSRecordInfo ri = _dm.getRecordInfo("/A/B/FLOW-STAGE///THREE/");
      DebugExamineFile7 frame = browser(1);
      // When the search finds the hash code, _start moves to the word after the bin address, and
      // table row 0 shows that word.
      onEdt(() -> { frame._goTo.setText(Long.toString(ri.hashCode)); frame.search(); });
      assertEquals(ri.binAddress + 1, frame._start);
      assertEquals(Long.toString(ri.hashCode), table(frame).getValueAt(0, 2));
      // invokeLater, because "not found" shows a message box; after it, the view must still start
      // where the last search left it.
      SwingUtilities.invokeLater(() -> { frame._goTo.setText("987654321987"); frame.search(); });
      assertEquals("Value not found", answer(null));
      assertEquals(ri.binAddress + 1, frame._start);
   }

   @Test
   void previousStopsAtTheFileStart() throws Exception {
      DebugExamineFile7 frame = browser(10);
      // Starting at word 10, previous cannot go below word 1, so the view stops at 1, and column 1
      // of row 0 shows that address.
      onEdt(frame::previous);
      assertEquals(1, frame._start);
      assertEquals("1", table(frame).getValueAt(0, 1));
   }

   @Test
   void nothingTickedUndeletesNothing() throws Exception {
      String path = "/A/B/FLOW-STAGE///THREE/";
      assertEquals(0, _dm.delete(List.of(path)));
      UndeleteEditor[] editor = new UndeleteEditor[1];
      onEdt(() -> editor[0] = new UndeleteEditor(_window, _dm));
      // apply_action with no box ticked shows only a message: the record stays deleted and stays
      // listed as the one row.
      SwingUtilities.invokeLater(editor[0]::apply_action);
      assertEquals("Nothing selected to undelete.", answer(null));
      assertFalse(_dm.recordExists(path));
      assertEquals(1, editor[0]._dataNamesTable.getRowCount());
      // Undeletes THREE directly, so later tests that read THREE, such as the search test, still
      // find it.
      assertEquals(0, _dm.undelete(List.of(path)));
   }

   private static DebugExamineFile7 browser(long address) throws Exception {
      // The frame is built on the event thread and handed back through a one-element array, since
      // the lambda cannot assign a local variable.
      DebugExamineFile7[] frame = new DebugExamineFile7[1];
      onEdt(() -> frame[0] = new DebugExamineFile7(_dm.dataManager(), address, 40));
      return frame[0];
   }

   /** Words of the file, read here as the store's layout describes them (big-endian 8-byte words) */
   private static long[] words(long address, int n) throws Exception {
      try (RandomAccessFile f = new RandomAccessFile(_file, "r")) {
         long[] w = new long[n];
         // Converts a word address to a byte offset: word 3 starts at byte 24. readLong then reads
         // each word big-endian.
         f.seek(address * 8);
         for (int i = 0; i < n; i++) w[i] = f.readLong();
         return w;
      }
   }

   private static JTable table(Window w) {
      return find(w, JTable.class).get(0);
   }

   private static JMenuItem menuItem(String text) {
      // Matches the menu item by its exact text; get() throws if no item has that text.
      return find(_window.getJMenuBar(), JMenuItem.class).stream().filter(m -> text.equals(m.getText())).findFirst().get();
   }



   private static <T extends Window> T showing(Class<T> type) throws Exception {
      Object[] found = new Object[1];
      waitFor(() -> {
         // Polls until a showing window of the given type exists; if there are several, the last
         // one found is used.
         for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found[0] = w;
         return found[0] != null;
      });
      return type.cast(found[0]);
   }

   /** Waits for a message, question or input box */
   private static JDialog box() throws Exception {
      JDialog[] box = new JDialog[1];
      waitFor(() -> {
         for (Window w : Window.getWindows()) {
            // Only a showing dialog that holds a JOptionPane counts, so ordinary dialogs are
            // skipped.
            if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) box[0] = (JDialog) w;
         }
         return box[0] != null;
      });
      return box[0];
   }

   /** Waits for a message or input box, types the text (when given), presses OK; returns its message or offered value */
   private static String answer(String text) throws Exception {
      JDialog dialog = box();
      String[] shown = new String[1];
      onEdt(() -> {
         JOptionPane pane = find(dialog, JOptionPane.class).get(0);
         List<JTextField> fields = find(pane, JTextField.class);
         // For an input box the value offered in its text field is returned; for a message box,
         // its message.
         shown[0] = fields.isEmpty() ? pane.getMessage().toString() : fields.get(0).getText();
         // With a text given, it is typed over the offered value before OK is pressed.
         if (text != null) fields.get(0).setText(text);
         button(pane, "OK").doClick();
      });
      waitFor(() -> !dialog.isShowing());
      onEdt(() -> { });                     // lets the action that showed the box finish
      return shown[0];
   }



}
