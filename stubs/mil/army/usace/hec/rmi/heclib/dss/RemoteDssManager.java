// Stand-in for the outside remote DSS manager object: tells its address.
package mil.army.usace.hec.rmi.heclib.dss;

import java.rmi.RemoteException;

public class RemoteDssManager {
  /** The manager URL, e.g. //localhost:1099/dss (host and port are read from it). */
  public String getServerUrl() throws RemoteException { return HecDataManagerRemote.getDSSManagerUrl(); }
}
