/*
 * Tests the main window: starting on a file, the selection list and its buttons, filtering by
 * pathname part, two open files, and the popup on the selection list. writeFile builds the
 * two-series file that other test classes also use. Each test either starts the program through
 * HecDssVue and fetches the main window, or builds a ListSelection itself. tearDown exits the
 * program on the event thread after every test that got as far as a window.
 */
package hec.dssgui;

import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.DataReference;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.nio.file.Path;
import java.util.Arrays;

import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start and browsing and selecting in the main window. */
class MainWindowTest {
   /**
    * A and B differ only in their B part, which the part filter test relies on.
    */
   static final String A = "/RIVER/BASIN A/FLOW/01JAN2020/1HOUR/OBS/";
   static final String B = "/RIVER/BASIN B/FLOW/01JAN2020/1HOUR/OBS/";
   @TempDir Path _dir;
   ListSelection _window;

   /** Writes two hourly series of 48 values from 01JAN2020 0100 through the store */
   static String writeFile(Path dir) {
      // Every call names its file test.dss, so startOnTwoFiles keeps the two files apart with two
      // subdirectories.
      String file = dir.resolve("test.dss").toString();
      HecDataManager dm = new HecDataManager(file);
      for (String path : new String[] {A, B}) {
         TimeSeriesContainer ts = new TimeSeriesContainer();
         ts.fullName = path;
         ts.times = new int[48];
         ts.values = new double[48];
         for (int i = 0; i < 48; i++) {
            // Each step adds 60 to the HecTime value, one hourly interval.
            ts.times[i] = new HecTime("01JAN2020 0100").value() + 60 * i;
            // The == check works because path is always one of these two constants. A's values run
            // 100 to 147 and B's run 50 to 97.
            ts.values[i] = (path == A ? 100 : 50) + i;
         }
         ts.numberValues = 48;
         ts.units = "CFS";
         ts.type = "INST-VAL";
         assertEquals(0, dm.write(ts));
      }
      dm.close();
      return file;
   }


   @AfterEach
   void tearDown() throws Exception {
      // _window is null when a test failed before it got a window.
      if (_window != null) SwingUtilities.invokeAndWait(_window::exitProgram);
   }

   @Test
   void startOnAFileListsItsPathnames() throws Exception {
      String file = writeFile(_dir);
      new HecDssVue(new String[] {file});
      _window = ListSelection.getMainWindow();
      assertTrue(_window.isVisible());
      assertTrue(_window.getDataManager().isSameFile(file));
      String[] shown = _window._selectionPanel.getPathnameList();
      // Sorted because the order the window lists the pathnames in is not what is checked.
      Arrays.sort(shown);
      assertEquals(Arrays.asList(A, B), Arrays.asList(shown));
   }

   @Test
   void selectDeselectRestoreClearAndFilter() throws Exception {
      String file = writeFile(_dir);
      _window = new ListSelection("", 2, true, false, false);
      _window.openDSSFile(file);
      SelectionAndFilterPanel panel = _window._selectionPanel;
      SwingUtilities.invokeAndWait(() -> {
         // Trace: select all gives 2, unselecting row 0 gives 1, restore brings it back to 2,
         // clear leaves 0 and disables Unselect.
         panel.selectAll();
         assertEquals(2, panel.getSelectionListSize());
         panel.getSelectionList().setSelectedIndex(0);
         panel._unselectButton.doClick();
         assertEquals(1, panel.getSelectionListSize());
         assertTrue(panel._restoreSelectionButton.isEnabled());
         panel._restoreSelectionButton.doClick();
         assertEquals(2, panel.getSelectionListSize());
         panel._clearSelectionButton.doClick();
         assertEquals(0, panel.getSelectionList().getModel().getSize());
         assertFalse(panel._unselectButton.isEnabled());

         // The second combo box found filters on part B; choosing "BASIN B" leaves one pathname
         // shown, so selecting all adds only B.
         JComboBox<?> partB = find(panel.getCurrentPathnamePanel(), JComboBox.class).get(1);
         partB.setSelectedItem("BASIN B");
         assertEquals(1, panel.getPathnamesDisplayedSize());
         panel.selectAll();
         assertEquals(B, ((DataReference) panel.getSelectionList().getModel().getElementAt(0)).pathname());
      });
   }

