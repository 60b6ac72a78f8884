package hec.dataui.tx.awt;

import java.awt.Color;

/**
 * The points of a data set selected on the plot (row indices); the source of the selection event
 * that makes the editor select those rows. Holds the colours of the data set's curves.
 */
public class VerifyTimeSeriesGlyph
{
  /**
   * Static, so every data set shares one colour per kind of curve.
   */
  public static Color ORIGINAL_COLOR = Color.blue;
  public static Color ESTIMATE_COLOR = new Color(230, 120, 0);
  public static Color REVISED_COLOR = Color.red;
  public static Color RAW_COLOR = Color.gray;

  private int[] _selectedPoints = new int[0];

  public VerifyTimeSeriesGlyph(VerifyTSDataSetBase dataSet)
  {
  }

  /** Selected rows, ascending. */
  public int[] getSelectedPoints() { return _selectedPoints.clone(); }

  public void setSelectedPoints(int[] rows)
  {
    // Null clears the selection; the copy is sorted so the caller's array keeps its order.
    _selectedPoints = rows == null ? new int[0] : rows.clone();
    java.util.Arrays.sort(_selectedPoints);
  }
}
