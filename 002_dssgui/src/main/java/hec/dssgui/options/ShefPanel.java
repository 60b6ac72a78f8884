/*
 * Keeps four SHEF file paths (shefParser script, ShefParm, sensor and parameter files) in the
 * shared Preferences, each under its own key with a fallback default built from the application
 * directory. The constructor builds one FilePanel row per path, fills each row from the
 * preferences, and copies the installation config tree into the application directory if that
 * directory has no config folder yet. load pulls the stored values back into the fields and rows.
 * savePanel writes rows back to the preferences, and the edit buttons open an editor on the path
 * that is currently stored.
 */
package hec.dssgui.options;

import hec.dataui.importExport.shef.ShefParamEditor;
import hec.dataui.importExport.shef.ShefParameterFileEditor;
import hec.dataui.importExport.shef.ShefSensorFileEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;

/**
 * The SHEF tab of the Options dialog.
 * 
 *
 */
public class ShefPanel extends DefaultJPanel {
	/** The shefParser script file. */
   
    protected String _shefParserFile;
    /**
     * Preference key for the shefParser script path; the other three paths follow the same key,
     * default, field and flag pattern.
     */
    protected String _shefParserFileKey = "ShefParserFile";
    protected String _shefParserFileDefault;		//set in constructor
    protected boolean _shefParserFileDirty = false;
	
	/** The parm file. */
    protected String _shefParmFile;		
    protected String _shefParmFileKey = "ShefParmFile";
    protected String _shefParmFileDefault;		//set in constructor
    protected boolean _shefParmFileDirty = false;
    
    /** The sensor file. */
    protected String _shefSensorFile;
    protected String _shefSensorFileKey = "ShefSensorFile";
    protected String _shefSensorFileDefault;		//set in constructor
    protected boolean _shefSensorFileDirty = false;
    
    /** The parameter file. */
    protected String _shefParameterFile;
    protected String _shefParameterFileKey = "ShefParameterFile";
    protected String _shefParameterFileDefault;		//set in constructor
    protected boolean _shefParameterFileDirty = false;
        
    /** The preferences for the entire application. */
    protected Preferences _preferences;
    
    /**
     * The rows that show and edit the four paths. load, defaults and savePanel read and set them
     * by file name.
     */
    FilePanel shefparserPanel, shefparmPanel, shefSensorPanel, shefParameterPanel;
    
    /**
     * Gets the shefParser script file.
     * @return The shefParser script file.
     */
    public String getShefParserFile() {
        // Reads the preferences on every call instead of the cached field, so it returns the last
        // saved value, or the default if the key was never written.
        return _preferences.get(_shefParserFileKey, _shefParserFileDefault);
    }
    
    /**
     * Gets the shef parm
     * @return The param file.
     */
    public String getShefParmFile() {
        return _preferences.get(_shefParmFileKey, _shefParmFileDefault);
    }

    /**
     * Get the sensor file
     * @return The sensor file
     */
    public String getShefSensorFile() {
    	return _preferences.get(_shefSensorFileKey, _shefSensorFileDefault);
    }

    /**
     * Get the parameter file
     * @return The parameter file
     */
    public String getShefParameterFile() {
    	return _preferences.get(_shefParameterFileKey, _shefParameterFileDefault);
    }

