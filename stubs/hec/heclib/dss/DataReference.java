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
  }

  public HecTime getStartTime() { return _start; }
  public HecTime getEndTime() { return _end; }

  /** Water year mode (its start date), which replaces the time window. */
  public void setWaterYear(Object startDate) {
    _start.setUndefined();
    _end.setUndefined();
  }

  /** The server's address only names it (see HecDataManagerRemote); nothing reads it back. */
  public void setHost(String host) {}
  public void setPort(int port) {}

  @Override
  public String toString() {
    return _showFilename && _fileName != null && !_fileName.isEmpty() ? _pathname + "   " + new File(_fileName).getName() : _pathname;
  }
}
