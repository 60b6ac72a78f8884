// Stand-in for the outside DSS library's file-level manager; the store keeps no file open between calls.
package hec.heclib.dss;

import java.io.IOException;

public class HecDSSFileDataManager extends HecDSSUtilities {
  /** Releases the file so it can be deleted. The store opens files only for the length of one call, so nothing is held. */
  public void unmapFile(String fileName) throws IOException {
    if (fileName != null && fileName.equals(_fileName)) close();
  }
}
