/*
 * Builds small hourly validation data sets straight from containers and checks, only through the
 * table cells and the data set's own calls, how estimates are made, filled, accepted and refused
 * on protected rows, and how deleted and re-added rows are reported. Cells are read by column: 5
 * screening flag, 6 estimate, 7 estimate flag, 8 revised value, 9 revised quality; a missing cell
 * reads as null.
 */
package hec.dataui.tx.awt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.TimeWindowMap;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.Calendar;
import java.util.TimeZone;

import mil.army.usace.hec.data.timeseries.Quality;

import org.junit.jupiter.api.Test;

/** The rules of the editors' data sets: estimates, fills, accepting, protection, deleted and added rows. */
class EditorDataSetTest {
   static final double M = VerifyTSDataSetBase.MISSING;
   /**
    * Times are HecTime's integer minutes, so each hourly step adds 60.
    */
   static final int T0 = new HecTime("01JAN2020 0100").value();

   static TimeSeriesContainer hourly(double... values) {
      TimeSeriesContainer tsc = new TimeSeriesContainer();
      tsc.fullName = "/R/L/FLOW/01JAN2020/1HOUR/OBS/";
      tsc.times = new int[values.length];
      // No quality array is set here, so every data set built from this starts without quality.
      for (int i = 0; i < values.length; i++) tsc.times[i] = T0 + 60 * i;
      tsc.values = values;
      tsc.numberValues = values.length;
      tsc.units = "CFS";
      tsc.interval = 60;
      return tsc;
   }

   static VerifyTimeSeriesDataSet validation(boolean estimateMissing, double... values) {
      // The window ends one step past the last value, and raw is null, so column 2 reads as an
      // empty string.
      return new VerifyTimeSeriesDataSet(T0, T0 + 60 * values.length, null, hourly(values), estimateMissing);
   }

   @Test
   void missingValuesGetEstimatesOnTheLineBetweenGoodNeighboursOrTheNearestAtAnEnd() {
      // Trace: rows 2 and 3 lie between 10 at row 1 and 40 at row 4, in steps of 10, giving 20 and
      // 30; row 6 has no good value after it, so it takes 50 from row 5.
      VerifyTimeSeriesDataSet ds = validation(true, 0, 10, M, M, 40, 50, M);
      assertEquals(20.0, ds.getValueAt(2, 6));
      assertEquals(30.0, ds.getValueAt(3, 6));
      assertEquals(50.0, ds.getValueAt(6, 6));
      assertEquals("E", ds.getValueAt(2, 7));
      assertNull(ds.getValueAt(1, 6));
      assertNull(ds.getValueAt(2, 8));                       // revised only once accepted
      assertEquals("F", ds.getValueAt(2, 5));
   }

   @Test
   void linearFillSpansEachRunAndRepeatFillCarriesTheLastGoodValue() {
      // The 99s are good values, not missing. linearFill over rows 1-4 keeps rows 1 and 4 as
      // anchors and estimates only rows 2 and 3 along 10 to 40; repeatFill over rows 5-6 copies 40
      // from row 4.
      VerifyTimeSeriesDataSet ds = validation(false, 0, 10, 99, 99, 40, 50, 60);
      ds.linearFill(new int[] {1, 2, 3, 4});
      ds.repeatFill(new int[] {5, 6});
      assertArrayEquals(new Object[] {null, null, 20.0, 30.0, null, 40.0, 40.0},
                        new Object[] {ds.getValueAt(0, 6), ds.getValueAt(1, 6), ds.getValueAt(2, 6), ds.getValueAt(3, 6),
                                      ds.getValueAt(4, 6), ds.getValueAt(5, 6), ds.getValueAt(6, 6)});
      // the graphical editor puts the fill straight into the values, and stores no quality when the data had none
      TimeSeriesEditorDataSet ed = new TimeSeriesEditorDataSet(T0, T0 + 360, hourly(0, 10, 99, 99, 40));
      ed.linearFill(new int[] {1, 2, 3, 4});
      TimeSeriesContainer out = ed.storeRevisedDssData();
      assertArrayEquals(new double[] {0, 10, 20, 30, 40}, out.values, 1e-9);
      assertNull(out.quality);
   }

   @Test
   void acceptingOneThenAllLeavesProtectedRowsUnlessAllDataIsEditable() {
      // Estimates start at 10, 20 and 30 for rows 1 to 3.
      VerifyTimeSeriesDataSet ds = validation(true, 0, M, M, M, 40);
      ds.setProtected(new int[] {3}, true);
      assertTrue(ds.isOverrideProtection());
      ds.setFlags(new int[] {2, 3}, "R");
      assertEquals("R", ds.getValueAt(2, 9));
      // setFlags skips the protected row 3, so its quality still reads P.
      assertEquals("P", ds.getValueAt(3, 9));
      ds.acceptEstimates(new int[] {1});
      assertEquals(10.0, ds.getValueAt(1, 8));
      assertNull(ds.getValueAt(2, 8));
      ds.acceptAllEstimates();
      // Accepting replaces the rejected flag on row 2 with okay.
      assertEquals(20.0, ds.getValueAt(2, 8));
      assertEquals("O", ds.getValueAt(2, 9));
      assertNull(ds.getValueAt(3, 8));
      ds.setEditableData(true);
      // With all data editable, protection no longer blocks row 3, and the PROTECTED bit survives
      // the accept.
      ds.acceptAllEstimates();
      assertEquals(30.0, ds.getValueAt(3, 8));
      assertTrue(Quality.isProtected(ds.getRevisedQuality()[3]) && Quality.isOkay(ds.getRevisedQuality()[3]));
   }

   @Test
   void deletedRowsBecomeWindowsToDeleteUntilTheyAreAddedBack() {
      VerifyTimeSeriesDataSet ds = validation(false, 0, 10, 20, 30, 40);
      ds.deleteRows(new int[] {1, 2});
      assertArrayEquals(new int[] {T0, T0 + 180, T0 + 240}, ds.getTimes());
      // Three rows remain after the delete; adding two times gives 5, and the added rows have no
      // value.
      ds.addData(null, new int[] {T0 + 60}, new int[] {T0 + 300});
      assertEquals(5, ds.getRowCount());
      assertNull(ds.getValueAt(1, 8));
      assertNull(ds.getValueAt(4, 8));
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      TimeWindowMap deleted = new TimeWindowMap();
      // Only T0 + 120 stays deleted: T0 + 60 was added back and T0 + 180 was never deleted. Times
      // are compared as UTC milliseconds.
      ds.addDeletedTimeSlots(deleted, cal);
      assertFalse(deleted.contains(new HecTime(T0 + 60, 1).getTimeInMillis(cal)));
      assertTrue(deleted.contains(new HecTime(T0 + 120, 1).getTimeInMillis(cal)));
      assertFalse(deleted.contains(new HecTime(T0 + 180, 1).getTimeInMillis(cal)));
   }
}
