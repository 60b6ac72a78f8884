/*
 * Lets a user type a time series into an editable table and save it as a DSS record through a
 * DssDataManager. updateContainers copies the table into _timeSeriesContainer and reloads the
 * table from it. saveData and graphicalEdit both call it first and refuse a container with no
 * times or values. saveData then checks time order for irregular data, stamps the global view time
 * zone, asks the owning ListSelection frame about overwriting, writes the record, and on success
 * refreshes that frame's catalog. focusLost passes edits in the start, end and units fields to the
 * inherited setters when those fields lose focus.
 */
package hec.dssgui;

import hec.dataTable.HecDataTable;
import hec.dataTable.TimeSeriesDataModel;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The core panel view with data entry table for time series data
 *
 */
public class TimeSeriesDataEntryPanel extends hec.dataui.dataentry.TimeSeriesDataEntryPanel
{
  protected DssDataManager _dataManager = null;
  /**
   * Set once a save succeeds and never cleared in this class; read through wasDataSaved.
   */
  protected boolean _dataSaved = false;
  protected boolean _checkDataAlreadyExists = true;
  /**
   * When the owner frame is a ListSelection, it supplies the overwrite check, the catalog refresh
   * and the graphical editor.
   */
  protected JFrame _parent = null;
  /**
   * Holds the last result of writeData and is reset to 0 after a successful write.
   */
  protected int _writeStatus = 0;

  /**
   * Constructs TimeSeriesDataEntryPanel
   */
  public TimeSeriesDataEntryPanel(JFrame parent, DssDataManager dataManager)
  {
    this(parent, dataManager, null);
  }

  /**
   * Constructs TimeSeriesDataEntryPanel with initial TimeSeriesContainer
   */
  public TimeSeriesDataEntryPanel(JFrame parent, DssDataManager dataManager,
    TimeSeriesContainer tsc)
  {
    // tsc may be null, which is what the two-argument constructor passes.
    super(tsc);
    _parent = parent;
    _dataManager = dataManager;

  }

  protected HecDataTable createTable()
  {
    return new HecDataTable(_parent);
  }

