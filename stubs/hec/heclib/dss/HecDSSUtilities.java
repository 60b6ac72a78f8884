// Stand-in for the outside DSS library's file utilities: record info, delete/undelete, copy, raw words.
package hec.heclib.dss;

import hec.io.DataContainer;
import java.io.File;
import java.util.List;

public class HecDSSUtilities extends HecDssCatalog {
  public HecDSSUtilities() {}

  public HecDSSUtilities(String fileName) { super(fileName); }

  public static boolean doesDSSFileExist(String fileName) { return fileName != null && new File(fileName).isFile(); }

  /** Words from the address (shorter at the end of the file). */
  public long[] debugLook7(long address, int numberWords) {
    HecDSSFileAccess.clearSevereError();
    return _file.readWords(address, numberWords);
  }

  /** Info of an active or deleted record, with its addresses; recordType 0 when not found. */
  public HecDSSRecordInfo getRecordInfo(String pathname) {
    HecDSSFileAccess.clearSevereError();
    return _file.recordInfo(pathname);
  }

  /** Marks the records deleted; returns 0, or -1 when one was not an active record. */
  public int delete(List<?> pathnames) { return setStatus(pathnames, HecDSSFileAccess.DELETED); }

  /** Restores deleted records; returns 0, or -1 when one was not a deleted record. */
  public int undelete(List<?> pathnames) { return setStatus(pathnames, HecDSSFileAccess.ACTIVE); }

  private int setStatus(List<?> pathnames, int status) {
    HecDSSFileAccess.clearSevereError();
    int result = 0;
    for (Object p : pathnames) result = Math.min(result, _file.setStatus(p.toString(), status));
    return result;
  }

  /** Copies active records as they are (data and metadata) into another file; returns 0 or -1. */
  public int copyRecordsTo(HecDataManager dest, List<?> pathnames) {
    HecDSSFileAccess.clearSevereError();
    int status = 0;
    for (Object p : pathnames) {
      DataContainer dc = _file.read(p.toString());
      status = Math.min(status, dc == null ? -1 : dest.writeRecord(dc));
      HecDSSFileAccess.message(HecDSSFileAccess.COPY, 3, "-----DSS---zcopyRecord  " + p + " to " + dest.DSSFileName());
    }
    return status;
  }
}
