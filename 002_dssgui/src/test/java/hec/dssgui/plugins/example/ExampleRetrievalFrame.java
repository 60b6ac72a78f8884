/*
 * Station plug-in built on the retrieval base frame. The constructor fills the inherited fields
 * (parent, File menu, DSS file name field). It also loads the last directory and the recent files
 * from user preferences, which saveSettings writes back. readFile and writeFile move the station
 * list between the list model and a text file. retrieve takes the stations and the source catalog
 * on the event thread, copies the records in the progress dialog's runnable, then closes the
 * dialog and reports back on the event thread.
 */
package hec.dssgui.plugins.example;

import hec.dssgui.HecDssVue;
import hec.dssgui.ListSelection;
import hec.dssgui.plugins.common.ProgressDialog;
import hec.dssgui.plugins.common.RetrievalControlFrame;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.LocalDssDataManager;
import hec.io.DataContainer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Example plug-in on the retrieval base classes: a station list kept in text files (one station a
 * line) with the recent-files menu, and a retrieval run with a progress dialog that reports in the
 * main window's status line. The run copies each station's records (those whose B part is the
 * station) from the DSS file open in the main window into the DSS file named at the top.
 */
public class ExampleRetrievalFrame extends RetrievalControlFrame {
   private final DefaultListModel<String> _stations = new DefaultListModel<>();
   /**
    * The preferences node is keyed by this class's package, so any class in that package would
    * share the directory and lastFiles keys.
    */
   private final Preferences _settings = Preferences.userNodeForPackage(ExampleRetrievalFrame.class);

