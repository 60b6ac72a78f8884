package hec.dssgui;

import hec.serversuite.ServerSuiteUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Copies whole files byte for byte, each end on this machine or on the DSS server.
 */
public class FileTransfer {

   /**
    * @param srcRemote the source is a server file name (such as "/a.dss")
    * @param dstRemote the destination is a server file name; an existing file is replaced
    */
   public static void copyBinaryFile(boolean srcRemote, String src, boolean dstRemote, String dst) throws IOException {
      // REPLACE_EXISTING overwrites the destination. Without it, an existing file would make the
      // copy fail.
      Files.copy(path(srcRemote, src), path(dstRemote, dst), StandardCopyOption.REPLACE_EXISTING);
   }

   private static Path path(boolean remote, String name) {
      // A server file is reached through the file manager's local File for that name.
      return remote ? ServerSuiteUtil.getFileManager().getFile(name).toPath() : Paths.get(name);
   }
}
