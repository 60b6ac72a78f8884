// Stand-in for the outside remote DSS file utilities: a HecDSSUtilities on a file of the server folder.
package mil.army.usace.hec.rmi.heclib.dss;

import hec.heclib.dss.HecDSSUtilities;
import java.rmi.RemoteException;

public class HecDSSUtilitiesRemote extends HecDSSUtilities {
  public HecDSSUtilitiesRemote() {}

  /** remoteName: a server file name such as "/a.dss". */
  public HecDSSUtilitiesRemote(String remoteName) { setDSSFileName(HecDataManagerRemote.serverFile(remoteName).getPath()); }

  public static boolean doesDSSFileExist(String remoteName) { return HecDataManagerRemote.serverFile(remoteName).isFile(); }

  public static String getDSSManagerUrl() { return HecDataManagerRemote.getDSSManagerUrl(); }

  public RemoteDssManager getRemoteDSSManager() throws RemoteException { return new RemoteDssManager(); }
}