   public ExampleRetrievalFrame(Frame parent) {
      setTitle("Example Station Retrieval");
      _parent = parent;
      _startedFromDssVue = parent != null;
      _fileMenu = new JMenu("File");
      _fileMenu.add(item("Open Station List...", () -> openFile("txt")));
      _fileMenu.add(item("Save Station List...", () -> saveFile("txt")));
      _fileMenu.add(item("Retrieve", this::retrieve));
      _fileMenu.add(item("Close", this::closeDialog));
      JMenuBar bar = new JMenuBar();
      bar.add(_fileMenu);
      setJMenuBar(bar);
      JPanel dss = new JPanel(new BorderLayout(5, 5));
      dss.add(new JLabel("DSS File:"), BorderLayout.WEST);
      dss.add(_fileNameTxt, BorderLayout.CENTER);
      JButton pick = new JButton("...");
      pick.addActionListener(e -> pickDSSFileAction());
      dss.add(pick, BorderLayout.EAST);
      getContentPane().add(dss, BorderLayout.NORTH);
      getContentPane().add(new JScrollPane(new JList<>(_stations)), BorderLayout.CENTER);

      _currentDirectory = _settings.get("directory", "");
      // lastFiles is one string joined with File.pathSeparator; an empty setting splits into a
      // single empty string, which is skipped.
      for (String path : _settings.get("lastFiles", "").split(File.pathSeparator)) {
         if (!path.isEmpty()) _lastFileList.add(path);
      }
      buildLastFilesList();
      // Closing the window runs closeDialog instead of hiding or disposing the frame directly.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            closeDialog();
         }
      });
      setSize(450, 300);
      setLocationRelativeTo(parent);
   }

   private static JMenuItem item(String text, Runnable action) {
      JMenuItem item = new JMenuItem(text);
      item.addActionListener(e -> action.run());
      return item;
   }

   @Override
   protected void saveSettings() {
      _settings.put("directory", _currentDirectory == null ? "" : _currentDirectory);
      // Joined with the same separator the constructor splits on.
      _settings.put("lastFiles", String.join(File.pathSeparator, (List<String>) _lastFileList));
   }

   @Override
   protected boolean readFile(File file) {
      try {
         List<String> lines = Files.readAllLines(file.toPath());
         // The list is cleared only after the whole file was read, so a failed read keeps the old
         // stations.
         _stations.clear();
         lines.stream().map(String::trim).filter(s -> !s.isEmpty()).forEach(_stations::addElement);
         updateStatusField("Read " + _stations.size() + " stations from " + file.getName());
         return true;
      } catch (IOException e) {
         JOptionPane.showMessageDialog(this, "Unable to read " + file + ": " + e.getMessage());
         return false;
      }
   }

   @Override
   protected boolean writeFile(File file, boolean selectedOnly) {
      try {
         // Writes every station, one per line, whatever selectedOnly says; an existing file is
         // overwritten.
         Files.write(file.toPath(), Collections.list(_stations.elements()));
         return true;
      } catch (IOException e) {
         JOptionPane.showMessageDialog(this, "Unable to write " + file + ": " + e.getMessage());
         return false;
      }
   }

   /** Retrieves the stations on a worker thread, with the progress dialog; Cancel stops it. */
   public void retrieve() {
      // A snapshot, so the worker never touches the list model off the event thread.
      Object[] stations = _stations.toArray();
      DssDataManager source = _parent instanceof ListSelection ? ((ListSelection) _parent).getDataManager() : null;
      DssDataManager dest = new LocalDssDataManager();
      String dssFile = _fileNameTxt.getText().trim();
      // dest is named only when a source exists and the field is not empty; a nonzero result from
      // setDSSFileName stops the run.
      if (source == null || dssFile.isEmpty() || dest.setDSSFileName(dssFile) != 0) {
         JOptionPane.showMessageDialog(this, "Open a DSS file in the main window and name the DSS file to write.");
         return;
      }
      // The catalog is read once before the run, so records written during the run are not
      // scanned.
      String[] catalog = source.getCatalog();
      _progressDialog = new ProgressDialog(this, this, stations.length, true);
      // The runnable keeps this dialog even if _progressDialog is replaced later.
      ProgressDialog progress = _progressDialog;
      progress.setRunnable(() -> {
         int retrieved = 0;
         // Hiding the dialog stops the run, but only between stations; the station in progress is
         // finished first.
         for (int done = 0; done < stations.length && progress.isVisible(); done++) {
            // Each station scans the whole catalog, so the record bar runs from 0 to the catalog
            // length for every station.
            progress.setCurrentRecordSize(catalog.length);
            progress.setStatusMessage("Retrieving " + stations[done]);
            boolean found = false, written = true;
            for (int i = 0; i < catalog.length; i++) {
               // Case is ignored: station "gage" matches "/BASIN/GAGE/FLOW/01JAN2000/1HOUR/OBS/".
               if (new DSSPathname(catalog[i]).bPart().equalsIgnoreCase(stations[done].toString())) {
                  DataContainer dc = source.read(catalog[i]);
                  found = true;
                  // Stays true only if every matching record was read and written with result 0.
                  written &= dc != null && dest.writeData(dc) == 0;
               }
               progress.setCurrentRecordValue(i + 1);
            }
            // A station counts only if it had records and all of them were copied; with three
            // stations, one of which matches nothing, the status line reads "Retrieved 2 of 3
            // stations".
            if (found && written) retrieved++;
         }
         // dest is closed on the worker thread, after a cancel as well.
         dest.close();
         int count = retrieved;
         SwingUtilities.invokeLater(() -> {
            progress.setVisible(false);
            ((ListSelection) _parent).refreshCatalog();
            updateStatusField("Retrieved " + count + " of " + stations.length + " stations");
         });
      });
      progress.setVisible(true);
   }

   /** Starts the program's main window and opens this plug-in from it. */
   public static void main(String[] args) throws Exception {
      HecDssVue.main(args);
      // The main window is started first, so the frame gets it as parent and retrieve has a source
      // file.
      SwingUtilities.invokeAndWait(() -> new ExampleRetrievalFrame(ListSelection.getMainWindow()).setVisible(true));
   }
}
