// Stand-in for the outside DSS library's per-file manager used by the program: open, read, write, catalog, delete, copy.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class DssDataManager {
  protected HecDSSUtilities _dm;
  protected String _fileName;

  /** The DSS log file that the store's messages go to; null or "" means standard output. */
  public static void setLogFile(String fileName) { HecDSSFileAccess.setLogFile(fileName); }

  public boolean isRemote() { return false; }

  /** The file object behind a name (remote managers map names into the server folder). */
  protected HecDSSUtilities utilities(String fileName) {
    HecDSSUtilities dm = new HecDSSUtilities();
    dm.setDSSFileName(fileName);
    return dm;
  }

  /** Opens the file, creating an empty store file when it does not exist; returns 0, or -1 (severe error). */
  public int setDSSFileName(String fileName) {
    _fileName = fileName;
    _dm = utilities(fileName);
    if (!HecDataManager.checkForSevereError()) return 0;
    _dm = null;
    return -1;
  }

  /** The flag is not used: missing files are always created. */
  public int setDSSFileName(String fileName, boolean unused) { return setDSSFileName(fileName); }

  /** The store writes version 7 files only; another version is noted in the log. */
  public int setDSSFileName(String fileName, boolean unused, int version) {
    if (version != HecDSSFileAccess.VERSION) HecDSSFileAccess.message(HecDSSFileAccess.CREATE, 2, "Version " + version + " requested; " + fileName + " is version 7");
    return setDSSFileName(fileName);
  }

  public String DSSFileName() { return _fileName; }

  public String getDSSFileName() { return _fileName; }

  public boolean fileOpened() { return _dm != null && _dm.isOpened(); }

  /** The file's HecDSSUtilities (a HecDataManager), or null when no file is open. */
  public HecDataManager dataManager() { return _dm; }

  public boolean isSameFile(String fileName) {
    if (fileName == null || _fileName == null) return false;
    try {
      return new File(fileName).getCanonicalPath().equals(new File(_fileName).getCanonicalPath());
    } catch (IOException e) {
      return fileName.equals(_fileName);
    }
  }

  public int getDssFileVersion() { return _dm == null ? 0 : _dm.zinqir("VERS"); }

  public void close() {
    if (_dm != null) _dm.close();
    _dm = null;
  }

  public void done() { close(); }

  /** Writes the container under its fullName; 0 on success. */
  public int writeData(DataContainer dc) { return _dm == null ? -1 : _dm.write(dc); }

  public boolean recordExists(String pathname) { return _dm != null && _dm.recordExists(pathname); }

  /** The whole record, or a series' blocks as one container when the D part is not a single date. */
  public DataContainer read(String pathname) { return read(pathname, null, null); }

  /** Reads within the window (undefined or null times: no window); null when not found. */
  public DataContainer read(String pathname, HecTime start, HecTime end) {
    return _dm == null ? null : _dm.read(pathname, start, end);
  }

  /** Reads the reference's (nominal) pathname within its time window. */
  public DataContainer read(DataReference ref) { return read(ref.pathname(), ref.getStartTime(), ref.getEndTime()); }

  /** Sorted pathnames of the active records. */
  public String[] getCatalog() { return _dm == null ? new String[0] : _dm.getCatalog(); }

  public CondensedReference[] getCondensedCatalog() { return _dm == null ? new CondensedReference[0] : _dm.getCondensedCatalog(); }

  /** "DELETE" gives the deleted records; any other text the active records whose pathname contains it. Returns the count. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public int searchDSSPaths(String text, Vector result) {
    if (_dm == null) return 0;
    boolean deleted = "DELETE".equalsIgnoreCase(text);
    for (String p : _dm.getPathnameListType(deleted ? HecDssCatalog.DELETED_RECORDS : 0, 0, 0)) {
      if (deleted || p.toUpperCase().contains(text.toUpperCase())) result.add(p);
    }
    return result.size();
  }

  public HecDSSRecordInfo getRecordInfo(String pathname) { return _dm == null ? new HecDSSRecordInfo() : _dm.getRecordInfo(pathname); }

  /** 0 when every pathname was deleted. */
  public int delete(List<?> pathnames) { return _dm == null ? -1 : _dm.delete(pathnames); }

  /** 0 when every pathname was restored. */
  public int undelete(List<?> pathnames) { return _dm == null ? -1 : _dm.undelete(pathnames); }

  /** Copies every active record into destFile, opened through dest (which then holds that file). */
  public int copyFile(DssDataManager dest, String destFileName) {
    if (_dm == null || (!dest.isSameFile(destFileName) || dest._dm == null) && dest.setDSSFileName(destFileName) != 0) return -1;
    HecDSSFileAccess.message(HecDSSFileAccess.COPY, 2, "-----DSS---zcopyFile  " + _fileName + " to " + destFileName);
    return _dm.copyRecordsTo(dest._dm, List.of(getCatalog()));
  }

  public boolean checkForSevereError() { return HecDataManager.checkForSevereError(); }

  public String getSevereErrorMessage() { return HecDataManager.getSevereErrorMessage(); }

  @Override
  public String toString() { return _fileName; }
}
