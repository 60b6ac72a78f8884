/*
 * Writes two hourly records to a temporary DSS file, opens them in the main window and drives the
 * editor dialogs through their menu items, table cells and actions. It then reads the records back
 * to check what was stored. A and B act as each other's comparison series. A's gaps at rows 4 and
 * 5 are what the validation tests estimate, and values of 10 * i put the line between rows 3 and 6
 * at 40 and 50. Swing work runs on the event thread, and the tests wait on observers, latches or
 * polling for windows and background saves.
 */
package hec.dataui.tx.awt;

import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DefaultValidationThreadFactoryImpl;
import hec.dssgui.ListSelection;
import hec.gfx2d.G2dLineProperties;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mil.army.usace.hec.data.timeseries.Quality;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The graphical editor and the data validation editor opened from the main window's Display menu. */
class EditorJobsTest {
   static final String A = "/RIVER/A/FLOW/01JAN2020/1HOUR/OBS/", B = "/RIVER/B/FLOW/01JAN2020/1HOUR/OBS/";
   @TempDir Path _dir;
   String _file;
   ListSelection _window;
   VerifyDataDlg _dlg;

   @AfterEach
   void tearDown() throws Exception {
      // Disposes every window so that no dialog or main window carries over into the next test.
      SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
   }

   /** Two hourly series of 10 values; A lacks its values at rows 4 and 5 */
   void open(String... selected) throws Exception {
      _file = _dir.resolve("t.dss").toString();
      HecDataManager dm = new HecDataManager(_file);
      for (String path : new String[] {A, B}) {
         TimeSeriesContainer ts = new TimeSeriesContainer();
         ts.fullName = path;
         ts.times = new int[10];
         ts.values = new double[10];
         for (int i = 0; i < 10; i++) {
            ts.times[i] = new HecTime("01JAN2020 0100").value() + 60 * i;
            // The path comes from the same constants, so the identity test picks out A.
            ts.values[i] = path == A && (i == 4 || i == 5) ? Heclib.UNDEFINED_DOUBLE : 10 * i;
         }
         ts.numberValues = 10;
         ts.units = "CFS";
         ts.type = "INST-VAL";
         // A return of zero is a successful write.
         assertEquals(0, dm.write(ts));
      }
      dm.close();
      SwingUtilities.invokeAndWait(() -> {
         _window = new ListSelection("", 0, false, false, false);
         assertTrue(_window.openDSSFile(_file));
         for (String p : selected) _window.addToSelection(p);
      });
   }

   void menu(String text) throws Exception {
      SwingUtilities.invokeAndWait(() -> find(_window.getJMenuBar(), AbstractButton.class).stream()
         .filter(b -> text.equals(b.getText())).findFirst().get().doClick());
      // Polls up to 100 times at 50 ms, about 5 seconds, until a showing VerifyDataDlg appears;
      // once _dlg is set, a later call stops at once.
      for (int i = 0; i < 100 && _dlg == null; i++) {
         Thread.sleep(50);
         for (Window w : Window.getWindows()) if (w instanceof VerifyDataDlg && w.isShowing()) _dlg = (VerifyDataDlg) w;
      }
   }

   double[] stored(String path) {
      return ((TimeSeriesContainer) _window.getDataManager().read(path, null, null)).values;
   }

   @Test
   void graphicalEditOfASelectedRecordSavesAnEditedValueToTheRecord() throws Exception {
      open(B);
      menu("Graphical Edit...");
      SwingUtilities.invokeAndWait(() -> {
         VerifyDataTable table = find(_dlg, VerifyDataTable.class).get(0);
         assertEquals(10, table.getRowCount());
         // Row 3 holds 10 * 3.
         assertEquals(30.0, table.getValueAt(3, 1));
         table.setValueAt(555.0, 3, 1);
         _dlg.saveAction();
      });
      assertEquals(555, stored(B)[3], 1e-9);
      // Row 4 keeps 40, which shows that only the edited value was written.
      assertEquals(40, stored(B)[4], 1e-9);
   }