  protected void graphicalEdit()
  {
    updateContainers();
    if (_timeSeriesContainer == null || _timeSeriesContainer.values == null || _timeSeriesContainer.values.length == 0
      || _timeSeriesContainer.times == null || _timeSeriesContainer.times.length == 0)
    {
      JOptionPane.showMessageDialog(null, "There are no values in the table",
        "", JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Without a ListSelection owner, nothing happens beyond the empty check.
    if (_parent instanceof ListSelection)
    {
      updateContainers();
      ((ListSelection) _parent).graphicalEdit(_timeSeriesContainer);
    }
  }

  /**
   * Refreshes the data container with the latest values from the table
   */
  @Override
  public void updateContainers()
  {
    if (_timeSeriesContainer != null)
    {
      // Times and values are cleared before the superclass rebuilds the container, so no arrays
      // from an earlier call survive unless it sets them again.
      _timeSeriesContainer.times = null;
      _timeSeriesContainer.values = null;
    }
    super.updateContainers();
    if (_timeSeriesContainer != null)
    {
      // The table is then reloaded from the container and kept editable and extendable, so editing
      // continues on the refreshed data.
      _table.setData(_timeSeriesContainer, false, 0);
      _table.setEditable(true);
      _table.setExtendable(true, 2);
    }
  }

  public boolean saveData()
  {
    String defaultFileName;
    String messageStr;
    HecTime prevTime;
    String notAscendingStr;
    HecTime thisTime;
    int prevTimeValue;
    int thisTimeValue;
    ListSelection parent;
    Vector pathnames;
    Vector groups;
    int result;

    updateContainers();
    if (_timeSeriesContainer == null || _timeSeriesContainer.values == null
      || _timeSeriesContainer.values.length == 0 || _timeSeriesContainer.times == null
      || _timeSeriesContainer.times.length == 0)
    {
      JOptionPane.showMessageDialog(this, "There are no values in the table", "",
        JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Irregular data must be in ascending date / time order
    if (_timeSeriesContainer != null && _timeSeriesContainer.interval == 0
      && _timeSeriesContainer.times.length > 1)
    {
      // Equal neighbouring times pass; only a strict decrease stops the save. For times [100, 90],
      // the check fails at i = 1 and reports that row 2 occurs before row 1, because rows are
      // numbered from 1.
      thisTimeValue = _timeSeriesContainer.times[0];
      for (int i = 1; i < _timeSeriesContainer.times.length; i++)
      {
        prevTimeValue = thisTimeValue;
        thisTimeValue = _timeSeriesContainer.times[i];
        if (thisTimeValue < prevTimeValue)
        {
          prevTime = new HecTime();
          prevTime.set(prevTimeValue);
          thisTime = new HecTime();
          thisTime.set(thisTimeValue);
          notAscendingStr = "Date / time is not ascending:\n" 
            + thisTime.toString() + " (row " + (i+1) + ") occurs before\n"
            + prevTime.toString() + " (row " + i + ")";
          JOptionPane.showMessageDialog(this, notAscendingStr, "",
              JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    // The time zone chosen for viewing is stored on the container, so it is part of what writeData
    // receives.
    if (TimeSeriesDataModel.getGlobalViewTimeZone() != null)
    {
      _timeSeriesContainer.timeZoneID = TimeSeriesDataModel.getGlobalViewTimeZone().getID();
      _timeSeriesContainer.timeZoneRawOffset = TimeSeriesDataModel.getGlobalViewTimeZone().getRawOffset();
    }
    // The default DSS file name is applied only after a failed write (nonzero _writeStatus) while
    // no file is open. A first save never takes this branch, because _writeStatus starts at 0.
    if (_writeStatus != 0 && !_dataManager.fileOpened())
    {
      defaultFileName = HecDataManager.defaultDSSFileName();
      if (defaultFileName != null && defaultFileName.length() > 0)
      {
        _dataManager.setDSSFileName(defaultFileName, true);
      }
    }
    if (_parent instanceof ListSelection && _checkDataAlreadyExists)
    {
      // The record's full name is passed as both its pathname and its group.
      pathnames = new Vector();
      pathnames.add(_timeSeriesContainer.fullName);
      groups = new Vector();
      groups.add(_timeSeriesContainer.fullName);
      parent = (ListSelection) _parent;
      result = parent.checkOverwriteRecords(_dataManager, pathnames, groups);
      // Results 1 and 2 both cancel the save; any other result lets it go ahead.
      if (result == 2)
      {
        return false;
      }
      if (result == 1)
      {
        return false;
      }
    }
    if (_timeSeriesContainer != null)
    {
      _writeStatus = _dataManager.writeData(_timeSeriesContainer);
    }
    else
    {
      _writeStatus = -1;
    }
    // Statuses 0 through 9 count as success. Negative values and values of 10 or more fall through
    // to the error message.
    if (_writeStatus >= 0 && _writeStatus < 10)
    {
      _writeStatus = 0;
      _dataSaved = true;
      _table.setDataChanged(false);
      if (_parent instanceof ListSelection)
      {
        parent = (ListSelection) _parent;
        parent.refreshCatalog();
      }
      // Answering Yes returns false, the same value as a failed save. Only a successful save
      // followed by No, or by closing the dialog, returns true.
      result = askReturnToDataEntryScreen();
      if (result == JOptionPane.YES_OPTION)
      {
        return false;
      }
      return true;
    }
    messageStr = "Error in saving record:  "
      + _timeSeriesContainer.fullName + "\n"
      + "Check log window for error message.";
    JOptionPane.showMessageDialog(this, messageStr, "Could Not Save Data Set",
      JOptionPane.WARNING_MESSAGE);
    _timeSeriesContainer.fileName = "";
    return false;
  }

  protected int askReturnToDataEntryScreen()
  {
    String messageStr = "Record saved:  "
      + _timeSeriesContainer.fullName + "\n"
      + "Return to data entry screen?";
    // Returns the JOptionPane choice constant: YES_OPTION, NO_OPTION or CLOSED_OPTION.
    return JOptionPane.showConfirmDialog(this, messageStr,
      "Data Set Saved", JOptionPane.YES_NO_OPTION);
  }

  public void focusGained(FocusEvent e)
  {
  }

  /**
   * Focus loss on any component other than the four date/time fields and the units field is
   * ignored.
   */
  public void focusLost(FocusEvent event)
  {
    Object object = event.getSource();
    if (object == _startDateTextField)
    {
      setStartDate();
    }
    else
    {
      if (object == _startTimeTextField)
      {
        setStartTime();
      }
      else
      {
        if (object == _endDateTextField)
        {
          setEndDate();
        }
        else
        {
          if (object == _endTimeTextField)
          {
            setEndTime();
          }
          else
          {
            if (object == _unitsTextField)
            {
              updateUnits();
            }
          }
        }
      }
    }
  }
  
  @Override
  protected void setButtonsEnabled()
  {  
      // Once the inherited enabling is done, the plot, graphical-edit and save buttons of an
      // enclosing TimeSeriesDataEntry window are always switched on; in any other window nothing
      // more happens.
      super.setButtonsEnabled();
      Window w = SwingUtilities.windowForComponent(this);
      if (w instanceof TimeSeriesDataEntry)
      {
        TimeSeriesDataEntry parent = (TimeSeriesDataEntry) w;
        parent._plotButton.setEnabled(true);
        parent._graphicalEditButton.setEnabled(true);
        parent._saveButton.setEnabled(true);
      }
  }
  /**
   * Sets whether saving should first check if the record already exists; if
   * it does, the user is presented with the overwrite dialog.
   * 
   * @param b true to check for an existing record before saving
   */
  public void setCheckDataAlreadyExists(boolean b)
  {
    _checkDataAlreadyExists = b;
  }

  protected void setStartDate()
  {
    super.setStartDate();
  }

  protected void setStartTime()
  {
    super.setStartTime();
  }

  protected void setEndDate()
  {
    super.setEndDate();
  }

  protected void setEndTime()
  {
    super.setEndTime();
  }

  protected HecDataTable getTable()
  {
    return _table;
  }

  public TimeSeriesContainer getContainer()
  {
    return getData();
  }
  
  public boolean hasDataChanged()
  {
    // Reflects the table's own flag, which saveData clears after a successful write.
    return _table.hasDataChanged();
  }

  public boolean wasDataSaved()
  {
    return _dataSaved;
  }
}
