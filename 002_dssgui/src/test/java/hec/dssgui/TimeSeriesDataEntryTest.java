/*
 * Drives the data entry window end to end through Swing and checks the result in the DSS file.
 * Each test calls open to reach the window through the main window's menu and to fill its labelled
 * fields and value column on the event thread. It then presses Save from a later event and lets
 * answer reply to the message box from the test thread. All tests share one main window and one
 * data manager on the same file, so the manager reads back what the window saved. _entry is set by
 * open and disposed after each test.
 */
package hec.dssgui;

import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.LocalDssDataManager;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.dataui.tx.awt.VerifyDataTable;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Manual time series data entry: the window opened from Tools, saving into the current file. */
class TimeSeriesDataEntryTest {
   /**
    * Static, so every test writes into the same entry.dss; the tests keep their records apart with
    * different C parts (FLOW, STAGE, ELEV, TEMP) or B parts (DAM).
    */
   @TempDir static Path _dir;
   private static ListSelection _window;
   private static DssDataManager _dm;
   private TimeSeriesDataEntry _entry;

   @BeforeAll
   static void setUp() throws Exception {
      String file = _dir.resolve("entry.dss").toString();
      _dm = new LocalDssDataManager();
      _dm.setDSSFileName(file);
      _window = new ListSelection("", 0, false, false, false);
      assertTrue(_window.openDSSFile(file));
   }

   @AfterAll
   static void tearDown() throws Exception {
      // Disposes every remaining window, including editors and message boxes left open by a failed
      // test.
      for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
   }

   @AfterEach
   void closeEntry() throws Exception {
      SwingUtilities.invokeAndWait(_entry::dispose);
   }

   @Test
   void aRegularSeriesEnteredAndSavedIsInTheFileAndTheList() throws Exception {
      open("/BASIN/GAGE/FLOW//1HOUR/OBS/", "01JAN2000", "0100", 1.5, 2.5, 3.5);
      // invokeLater rather than onEdt: the save shows modal boxes that block the event thread
      // until answer presses a button from the test thread.
      SwingUtilities.invokeLater(() -> _entry._saveButton.doClick());
      assertTrue(answer("No").startsWith("Record saved:"));           // not back to the entry screen
      waitFor(() -> !_entry.isDisplayable());
      // The D part was left blank in the form; the save fills it with the start date, so the
      // record is read as 01JAN2000.
      TimeSeriesContainer tsc = (TimeSeriesContainer) _dm.read("/BASIN/GAGE/FLOW/01JAN2000/1HOUR/OBS/");
      assertArrayEquals(new double[] {1.5, 2.5, 3.5}, tsc.values);
      assertEquals("01JAN2000 0100", new HecTime(tsc.times[0], 1).toString());
      // Three hourly values from 0100 end at 0300: two steps of 60 minutes give 120.
      assertEquals(120, tsc.times[2] - tsc.times[0]);
      assertEquals("CFS", tsc.units);
      // The list is refreshed after the window closes, so the test polls for the new pathname.
      waitFor(() -> Arrays.asList(_window._selectionPanel.getPathnameList()).contains("/BASIN/GAGE/FLOW/01JAN2000/1HOUR/OBS/"));
   }

   @Test
   void anEmptyTableIsRefused() throws Exception {
      open("/BASIN/GAGE/STAGE//1HOUR/OBS/", "01JAN2000", "0100");
      SwingUtilities.invokeLater(_entry::save);
      assertEquals("There are no values in the table", answer("OK"));
      assertTrue(_entry.isShowing());
      // No record with STAGE in its path exists, for any date.
      assertFalse(Arrays.asList(_dm.getCatalog()).stream().anyMatch(p -> p.contains("STAGE")));
   }

   @Test
   void irregularTimesOutOfOrderAreRefusedWithTheirRows() throws Exception {
      // With an irregular interval the start date and time stay blank, and the times come from
      // column 0 of the table.
      open("/BASIN/GAGE/ELEV//IR-MONTH/OBS/", "", "", 1.0, 2.0, 3.0);
      onEdt(() -> {
         JTable table = _entry._panel.getTable();
         String[] times = {"01JAN2000 0100", "01JAN2000 0300", "01JAN2000 0200"};
         for (int r = 0; r < 3; r++) table.setValueAt(times[r], r, 0);
      });
      SwingUtilities.invokeLater(() -> _entry._saveButton.doClick());
      // Rows in the message count from one: the third row, at 0200, is earlier than the second
      // row, at 0300.
      assertEquals("Date / time is not ascending:\n01JAN2000 0200 (row 3) occurs before\n01JAN2000 0300 (row 2)", answer("OK"));
      assertFalse(Arrays.asList(_dm.getCatalog()).stream().anyMatch(p -> p.contains("ELEV")));
   }