   @Test
   void validationEstimatesAcceptedAreSavedInTheBackgroundWithQuality() throws Exception {
      open(A, B);
      menu("Data Validation...");
      List<StackTraceElement[]> savers = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> {
         JComboBox<?> sources = find(_dlg, JComboBox.class).stream().filter(c -> c.getItemCount() == 2).findFirst().get();
         ValidationDataSource a = (ValidationDataSource) sources.getItemAt(0), b = (ValidationDataSource) sources.getItemAt(1);
         // Each source lists the other record as its comparison.
         assertEquals(B, a.retrieveComparisonList().get(0).fullName);
         assertEquals(A, b.retrieveComparisonList().get(0).fullName);
         // Records the stack of the thread that sends the Saved message, to show where the store
         // ran.
         a.addObserver((o, msg) -> { if (msg.toString().startsWith("Saved")) savers.add(Thread.currentThread().getStackTrace()); });
         _dlg.provideEstimateMissingAction();
         _dlg.acceptEstimateAllAction();
         find(_dlg.getJMenuBar(), AbstractButton.class).stream()
            .filter(m -> "Save in Background".equals(m.getText())).findFirst().get().setSelected(true);
         _dlg.saveAction();
      });
      for (int i = 0; i < 100 && savers.isEmpty(); i++) Thread.sleep(50);
      // A prefix match also counts classes nested in the thread factory.
      assertTrue(Arrays.stream(savers.get(0))
         .anyMatch(f -> f.getClassName().startsWith(DefaultValidationThreadFactoryImpl.class.getName())));
      TimeSeriesContainer a = (TimeSeriesContainer) _window.getDataManager().read(A, null, null);
      // Trace: the estimates for rows 4 and 5 lie on the line from 30 at row 3 to 60 at row 6, in
      // steps of 10, giving 40 and 50.
      assertEquals(40, a.values[4], 1e-9);
      assertEquals(50, a.values[5], 1e-9);
      assertTrue(Quality.isOkay(a.quality[4]) && Quality.isOkay(a.quality[5]));
      // Row 6 was never missing, so it keeps 60.
      assertEquals(60, a.values[6], 1e-9);
   }

   @Test
   void saveInTheBackgroundReturnsBeforeTheStoreEnds() throws Exception {
      open(A, B);
      menu("Data Validation...");
      CountDownLatch release = new CountDownLatch(1), saved = new CountDownLatch(1);
      onEdt(() -> {
         ((ValidationDataSource) find(_dlg, JComboBox.class).stream().filter(c -> c.getItemCount() == 2).findFirst().get()
            .getItemAt(0)).addObserver((o, msg) -> {
               // Holds the saving thread until release is counted down or 30 seconds pass.
               if (!msg.toString().startsWith("Saved")) return;
               try { release.await(30, TimeUnit.SECONDS); } catch (InterruptedException e) { }
               saved.countDown();
            });
         _dlg.provideEstimateMissingAction();
         _dlg.acceptEstimateAllAction();
         find(_dlg.getJMenuBar(), AbstractButton.class).stream()
            .filter(m -> "Save in Background".equals(m.getText())).findFirst().get().setSelected(true);
         _dlg.saveAction();
         // A still-full latch right after saveAction shows that it returned while the store was
         // held; release is counted down only after this block.
         assertEquals(1, saved.getCount());
      });
      release.countDown();
      assertTrue(saved.await(30, TimeUnit.SECONDS));
      assertEquals(40, stored(A)[4], 1e-9);
   }

   /** Waits for a question box and shuts it with its close box */
   static void closeBox() throws Exception {
      JDialog[] box = new JDialog[1];
      waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) box[0] = (JDialog) w;
         return box[0] != null;
      });
      // Sends WINDOW_CLOSING, as the close box would.
      onEdt(() -> box[0].dispatchEvent(new WindowEvent(box[0], WindowEvent.WINDOW_CLOSING)));
      waitFor(() -> !box[0].isShowing());
      // An empty event-thread task lets events queued by the close run before the caller checks
      // state.
      onEdt(() -> { });
   }

   @Test
   void closingTheStoreQuestionWithItsCloseBoxKeepsTheEditsAndTheWindow() throws Exception {
      open(A, B);
      menu("Data Validation...");
      JComboBox<?> sources = find(_dlg, JComboBox.class).stream().filter(c -> c.getItemCount() == 2).findFirst().get();
      onEdt(() -> {
         _dlg.provideEstimateMissingAction();
         _dlg.acceptEstimateAllAction();
         // Switching source with unsaved edits brings up the store question.
         sources.setSelectedIndex(1);
      });
      closeBox();
      onEdt(() -> {
         // Closing the question box cancels the switch: the selection stays at 0, and row 4 keeps
         // the accepted revised value of 40.
         assertEquals(0, sources.getSelectedIndex());
         assertEquals(40.0, find(_dlg, VerifyDataTable.class).get(0).getValueAt(4, 8));
      });
      // Queued rather than waited on, so that this thread is free to close the question that
      // closeAction raises.
      SwingUtilities.invokeLater(_dlg::closeAction);
      closeBox();
      // Closing the question box also cancels closing the dialog.
      assertTrue(_dlg.isShowing());
   }

   @Test
   void thePackageConstructorKeepsTheValidationModeItIsGiven() throws Exception {
      open();
      DataSourceList list = new DataSourceList(1);
      list.add(new ValidationDataSource(_window.getDataManager(), A, null, null));
      onEdt(() -> {
         // Mode 1 must give the validation data set as the table's model.
         _dlg = new VerifyDataDlg("Data Validation Editor", 1);
         _dlg.setDataSourceList(list);
         assertTrue(find(_dlg, VerifyDataTable.class).get(0).getModel() instanceof VerifyTimeSeriesDataSet);
      });
   }

   @Test
   void comparisonLinesRepeatThePaletteWhenThePlotUsesAllItsColors() throws Exception {
      open();
      ValidationDataSource a = new ValidationDataSource(_window.getDataManager(), A, null, null);
      a.setComparisonPathnames(List.of(B));
      List<G2dLineProperties> used = new ArrayList<>();
      // Marks these seven colours as already used by the plot.
      for (Color c : new Color[] {Color.blue, Color.red, Color.green.darker(), Color.darkGray, Color.magenta, Color.orange, Color.black}) {
         used.add(new G2dLineProperties());
         used.get(used.size() - 1).setLineColor(c);
      }
      // The single comparison record B yields one line.
      onEdt(() -> assertEquals(1, new VerifyDataPlotPanel().addComparisonData(1, new ArrayList<>(), used, a).size()));
      // The new line's properties are appended at index 7; with every colour in the list used, it
      // starts again at blue.
      assertEquals(Color.blue, used.get(7).getLineColor());
   }
}
