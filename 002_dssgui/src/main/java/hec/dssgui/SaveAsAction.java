/*
 * Swing action that copies the DSS file held by the parent's first data manager to a new file the
 * user names, on the local disk or on a remote server. actionPerformed asks for the name, adding
 * .dss and confirming and deleting any existing file. It then runs the copy in a SwingWorker while
 * a glass pane with a Cancel button covers the parent window. How the copy runs depends on where
 * the source and target live: local to local goes through a new data manager, a remote source is
 * copied as a binary file, and local to remote goes through a temporary local DSS file. The pane
 * is removed once the worker reaches DONE, and copy failures are posted from done().
 */
package hec.dssgui;

import hec.appInterface.FileOpener;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDSSUtilities;
import hec.serversuite.ServerSuiteUtil;
import hec.util.AnimatedWaitGlassPane;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import mil.army.usace.hec.rmi.heclib.dss.HecDSSUtilitiesRemote;
import mil.army.usace.hec.serversuite.ui.RmiFileDialog;

import rma.util.RMAIO;

public class SaveAsAction extends AbstractAction {
    private static final String CANCEL = "Cancel";
    /**
     * Logs under ListSelection's class name rather than this class's, so messages follow that
     * logger's settings.
     */
    private static final Logger LOGGER = Logger.getLogger(ListSelection.class.getName());


    private final ListSelection _parent;
    /**
     * True when the target file is chosen on, and written to, the remote server.
     */
    private final boolean _remote;

    SaveAsAction(String title, ListSelection parent, boolean remote) {
        super(title);
        _remote = remote;
        _parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent anEvent) {
        // Null means the chooser was cancelled or the user declined to overwrite; nothing else
        // happens then.
        String filename = getNewFileName();
        if (filename != null) {
            SwingWorker<Void, Void> copyWorker = (new SwingWorker<Void, Void>() {

                @Override
                protected Void doInBackground() throws Exception {
                    // Chooses by source (the first manager) and target. If both are local, the
                    // file is copied through a new local manager created with the source's DSS
                    // version. If the source is remote, the source file is transferred as binary
                    // whatever the target. If the source is local and the target remote, the copy
                    // goes through a temp file.
                    if (!_parent.getFirstDataManager().isRemote() && !_remote) {
                        DssDataManager localManager = _parent.createDataManager(_remote);
                        localManager.setDSSFileName(filename, false, _parent.getFirstDataManager().getDssFileVersion());
                        _parent.getFirstDataManager().copyFile(localManager, filename);
                        localManager.close();
                        localManager.done();
                    } else if (_parent.getFirstDataManager().isRemote()) {
                        FileTransfer.copyBinaryFile(_parent.getFirstDataManager().isRemote(),
                                                    _parent.getFirstDataManager().DSSFileName(),
                                                    _remote,
                                                    filename);
                    }
                    else {
                        copyLocalToRemote(filename);
                    }
                    return null;
                }

                @Override
                protected void done() {
                    // Fetches the result so that a failed copy is reported; a cancelled one is not.
                    try {
                        if (!isCancelled()) {
                            get();
                        }
                    } catch (InterruptedException | ExecutionException ex) {
                        // For an ExecutionException the cause is the exception thrown by
                        // doInBackground; for an InterruptedException it is usually null.
                        RMAIO.postError(_parent, "Failed to save as " + filename + ":\n" + ex.getCause());
                    }
                }

            });

            // The label names the source file and the target, for example "Saving C:/a.dss As
            // C:/b.dss" on two lines.
            AnimatedWaitGlassPane animatedWaitGlassPane = getSaveAsGlassPane(copyWorker,
                                                                             "<html>Saving " + _parent.getFirstDataManager().getDSSFileName() + "<BR>As " + filename + "</html>");
            _parent.setGlassPane(animatedWaitGlassPane);
            animatedWaitGlassPane.setVisible(true);
            animatedWaitGlassPane.setActive(true);



            // Added before execute. Finishing, failing and cancelling all end in the DONE state,
            // so the pane is deactivated and hidden in every case.
            copyWorker.addPropertyChangeListener(evt -> {
                if ("state".equals(evt.getPropertyName())
                    && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                    animatedWaitGlassPane.setActive(false);
                    animatedWaitGlassPane.setVisible(false);
                }
            });
            copyWorker.execute();
        }
    }

    /**
     * Writes the source into a temporary local DSS file with the source's DSS version, closes that
     * manager, then sends the temp file as binary to the remote destination.
     */
    private void copyLocalToRemote(String destFileName) throws IOException {
        DssDataManager localManager = _parent.createDataManager(false);
        // The source file's name, without its folder, is used as the temp file prefix; the ".dss"
        // suffix keeps the DSS extension on the temporary copy.
        File tempFile = File.createTempFile(new File(_parent.getFirstDataManager().getDSSFileName()).getName(), ".dss");
        String tempToFileName = tempFile.getAbsolutePath();
        try {
            localManager.setDSSFileName(tempToFileName, false, _parent.getFirstDataManager().getDssFileVersion());
            _parent.getFirstDataManager().copyFile(localManager, tempToFileName);
            localManager.close();
            localManager.done();
            FileTransfer.copyBinaryFile(_parent.getFirstDataManager().isRemote(),
                                        tempToFileName,
                                        _remote,
                                        destFileName);
        } finally {
            // Runs even when the copy throws. The temp file is unmapped through a fresh file
            // manager and then deleted; a failed delete is only logged.
            HecDSSFileDataManager dm = new HecDSSFileDataManager();
            dm.unmapFile(tempToFileName);
            try {
                Files.delete(Paths.get(tempToFileName));
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Failed to delete temporary DSS file {0}.", tempToFileName);
                LOGGER.log(Level.FINE, "Caused by: ", ex);
            }
        }
    }

