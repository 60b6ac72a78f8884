// Stand-in for the outside remote DSS client: the "server" is a folder on this machine (system property dssServerDir), reached in process.
package mil.army.usace.hec.rmi.heclib.dss;

import java.io.File;

public class HecDataManagerRemote {
  public static final String DEFAULT_URL = "//localhost:1099/dss";
  private static String _url;

  /** The server address, e.g. //localhost:1099/dss; it only names the server. Null means the default. */
  public static void setDSSManagerUrl(String url) { _url = url; }

  public static String getDSSManagerUrl() { return _url == null ? DEFAULT_URL : _url; }

  /** The server's folder: property dssServerDir, else dss-server in the temporary directory; created when missing. */
  public static File getServerDirectory() {
    File dir = new File(System.getProperty("dssServerDir", new File(System.getProperty("java.io.tmpdir"), "dss-server").getPath()));
    dir.mkdirs();
    return dir.getAbsoluteFile();
  }

  /** The local file of a server file name ("/a/b.dss" or "a/b.dss"), kept inside the server folder. */
  public static File serverFile(String name) {
    File root = getServerDirectory();
    File f = new File(root, name.replace('\\', '/').replaceFirst("^/+", "")).toPath().normalize().toFile();
    if (!f.toPath().startsWith(root.toPath())) throw new IllegalArgumentException("Outside the DSS server folder: " + name);
    return f;
  }

  /** The server file name of a local file inside the server folder ("/a/b.dss"). */
  public static String serverName(File f) {
    return "/" + getServerDirectory().toPath().relativize(f.getAbsoluteFile().toPath()).toString().replace('\\', '/');
  }
}
