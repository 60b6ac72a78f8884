/*
 * Modal dialog that picks a DSS pathname and target file for a data container and writes the
 * container there through a data manager. Constructors fill the shared path field, and when they
 * are given a container they also show the store-as-doubles choice for paired and time series
 * data. saveData chooses the manager to write through: the dialog's own, the parent's first, or
 * the parent's second after opening another file. It may then ask about overwriting before it
 * writes. A ListSelection parent supplies the file list, the file-open dialog and the overwrite
 * check; with any other parent the file list is empty and only the dialog's own manager is used.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataManager;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Dialog asks for name to save data container to
 */
public class SaveAs extends AbstractSaveAsDialog {

    /**
     * Manager that the container is normally written through. Only the container constructor sets
     * it; otherwise it stays null and saveData falls back to a ListSelection parent's manager.
     */
    protected DssDataManager _dataManager = null;

    /**
     * Constructor with data manager and data
     *
     * @param parent parent frame
     * @param dataManager data manager
     * @param dataContainer data to save
     */
    public SaveAs(Frame parent, DssDataManager dataManager, DataContainer dataContainer) {
        super(parent, true);
        _parent = parent;
        _dataManager = dataManager;
        _dataContainer = dataContainer;
        // Seeds the path fields from the container's full pathname, so setText below shows its
        // existing parts.
        _path = new DSSPathname(_dataContainer.fullName);
        setup();
        setText();
        if (_dataContainer instanceof PairedDataContainer) {
            storeAsDoubles.setSelected(((PairedDataContainer) _dataContainer).storedAsdoubles);
            storeAsDoubles.setVisible(true);
        }
        else if (_dataContainer instanceof TimeSeriesContainer) {
            // A full name that begins with a slash has its D and E part fields locked, so only the
            // other parts can be renamed.
            if (_dataContainer.fullName.startsWith("/")) {
                DPartTextField.setEnabled(false);
                EPartTextField.setEnabled(false);
            }
            storeAsDoubles.setSelected(((TimeSeriesContainer) _dataContainer).storedAsdoubles);
            storeAsDoubles.setVisible(true);
        }
        // With a remote manager the local file browser is turned off.
        if (_dataManager.isRemote()) {
            disableFileBrowser();
        }
    }

    /**
     * Constructor with parent frame
     *
     * @param parent parent frame
     */
    public SaveAs(Frame parent) {
        super(parent, true);
        _parent = parent;
        _path = new DSSPathname();
        setup();
    }

    /**
     * Constructor with pathname of data
     *
     * @param parent parent frame
     * @param pathname pathname of data to populate fields with
     */
    public SaveAs(Frame parent, DSSPathname pathname) {
        super(parent, true);
        _parent = parent;
        _path = pathname;
        setup();
        setText();
    }

    /**
     * Constructor
     */
    public SaveAs() {
        // The single-argument call picks the frame-only constructor with no parent, so getFileList
        // returns an empty list and openDssDialog does nothing.
        this(null);
        _path = new DSSPathname();
    }

