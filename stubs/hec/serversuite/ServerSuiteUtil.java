// Stand-in for the outside server suite access: file management in the DSS server folder.
package hec.serversuite;

import hec.appInterface.FileOpener;
import java.io.File;
import java.rmi.RemoteException;
import mil.army.usace.hec.rmi.heclib.dss.HecDataManagerRemote;

public class ServerSuiteUtil {
  public static FileManager getFileManager() { return new FileManager(); }

  public static FileOpener getFileOpener() { return new FileOpener(); }

  public static class FileManager {
    public File getFile(String serverName) { return HecDataManagerRemote.serverFile(serverName); }

    public void deleteFile(String serverName) throws RemoteException {
      if (!getFile(serverName).delete()) throw new RemoteException("Cannot delete " + serverName);
    }
  }
}
