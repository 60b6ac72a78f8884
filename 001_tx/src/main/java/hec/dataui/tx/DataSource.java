package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.function.Consumer;

/**
 * A source of one data set for the graphical and validation editors: it retrieves the data to
 * show, stores the revised data back where it came from, and sends progress messages to its
 * observers.
 */
public abstract class DataSource extends Observable
{
  /**
   * Both handlers stay null until set; firing without one sends a message to the observers
   * instead.
   */
  private Consumer<List<?>> _plotHandler;
  private Consumer<List<?>> _tabulateHandler;

  public abstract String getName();

  /**
   * Defaults to the name; sources backed by a file override this.
   */
  public String getDataSourceLocation()
  {
    return getName();
  }

  public String getDataSourceLocationDetails()
  {
    return getDataSourceLocation();
  }

  /** Start of the retrieve window, in epoch milliseconds. */
  public abstract long getStartTime();

  /** End of the retrieve window, in epoch milliseconds. */
  public abstract long getEndTime();

  /** What describes the data set when there are no values; null when nothing does. */
  public Serializable getRetrieveMetadata()
  {
    return null;
  }

  public abstract Serializable retrieveValueData();

  public Serializable retrieveRawData()
  {
    return null;
  }

  public boolean hasQuality()
  {
    return false;
  }

  /** Removes the values inside the windows from where the data is stored. */
  public abstract void deleteValues(Serializable revised, TimeWindowMap windows);

  public abstract void storeRevisedData(Serializable revised);

  /**
   * Unless a subclass overrides it, Save As stores exactly as Save does.
   */
  public void storeRevisedDataAs(Serializable revised)
  {
    storeRevisedData(revised);
  }

  /** Discards cached data and reads the window again; fresh retrieves follow. */
  public abstract void reloadTsContainer(HecTime start, HecTime end, boolean clearCache);

  /** Called by the list after a store, so the next retrieve shows what was stored. */
  protected void initialize()
  {
  }

  public void setPlotHandler(Consumer<List<?>> handler)
  {
    _plotHandler = handler;
  }

  public void setTabulateHandler(Consumer<List<?>> handler)
  {
    _tabulateHandler = handler;
  }

  /** Hands [revised, original] to the program's plot window. */
  public void firePlot(List<?> data)
  {
    fire(_plotHandler, data, "plot");
  }

  /** Hands [revised, original] to the program's table window. */
  public void fireTabulate(List<?> data)
  {
    fire(_tabulateHandler, data, "tabulate");
  }

  /**
   * Without a handler the data go nowhere, and observers get a message naming the action and the
   * source.
   */
  private void fire(Consumer<List<?>> handler, List<?> data, String what)
  {
    if (handler == null)
    {
      sendMessage("Nothing to " + what + " with for " + getName());
    }
    else
    {
      handler.accept(data);
    }
  }

  /** Sends a progress or error message to the observers (the editor's message area). */
  protected void sendMessage(String message)
  {
    // Observable notifies only after setChanged, so without this line no observer would receive
    // the message.
    setChanged();
    notifyObservers(message);
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