    /**
     *
     * @return New file name, null if user cancelled dialog.
     */
    private String getNewFileName() {
        final String title = "Save As HEC-DSS File";
        String filename;

        // The target side decides whether a remote or a local chooser is shown; either returns
        // null when cancelled.
        if (_remote) {
            filename = chooseRemoteFile(title);
        } else {
            filename = chooseLocalFile(title);
        }

        if (filename != null) {
            // The extension test ignores case, so "b.DSS" is kept as is while "b" becomes "b.dss".
            if (!filename.toLowerCase().endsWith(".dss")) {
                filename += ".dss";
            }
            boolean bFileExists;
            if (_remote) {
                bFileExists= HecDSSUtilitiesRemote.doesDSSFileExist(filename);
            } else {
                bFileExists= HecDSSUtilities.doesDSSFileExist(filename);
            }
            // When the user answers Yes the existing file is deleted before the copy starts. No,
            // Cancel or closing the dialog all return null.
            if (bFileExists) {
                String message = "File " + filename + " already exists. Overwrite existing file?";
                int result = JOptionPane.showConfirmDialog(
                    _parent, 
                    message, 
                    ListSelection.getProgramName(), 
                    JOptionPane.YES_NO_CANCEL_OPTION
                );
                if (result != JOptionPane.YES_OPTION) {
                    filename = null;
                }
                else {
                    deleteFile(filename);
                }
            }
        }

        return filename;
    }

    private void deleteFile(String filename) {
        if (_remote) {
            // Delete the remote file.
            try {
                // Deletion goes through the server suite file manager. A RemoteException is only
                // logged, so the copy still goes ahead.
                ServerSuiteUtil.getFileManager().deleteFile(filename);
            } catch (RemoteException ex) {
                LOGGER.log(Level.WARNING, "Failed to delete file {0}", filename);
                LOGGER.log(Level.FINE, "Caused by: ", ex);
            }
        } else {
            // Delete the local filename
            try {
                // Returns at once on success. On an IOException, for example a missing or locked
                // file, it logs and falls through to a second attempt with File.delete, whose
                // failure is also only logged.
                Files.delete(Paths.get(filename));
                return;
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Failed to delete file {0}", filename);
                LOGGER.log(Level.FINE, "Caused by: ", ex);
            }
            
            // Try again through java.io.File
            File newFile = new File(filename);
            if (! newFile.delete()) {
                LOGGER.log(Level.WARNING, "Failed to delete file {0}", filename);
            }
        }
    }

    private String chooseLocalFile(final String title) {
        JFileChooser chooser;
        // Opens in the parent's last directory when it has one.
        if (_parent.getDirectory()!=null) {
            chooser = new JFileChooser(_parent.getDirectory());
        }
        else {
            chooser = new JFileChooser();
        }
        // Only the *.dss filter is offered, with no all-files option. Returns the absolute path,
        // or null unless the user approves.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogTitle(title);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("*.dss", "dss");
        chooser.addChoosableFileFilter(filter);

        String filePath = null;
        if (chooser.showSaveDialog(_parent) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }

    private String chooseRemoteFile(final String title) {
        RmiFileDialog chooser = new RmiFileDialog(_parent, true);
        FileOpener fileOpener=_parent.getFileOpener();
        // Without a file opener the remote dialog cannot be set up, so an error is posted and null
        // is returned as if cancelled.
        if (fileOpener==null) {
            RMAIO.postError(_parent, "FileManager is unavailable.");
            return null;
        }
        chooser.setFileOpener(fileOpener);
        chooser.setTitle(title);
        // The remote start directory is looked up from the DSS manager's URL only while the parent
        // has none, then stored on the parent for later dialogs.
        if (_parent.getRemoteDirectory()==null) {
            String managerUrl=HecDSSUtilitiesRemote.getDSSManagerUrl();
            _parent.setRemoteDirectory(_parent.lookupWorkingDir(managerUrl));
        }
        chooser.setStartDir(_parent.getRemoteDirectory());
        List<String> fileMasks=new ArrayList<String>();
        fileMasks.add("*.dss");
        chooser.setFileMask(fileMasks);
        chooser.setOpenTitle();
        chooser.setVisible(true);

        String filePath = null;
        if (!chooser.isCanceled()) {
            filePath = chooser.getIdentifier().getPath();
        }
        return filePath;
    }

    /**
     * Builds a four-row column. Weighted empty panels in rows 0 and 3 centre the Cancel button and
     * the label vertically, with a 100-pixel gap above the button and 10 pixels between button and
     * label.
     */
    private AnimatedWaitGlassPane getSaveAsGlassPane(SwingWorker<?, ?> worker, String text) {
        AnimatedWaitGlassPane animatedWaitGlassPane = new AnimatedWaitGlassPane();
        animatedWaitGlassPane.setColor(Color.BLACK);
        JButton cancelBtn = new JButton(CANCEL);
        // Cancel interrupts the running worker; done() then skips get(), so no error is posted for
        // a cancelled copy.
        cancelBtn.addActionListener((ActionEvent e)-> {
            worker.cancel(true);
        });
        animatedWaitGlassPane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 10;
        animatedWaitGlassPane.add(new JPanel(), c);
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(100, 0, 0, 0);
        c.weighty = 0.0;
        animatedWaitGlassPane.add(cancelBtn, c);
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(10, 0, 0, 0);
        c.weighty = 0.0;
        animatedWaitGlassPane.add(new JLabel(text), c);
        c.gridx = 0;
        c.gridy = 3;
        c.weighty = 10;
        animatedWaitGlassPane.add(new JPanel(), c);
        return animatedWaitGlassPane;
    }



}