    /**
     * Open file dialog for user to select a DSS file
     */
    @Override
    protected void openDssDialog() {
        // Only a ListSelection parent can open files; with any other parent this method has no
        // effect.
        if (_parent instanceof ListSelection) {
            ListSelection parent = (ListSelection) _parent;
            String openFileName = parent.openDSSFileDialog(false, "Save to file");
            if (openFileName == null) {
                return;
            }
            // The chosen file is opened before it is offered. A file that fails to open is
            // reported, and the combo box is left unchanged.
            boolean opened = parent.openDSSFile(openFileName, false, false);
            if (!opened) {
                String message = "Error in accessing file:  " + openFileName;
                JOptionPane.showMessageDialog(_parent, message,
                        "Could Not Save Data Set", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Rebuilds the combo box from the parent's past files, then selects the new file by
            // name.
            Vector files = parent.getPastFiles();
            _fileComboBox.removeAllItems();
            for (int i = 0; i < files.size(); i++) {
                _fileComboBox.addItem(files.elementAt(i).toString());
            }
            _fileComboBox.setSelectedItem(openFileName);
        }
    }

    /**
     * Save the data
     */
    @Override
    public boolean saveData() {
        if (_dataContainer == null) return false;
        boolean differentFile = true;
        // Counts the parent's open files before any file is opened here; a positive count makes
        // the success message name the target file.
        int numberOpened = getFileList().size();

        DssDataManager dataManager = _dataManager;
        // A non-empty combo selection overrides the container's file name. Backslashes become
        // forward slashes so it can be compared with the manager's name, which is normalised the
        // same way below.
        if (filePanel.isVisible()) {
            Object name = _fileComboBox.getSelectedItem();
            if (name != null) {
                String sname = name.toString();
                if (sname.length() > 0) {
                    _dataContainer.fileName = sname.replace('\\', '/');
                }
            }
        }

        // differentFile stays true only when the container names a file other than the current
        // manager's. For example, selecting C:\a.dss while the manager holds C:/a.dss compares
        // equal after normalising, so no second file is opened.
        if (dataManager != null && dataManager.DSSFileName() != null && _dataContainer.fileName != null
                && _dataContainer.fileName.equals(dataManager.DSSFileName().replace('\\', '/'))) {
            differentFile = false;
        }
        if (_dataContainer == null || _dataContainer.fileName == null || _dataContainer.fileName.length() == 0) {
            differentFile = false;
        }

        if (_parent instanceof ListSelection) {
            ListSelection parent = (ListSelection) _parent;
            if (dataManager == null) {
                dataManager = parent.getDataManager();
            }
            // Writing to another file opens it in the parent and switches to the parent's second
            // data manager; if that is null the save stops with a warning.
            if (differentFile) {
                parent.openDSSFile(_dataContainer.fileName, false, false);
                dataManager = parent.getSecondDataManager();
                if (dataManager == null) {
                    String message = "Error in accessing file:  " + _dataContainer.fileName;
                    JOptionPane.showMessageDialog(_parent, message,
                            "Could Not Save Data Set", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }

        /*
         * parent is a listselection, check for the record to be saved in the new pathname
         * if it is found, ask for user verification to actually overwrite it.
         */
        if (_parent instanceof ListSelection && _checkOverwrite) {
            // Passes the new pathname both as the record to check and as its display name. A
            // result of 2 ends the save returning true without writing, 1 returns false, and any
            // other value goes on to the write.
            Vector paths = new Vector();
            paths.add(_path.pathname());
            Vector names = new Vector();
            names.add(_path.pathname());
            ListSelection parent = (ListSelection) _parent;
            int option = parent.checkOverwriteRecords(dataManager, paths, names);
            if (option == 2) {
                return true;
            }
            if (option == 1) {
                return false;
            }
        }

        int status = -1;
        if (_dataContainer != null) {
            // Before writing, the container takes the new pathname and the chosen manager's file
            // name, and paired or time series containers take the store-as-doubles choice.
            _dataContainer.fullName = _path.pathname();
            _dataContainer.fileName = dataManager.DSSFileName();
            if(_dataContainer instanceof PairedDataContainer){
                ((PairedDataContainer)_dataContainer).storedAsdoubles = 
                    storeAsDoubles.isSelected();
            }else if(_dataContainer instanceof TimeSeriesContainer){
                ((TimeSeriesContainer)_dataContainer).storedAsdoubles = 
                    storeAsDoubles.isSelected();
            }
            // Only status 0 counts as success; any other value shows a warning, returns false and
            // leaves the dialog showing.
            status = dataManager.writeData(_dataContainer);
            // After writing to another file, the container's file name is pointed back at the
            // dialog's own manager's file.
            if (differentFile && _dataManager != null) {
                _dataContainer.fileName = _dataManager.DSSFileName();
            }

            if (status == 0) {
                StringBuffer message = new StringBuffer();
                message.append("Saved record:  ");
                message.append(_path.pathname());
                if (differentFile || numberOpened > 0) {
                    message.append("\nTo file ");
                    message.append(dataManager.DSSFileName());
                }
                JOptionPane.showMessageDialog(_parent, message.toString(),
                        "Data Set Saved", JOptionPane.INFORMATION_MESSAGE);

                // Clearing the modified flag and hiding the dialog happen only after a successful
                // write.
                _dataContainer.modified = false;
                this.hide();
                return true;
            } else {
                String message = "Error in saving record:  " + _path.pathname() + "\nSee Log for details.";
                JOptionPane.showMessageDialog(_parent, message,
                        "Could Not Save Data Set", JOptionPane.WARNING_MESSAGE);
                return false;
            }

        }
        return false;
    }

    /**
     * Default file name
     *
     * @return data manager file name, null if data manager is null
     */
    @Override
    protected String getFileName() {
        // Null when the dialog was built without a data manager.
        if (_dataManager != null) {
            return _dataManager.DSSFileName();
        }
        return null;
    }

    /**
     * List of files
     *
     * @return list of DSS files
     */
    @Override
    protected Vector getFileList() {
        // Without a ListSelection parent there are no files to offer, so a new empty list is
        // returned.
        if (_parent instanceof ListSelection) {
            return ((ListSelection) _parent).getDssFilenames();
        }
        return new Vector();
    }

}
