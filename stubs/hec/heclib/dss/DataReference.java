// Stand-in for the outside DSS library's reference to a record (or condensed group) in a file, with a time window.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import java.io.File;

public class DataReference {
  /** When set, toString adds the file name. */
  public static boolean _showFilename;
  private final String _pathname, _fileName;
  private final CondensedReference _condensed;
  private final HecTime _start = new HecTime(), _end = new HecTime();
  private Object _waterYear;
  private String _host;
  private int _port;

  public DataReference(String pathname, String dssFileName) { this(pathname, dssFileName, null); }

  public DataReference(String nominalPathname, String dssFileName, CondensedReference condensed) {
    _pathname = nominalPathname;
    _fileName = dssFileName;
    _condensed = condensed;
  }

  /** The (nominal) pathname; a condensed one has D part "first - last" and reads every block. */
  public String getPathname() { return _pathname; }
  public String pathname() { return _pathname; }
  public String getNominalPathname() { return _pathname; }
  public String getFileName() { return _fileName; }
  public CondensedReference getCondensedReference() { return _condensed; }

  /** Number of records this reference stands for. */
  public int size() { return _condensed == null ? 1 : _condensed.size(); }

  /** Undefined times mean no window. */
  public void setTimeWindow(HecTime start, HecTime end) {
    _start.set(start);
    _end.set(end);
    _waterYear = null;
  }

  public HecTime getStartTime() { return _start; }
  public HecTime getEndTime() { return _end; }
  public boolean hasTimeWindow() { return _start.isDefined() && _end.isDefined(); }

  /** Water year mode (its start date), which replaces the time window. */
  public void setWaterYear(Object startDate) {
    _waterYear = startDate;
    _start.setUndefined();
    _end.setUndefined();
  }

  public Object getWaterYear() { return _waterYear; }

  public void setHost(String host) { _host = host; }
  public String getHost() { return _host; }
  public void setPort(int port) { _port = port; }
  public int getPort() { return _port; }

  @Override
  public String toString() {
    return _showFilename && _fileName != null && !_fileName.isEmpty() ? _pathname + "   " + new File(_fileName).getName() : _pathname;
  }
}
