/*
 * A base frame for station-retrieval control windows that handles opening, saving and reopening
 * list files through choosers. Subclasses supply readFile and saveSettings and may override
 * writeFile and getNumberSelected. Each successful open or save moves the file's absolute path to
 * the front of a recent-files list of at most five entries. buildLastFilesList then redraws that
 * list as ReloadMenuItems at the end of _fileMenu. Clicking one of those items goes back through
 * openFile.
 */
package hec.dssgui.plugins.common;

import hec.dssgui.ListSelection;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import rma.swing.RmaJFrame;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Common GUI elements and behavior
 * for frame which controls station retrieval
 */


public abstract class RetrievalControlFrame extends RmaJFrame
{
	/**
	 * A full list plus a new path drops the oldest entry, so the size stays at this cap.
	 */
	protected final static int MAX_LAST_FILES_SIZE = 5;

	protected Frame _parent;
	protected String _fileName = "";
	protected JTextField _fileNameTxt = new JTextField();
	protected String _currentDirectory = "";
	protected String _currentFile = "default";
	protected String _dssFile = null;
	protected ProgressDialog _progressDialog;
	protected boolean _startedFromDssVue;
	/**
	 * Holds absolute path strings, newest first, with no duplicates because a reused path is moved
	 * rather than added again.
	 */
	protected LinkedList _lastFileList = new LinkedList();
	protected JMenu _fileMenu;

	protected abstract void saveSettings();

	/**
	 * The default returns false, so saveFile stops after building the name: no directory update,
	 * no recent-list change and no message. Subclasses must override this two-argument form to
	 * save.
	 */
	protected boolean writeFile(File openFile, boolean selectedOnly)
	{
		return false;
	}

	protected boolean writeFile(File openFile)
	{
		return false;
	}

	protected abstract boolean readFile(File openFile);

	/**
	 * The default of 1 means a selected-only save never shows the warning unless a subclass
	 * overrides this.
	 */
	protected int getNumberSelected()
	{
		return 1;
	}

	public RetrievalControlFrame()
	{

	}

