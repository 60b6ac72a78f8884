// Stand-in for the outside server file dialog: a file chooser over the DSS server folder returning server names.
package mil.army.usace.hec.serversuite.ui;

import hec.appInterface.FileOpener;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import mil.army.usace.hec.rmi.heclib.dss.HecDataManagerRemote;

public class RmiFileDialog extends JDialog {
  private final JFileChooser _chooser = new JFileChooser();
  private FileOpener _opener = new FileOpener();
  private boolean _canceled = true;
  private String _path;

  public RmiFileDialog(Frame parent, boolean modal) {
    super(parent, modal);
    _chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    _chooser.setCurrentDirectory(_opener.getRoot());
    _chooser.addActionListener(e -> {
      if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
        File f = _chooser.getSelectedFile();
        if (f == null || !f.getAbsoluteFile().toPath().startsWith(_opener.getRoot().toPath())) {
          JOptionPane.showMessageDialog(this, "Choose a file in the server folder " + _opener.getRoot());
          return;
        }
        _path = HecDataManagerRemote.serverName(f);
        _canceled = false;
      }
      setVisible(false);
    });
    getContentPane().add(_chooser, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(parent);
  }

  public void setFileOpener(FileOpener opener) { _opener = opener; }

  /** A server directory name ("/" is the server folder). */
  public void setStartDir(String dir) { _chooser.setCurrentDirectory(dir == null ? _opener.getRoot() : _opener.getFile(dir)); }

  /** Masks such as "*.dss". */
  public void setFileMask(List<String> masks) {
    String[] ext = masks.stream().map(m -> m.substring(m.lastIndexOf('.') + 1)).toArray(String[]::new);
    _chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", masks), ext));
  }

  /** Makes it an Open dialog. */
  public void setOpenTitle() { _chooser.setDialogType(JFileChooser.OPEN_DIALOG); }

  public boolean isCanceled() { return _canceled; }

  public Identifier getIdentifier() { return new Identifier(_path); }

  /** The chosen server file. */
  public static class Identifier {
    private final String _path;

    Identifier(String path) { _path = path; }

    public String getPath() { return _path; }
  }
}