   /** Starts the program on a file in big/ and opens a second one in second/; returns the first */
   String startOnTwoFiles() {
      String big = writeFile(_dir.resolve("big"));
      new HecDssVue(new String[] {big});
      _window = ListSelection.getMainWindow();
      assertTrue(_window.openDSSFile(writeFile(_dir.resolve("second"))));
      return big;
   }

   @Test
   void closingATabKeepsTheSelectionListInTheWindow() throws Exception {
      startOnTwoFiles();
      onEdt(() -> {
         button(_window.getJMenuBar().getMenu(0), "Close").doClick();
         // Closing one of the two tabs leaves one, and the shared selection list must stay in the
         // window rather than leave with the closed tab.
         assertEquals(1, _window._selectionPanel._tabbedPane.getTabCount());
         assertTrue(SwingUtilities.isDescendingFrom(_window._selectionPanel.getSelectionList(), _window));
      });
   }

   @Test
   void pathnameEnteredInTheSearchFieldNamesTheFileOfTheTabInFront() throws Exception {
      String big = startOnTwoFiles();
      SelectionAndFilterPanel panel = _window._selectionPanel;
      onEdt(() -> {
         // Tab 0 holds the first file opened. Both files contain A, so the reference created must
         // name the file of the tab in front.
         panel._tabbedPane.setSelectedIndex(0);
         // The search field is found by its tooltip, which starts with "Shows"; String.valueOf
         // guards fields that have no tooltip.
         JTextField search = find(panel.getCurrentPathnamePanel(), JTextField.class).stream()
            .filter(f -> String.valueOf(f.getToolTipText()).startsWith("Shows")).findFirst().get();
         search.setText(A);
         search.postActionEvent();
         assertEquals(big, ((DataReference) panel.getSelectionList().getModel().getElementAt(0)).getFileName());
      });
   }

   @Test
   void restoreAddsNoRecordTwice() throws Exception {
      new HecDssVue(new String[] {writeFile(_dir)});
      _window = ListSelection.getMainWindow();
      SelectionAndFilterPanel panel = _window._selectionPanel;
      onEdt(() -> {
         panel.addToSelection(A);
         panel._clearSelectionButton.doClick();
         panel.addToSelection(A);
         // A is already in the list when restore runs, so restore must not add it a second time.
         panel._restoreSelectionButton.doClick();
         assertEquals(1, panel.getSelectionListSize());
      });
   }

   @Test
   void viewsKeepTheCatalogAndThePopupOffersMovesForOneRowOnly() throws Exception {
      String file = writeFile(_dir);
      _window = new ListSelection("", 2, true, false, false);
      _window.openDSSFile(file);
      SelectionAndFilterPanel panel = _window._selectionPanel;
      SwingUtilities.invokeAndWait(() -> {
         // Each of the three table views must still show both pathnames.
         for (int type : new int[] {SelectionAndFilterPanel.PATHNAME_LIST, SelectionAndFilterPanel.PATHNAME_PARTS,
               SelectionAndFilterPanel.CONDENSED_CATALOG}) {
            _window.setTableType(type);
            assertEquals(2, panel.getPathnamesDisplayedSize());
         }
         // The window is made visible so that the popup can be shown.
         _window.setVisible(true);
         panel.selectAll();
         JList<?> list = panel.getSelectionList();
         // A right-button click at (5, 5) on the list.
         MouseEvent click = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
         list.setSelectedIndex(0);
         panel.displayPopup(click, list);
         Component[] items = panel._popup.getComponents();
         // With one row selected, item 2 is visible but disabled and item 5 is enabled; with two
         // rows selected, only item 0 stays visible.
         assertTrue(items[2].isVisible() && !items[2].isEnabled() && items[5].isEnabled());
         panel._popup.setVisible(false);
         list.setSelectionInterval(0, 1);
         panel.displayPopup(click, list);
         assertTrue(items[0].isVisible());
         for (int i = 1; i < items.length; i++) assertFalse(items[i].isVisible());
         panel._popup.setVisible(false);
      });
   }
}