   @Test
   void anOverwriteDeclinedKeepsTheRecord() throws Exception {
      TimeSeriesContainer old = new TimeSeriesContainer();
      old.fullName = "/BASIN/DAM/FLOW/01JAN2000/1HOUR/OBS/";
      // A single value at 0100 matches the first time the entry will try to write, so the save
      // meets an existing record.
      old.times = new int[] {new HecTime("01JAN2000 0100").value()};
      old.values = new double[] {7};
      old.interval = 60;
      // writeData returns 0 on success.
      assertEquals(0, _dm.writeData(old));
      open("/BASIN/DAM/FLOW//1HOUR/OBS/", "01JAN2000", "0100", 99.0);
      SwingUtilities.invokeLater(() -> _entry._saveButton.doClick());
      // Answering No to the overwrite question keeps the stored 7 and leaves the window open.
      assertTrue(answer("No").startsWith("These records exist already"));
      assertArrayEquals(new double[] {7}, ((TimeSeriesContainer) _dm.read(old.fullName)).values);
      assertTrue(_entry.isShowing());
   }

   @Test
   void aGraphicalEditComesBackIntoTheTableAndIsSaved() throws Exception {
      open("/BASIN/GAGE/TEMP//1HOUR/OBS/", "01JAN2000", "0100", 1.0, 2.0);
      onEdt(() -> _entry._graphicalEditButton.doClick());
      // The graphical editor is the newest entry in the main window's open windows.
      VerifyDataDlg editor = (VerifyDataDlg) _window._openWindows.get(_window._openWindows.size() - 1);
      onEdt(() -> {
         // Row 1, column 1 is the second value, so 2.0 becomes 9.0, as the final check expects.
         find(editor, VerifyDataTable.class).get(0).setValueAt(9.0, 1, 1);
         editor.saveAction();
         editor.dispose();
      });
      SwingUtilities.invokeLater(() -> _entry._saveButton.doClick());
      answer("No");
      assertArrayEquals(new double[] {1, 9}, ((TimeSeriesContainer) _dm.read("/BASIN/GAGE/TEMP/01JAN2000/1HOUR/OBS/")).values);
   }

   /** Opens the window from the Tools menu and fills the form and the value column */
   private void open(String path, String date, String time, Double... values) throws Exception {
      onEdt(() -> {
         find(_window.getJMenuBar(), JMenuItem.class).stream()
            .filter(m -> "Time Series Data Entry...".equals(m.getText())).findFirst().get().doClick();
         _entry = (TimeSeriesDataEntry) _window._openWindows.get(_window._openWindows.size() - 1);
         // For "/BASIN/GAGE/FLOW//1HOUR/OBS/" split gives "", BASIN, GAGE, FLOW, "", 1HOUR, OBS,
         // so parts 1 to 3 are A to C, 5 is the E part and 6 is the F part.
         String[] parts = path.split("/");
         String[] labels = {"A part:", "B part:", "C part:", "F part:", "Start date:", "Start time:", "Units:"};
         String[] texts = {parts[1], parts[2], parts[3], parts[6], date, time, "CFS"};
         for (int i = 0; i < labels.length; i++) ((JTextField) field(labels[i])).setText(texts[i]);
         ((JComboBox<?>) field("Interval:")).setSelectedItem(parts[5]);
         // Values go into column 1 from row 0; a test with no values leaves the table empty.
         for (int r = 0; r < values.length; r++) _entry._panel.getTable().setValueAt(values[r], r, 1);
      });
   }

   private Component field(String label) {
      // Finds the input through the label's labelFor link; get throws if no label has exactly this
      // text.
      return find(_entry, JLabel.class).stream().filter(l -> label.equals(l.getText())).findFirst().get().getLabelFor();
   }


   /** Waits for a message box, presses the button named; returns its message */
   private static String answer(String button) throws Exception {
      // One-element arrays let the lambdas hand their results back to this method.
      JDialog[] box = new JDialog[1];
      waitFor(() -> {
         for (Window w : Window.getWindows()) {
            // Takes any showing dialog that holds an option pane; if several show, the last one
            // listed wins.
            if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) box[0] = (JDialog) w;
         }
         return box[0] != null;
      });
      String[] shown = new String[1];
      onEdt(() -> {
         JOptionPane pane = find(box[0], JOptionPane.class).get(0);
         shown[0] = pane.getMessage().toString();
         find(pane, AbstractButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick();
      });
      // Waits until the box has closed so the next answer call cannot find the same box again.
      waitFor(() -> !box[0].isShowing());
      return shown[0];
   }



}
