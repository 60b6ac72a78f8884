// Stand-in for the outside server file access: opens files of the DSS server folder.
package hec.appInterface;

import java.io.File;
import mil.army.usace.hec.rmi.heclib.dss.HecDataManagerRemote;

public class FileOpener {
  public File getRoot() { return HecDataManagerRemote.getServerDirectory(); }

  /** The local file of a server file name. */
  public File getFile(String serverName) { return HecDataManagerRemote.serverFile(serverName); }
}
