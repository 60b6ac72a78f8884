// Stand-in for the outside DSS library's manager of a file on the DSS server (here a folder on this machine, see HecDataManagerRemote).
package hec.heclib.dss;

import mil.army.usace.hec.rmi.heclib.dss.HecDSSUtilitiesRemote;
import mil.army.usace.hec.rmi.heclib.dss.HecDataManagerRemote;

public class RemoteDssDataManager extends DssDataManager {
  @Override
  public boolean isRemote() { return true; }

  /** fileName is a server name such as "/project/a.dss". */
  @Override
  protected HecDSSUtilities utilities(String fileName) { return new HecDSSUtilitiesRemote(fileName); }

  @Override
  public boolean isSameFile(String fileName) {
    return fileName != null && _fileName != null
        && HecDataManagerRemote.serverFile(fileName).equals(HecDataManagerRemote.serverFile(_fileName));
  }
}