	public void pickDSSFileAction()
	{
		// The chooser starts from whatever the text field holds, such as the directory set by
		// setCurrentDirectory.
		JFileChooser chooser = new JFileChooser(_fileNameTxt.getText());
		chooser.setFileFilter(new RMAFilenameFilter("dss", "DSS Files"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File f = chooser.getSelectedFile();
			if (f != null)
			{
				_fileNameTxt.setText(f.getAbsolutePath());
			}
		}

	}

	public void setCurrentDirectory(String currentDirectory)
	{
		_currentDirectory = currentDirectory;
		_fileNameTxt.setText(_currentDirectory);
	}

	public void setDSSFileName(String dssFileName)
	{
		_fileNameTxt.setText(dssFileName);
	}

	public void closeDialog()
	{
		saveSettings();
		setVisible(false);
		// When not started from the host application, hiding this frame also ends the JVM.
		if (!_startedFromDssVue)
		{
			System.exit(0);
		}
	}

	public void openFile(String fileExtension)
	{
		File selectedFile = null;
		boolean success = false;

		RMAFilenameFilter ff = new RMAFilenameFilter(new String[]
				{fileExtension}, "*." + fileExtension);

		JFileChooser chooser = new JFileChooser(_currentDirectory);
		chooser.setFileFilter(ff);

		int returnVal = chooser.showOpenDialog(this);
		if ((returnVal == JFileChooser.APPROVE_OPTION) &&
				(chooser.getSelectedFile() != null))
		{
			selectedFile = chooser.getSelectedFile();
			System.out.println("You chose to open this file: " + selectedFile.getName());
			openFile(selectedFile);
		}
	}

	public void openFile(File openFile)
	{
		// A failed read leaves the current directory and the recent list unchanged.
		if (!readFile(openFile))
		{
			return;
		}
		//set current directory to path of file
		_currentDirectory = openFile.getParent();

		// Example: with five entries and a new path, the last one is removed and the new path
		// added first, keeping five. If the path is already listed, nothing is removed and it is
		// simply moved to the front.
		if(_lastFileList.size() == MAX_LAST_FILES_SIZE && !_lastFileList.contains(openFile.getAbsolutePath()))
		{
			_lastFileList.removeLast();
		}
		String path = openFile.getAbsolutePath();
		if(_lastFileList.contains(path))
		{
			_lastFileList.remove(path);
			_lastFileList.addFirst(path);
			buildLastFilesList();
		}
		else
		{
			_lastFileList.addFirst(path);
			buildLastFilesList();
		}
		System.out.println("Current Directory: " +  _currentDirectory);
	}

	public void saveFile(String fileExtension)
	{
		saveFile(fileExtension, false);
	}

	public void saveFile(String fileExtension, boolean selectedOnly)
	{
		if(selectedOnly)
		{
			int numb = getNumberSelected();
			if(numb == 0)
			{
				JOptionPane.showMessageDialog(null, "No stations selected to save", "Save Selected", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		File openFile = null;

		RMAFilenameFilter ff = new RMAFilenameFilter(new String[]
				{fileExtension}, "*." + fileExtension);

		JFileChooser chooser = new JFileChooser(_currentDirectory);
		chooser.setFileFilter(ff);

		int returnVal = chooser.showSaveDialog(this);
		if ((returnVal == JFileChooser.APPROVE_OPTION) &&
				(chooser.getSelectedFile() != null))
		{
			openFile = chooser.getSelectedFile();
			String name = openFile.getAbsolutePath();
			this.saveFile(name, fileExtension, selectedOnly);

		}
	}

	public void saveFile(String name, String fileExtension, boolean selectedOnly)
	{
		File openFile;
		// The suffix check is case-sensitive: name "list" with extension "txt" becomes "list.txt",
		// but "LIST.TXT" becomes "LIST.TXT.txt".
		if (!name.endsWith("." + fileExtension))
		{
			openFile = new File(name + "." + fileExtension);
		}
		else
		{
			openFile = new File(name);
		}
		System.out.println("Saving to file: " + openFile.getName());

		if (!writeFile(openFile, selectedOnly))
		{
			return;
		}

		_currentDirectory = openFile.getParent();
		_currentFile = openFile.getAbsolutePath();
		System.out.println("Current Directory: " + _currentDirectory);
		System.out.println("Current File: " + _currentFile);

		if(_lastFileList.size() == MAX_LAST_FILES_SIZE && !_lastFileList.contains(openFile.getAbsolutePath()))
		{
			_lastFileList.removeLast();
		}
		String path = openFile.getAbsolutePath();
		if(_lastFileList.contains(path))
		{
			_lastFileList.remove(path);
			_lastFileList.addFirst(path);
			buildLastFilesList();
		}
		else
		{
			_lastFileList.addFirst(path);
			buildLastFilesList();
		}
		// The message always names a station list, whatever the extension.
		JOptionPane.showMessageDialog(
				null, "Saved Station List to file " + _currentFile,
				"Save Station List", JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * _fileMenu must be assigned and must hold at least one item that is not a ReloadMenuItem
	 * before this runs, since the last component is read after the reload items are removed.
	 */
	protected void buildLastFilesList()
	{
		//remove everything added
		int cnt = _fileMenu.getMenuComponentCount();
		Component menu;
		// Walking backward removes only the trailing run of reload items and stops at the first
		// other component, so the fixed menu entries above them stay.
		for (int i = cnt - 1; i >= 0; i--)
		{
			menu = _fileMenu.getMenuComponent(i);
			if (menu instanceof ReloadMenuItem)
			{
				_fileMenu.remove(menu);
			}
			else
			{
				break;
			}
		}
		cnt = _fileMenu.getMenuComponentCount();
		//rebuild
		if (!(_fileMenu.getMenuComponent(cnt - 1) instanceof JSeparator))
		{
			_fileMenu.addSeparator();
		}
		for (int i = 0; i < _lastFileList.size(); i++)
		{
			String path = (String) _lastFileList.get(i);
			if (path == null || path.length() == 0)
			{
				continue;
			}
			// The label comes from RMAIO.getFileFromPath, and the full path becomes both the
			// tooltip and the component name.
			ReloadMenuItem reloadMenu = new ReloadMenuItem(RMAIO.getFileFromPath(path), path);
			_fileMenu.add(reloadMenu);
		}
	}

	protected class ReloadMenuItem extends JMenuItem
	{
		public ReloadMenuItem(String name, String path)
		{
			super(name);
			this.setToolTipText(path);
			this.setName(path);
			this.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The path is read back from the component name, and openFile re-reads the
					// file and moves it to the front of the list.
					File f = new File(getName());
					openFile(f);
				}
			});
		}
	}

	public void updateStatusField(String message)
	{
		// Messages are dropped unless the parent frame is a ListSelection.
		if (_parent instanceof ListSelection)
		{
			((ListSelection) _parent).updateStatusField(message);
		}
	}

}