    /**
     * Utility method for recursively copying a directory tree.
     * @param sourceDir Directory tree source.
     * @param targetDir Directory tree target.
     * @param replaceExisting Whether to replace existing files.
     * @throws IOException should the underlying I/O system encounter an error.
     */
    public static void copyDirectoryTree(final Path sourceDir, final Path targetDir, final boolean replaceExisting) throws IOException {
        // Files.walkFileTree visits a directory before its contents, so each target directory
        // already exists by the time the files inside it are copied.
        Files.walkFileTree(sourceDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                // Maps a source path to the same relative place under targetDir. For example,
                // /inst/config/Shef becomes targetDir/Shef, and sourceDir itself becomes
                // targetDir, because relativizing a path against itself gives an empty path.
                Path targetPath = targetDir.resolve(sourceDir.relativize(dir));
                if (!Files.exists(targetPath)) {
                    Files.createDirectory(targetPath);
                }
                return FileVisitResult.CONTINUE;
            }
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException on an
                // existing target, and that exception ends the whole walk.
                if (replaceExisting) {                    
                    Files.copy(file, targetDir.resolve(sourceDir.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    Files.copy(file, targetDir.resolve(sourceDir.relativize(file)));
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Constructor.
     * @param preferences The preferences object 
     * @param appDirectory The application directory
     */
    public ShefPanel(Preferences preferences, String appDirectory) {
    	_preferences = preferences;
    	
        // Three defaults point into appDirectory/config/Shef. For /home/u/app the script default
        // is /home/u/app/config/Shef/shefParser. The ShefParm default is an empty string.
        _shefParserFileDefault = Paths.get(appDirectory, "config", "Shef", "shefParser").toString();
        _shefParmFileDefault = "";
        _shefSensorFileDefault = Paths.get(appDirectory, "config", "Shef", "shef_sensors.csv").toString();
        _shefParameterFileDefault = Paths.get(appDirectory, "config", "Shef", "shef_parameters.csv").toString();
           
        setLayout(new GridBagLayout());
        Insets insets = new Insets(5, 5, 0, 0);
        
        // Each row starts with the stored preference value. Only the shefParser row is built with
        // false as the last argument, and only the other three rows get edit listeners below.
        shefparserPanel = 
        	new FilePanel(this, 0, "shefParser Script:", getShefParserFile(), false);
        
        shefparmPanel = 
        	new FilePanel(this, 1, "ShefParm File:", getShefParmFile(), true);

        shefSensorPanel = 
        	new FilePanel(this, 2, "Sensor File:", getShefSensorFile(), true);
        shefParameterPanel = 
        	new FilePanel(this, 3, "Parameter File:", getShefParameterFile(), true);

        GridBagConstraints gbc;
        // An empty label with weighty 1.0 takes up the spare vertical space, so the button row
        // below stays at the bottom of the tab.
        JLabel l = new JLabel(" ");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = insets;
        add(l, gbc);
    	
        JPanel p = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 6;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,3,5);
        add(p, gbc);
        
        JButton defaultButton = new JButton("Defaults");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        p.add(defaultButton, gbc);		//default positions


        // Defaults only changes what the rows show. Preferences are written only through
        // savePanel.
        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)  {
            	defaults();
            }
        });       

        shefparmPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    // Only the "edit" action command opens an editor. Any other command from the
                    // row is ignored here.
                    if (e.getActionCommand().equals("edit")) {
                            editShefParmFile(getShefParmFile());
                    }
            }
        });

        shefSensorPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    if (e.getActionCommand().equals("edit")) {
                            editSensorFile(getShefSensorFile());
                    }
            }
        });

        shefParameterPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    if (e.getActionCommand().equals("edit")) {
                            editParameterFile(getShefParameterFile());
                    }
            }
        });

        // Runs last, after the rows are already filled, so the copy does not change the names
        // shown. It can supply the files that the config/Shef defaults point to.
        populateConfigDir(appDirectory);

    }
    
    /**
     * Populate the appDirectory configuration directory if it doesn't exist.
     */
    protected void populateConfigDir(String appDirectory) {
    	try {
    		Path appConfigDir = Paths.get(appDirectory, "config");
    		// The copy runs only when appDirectory/config is missing. An existing folder, even an
    		// empty one, is left alone.
    		if (!Files.exists(appConfigDir)) {
    			// The source is the config folder under the process working directory (user.dir).
    			// If that folder is absent, nothing happens.
    			Path installationConfigDir = Paths.get(System.getProperty("user.dir"), "config");
    			if (Files.exists(installationConfigDir)) {
    				// replaceExisting is false, but the target root did not exist before this
    				// call, so clashes can only come from concurrent writers.
    				copyDirectoryTree(installationConfigDir, appConfigDir, false);
    				System.out.println(String.format("Initialized configuration directory %s from %s", 
    					appConfigDir, installationConfigDir));
    			}
    		}
    	} catch (Exception ignored) {
    		// ignored
    	}
    }

    /**
     * Loads the parms from the preferences.
     */
    protected void load() {
        // Replaces the cached values and rows with the stored preferences. OptionsDialog calls
        // this on Cancel to throw away unsaved row edits.
        _shefParserFile = getShefParserFile();
        _shefParserFileDirty = false;
        _shefParmFile = getShefParmFile();
        _shefParmFileDirty = false;
        _shefSensorFile = getShefSensorFile();
        _shefSensorFileDirty = false;
        _shefParameterFile = getShefParameterFile();
        _shefParameterFileDirty = false;
        
        shefparserPanel.setFileName(_shefParserFile);
        shefparmPanel.setFileName(_shefParmFile);
        shefSensorPanel.setFileName(_shefSensorFile);
        shefParameterPanel.setFileName(_shefParameterFile);
    }

    /**
     * The defaults button
     */
    public void defaults(){
    		shefparserPanel.setFileName(_shefParserFileDefault);
    		shefparmPanel.setFileName(_shefParmFileDefault);
    		shefSensorPanel.setFileName(_shefSensorFileDefault);
    		shefParameterPanel.setFileName(_shefParameterFileDefault);
    }
    
    /**
     * Saves the changed file names of the panel to the preferences.
     * @return true if successfully saved. 
     */
    @Override
    public boolean savePanel() {
    	//only save if dirty fields
    	if (shefparserPanel.dirty()) {
    		saveShefParserFile();
    	}
    	// Each check is separate, so only the rows that report dirty are written. Unchanged paths
    	// keep their stored values.
    	if (shefparmPanel.dirty()) {
    		saveShefParmFile();
    	}
    	if (shefSensorPanel.dirty()) {
    		saveShefSensorFile();
    	}
    	if (shefParameterPanel.dirty()) {
    		saveShefParameterFile();
    	}
    	// Always returns true, so OptionsDialog's OK loop never stops at this tab.
    	return true;
    }    	
	/**
	 * Save the shef parser file
	 */
	protected void saveShefParserFile() {
		// The row's text becomes both the cached value and the stored preference.
		_shefParserFile = shefparserPanel.getFileName();
        _preferences.put(_shefParserFileKey, _shefParserFile);
		_shefParserFileDirty = false;
	}
	
	/**
	 * Save the shef parm file
	 */
	protected void saveShefParmFile() {
		_shefParmFile = shefparmPanel.getFileName();
        _preferences.put(_shefParmFileKey, _shefParmFile);
		_shefParmFileDirty = false;
	}
	
	/**
	 * Save the shef sensor file
	 */
	protected void saveShefSensorFile() {
		_shefSensorFile = shefSensorPanel.getFileName();
        _preferences.put(_shefSensorFileKey, _shefSensorFile);
		_shefSensorFileDirty = false;
	}

	/**
	 * Save the shef parameter file
	 */
	protected void saveShefParameterFile() {
		_shefParameterFile = shefParameterPanel.getFileName();
        _preferences.put(_shefParameterFileKey, _shefParameterFile);
		_shefParameterFileDirty = false;
	}

	/**
	 * Edit the shef parm file
	 */
	protected void editShefParmFile(String fileName) {
		// The path comes from getShefParmFile, which is the saved preference, so an unsaved path
		// typed in the row is not the one opened.
		File file = new File(fileName);
		ShefParamEditor editor = new ShefParamEditor(file);
		
        editor.setVisible(true);
	}

	/**
	 * Edit the shef sensor file
	 */

	protected void editSensorFile(String fileName) {
		File file = new File(fileName);
        // The title includes the full path so the user can see which sensor file is open.
        ShefSensorFileEditor editor = new ShefSensorFileEditor(file);
        editor.setTitle("SHEF Sensor File   "+fileName);
        editor.setVisible(true);
	}

	/**
	 * Edit the shef parameter file
	 */

	protected void editParameterFile(String fileName) {
		File file = new File(fileName);
        // Each call makes a new editor, so pressing edit twice opens two windows on the same file.
        ShefParameterFileEditor editor = new ShefParameterFileEditor(file);
        editor.setTitle("SHEF Parameter File   "+fileName);
        editor.setVisible(true);
	}
		

}
