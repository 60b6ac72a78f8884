/*
 * Runs the program end to end. Most tests start a child JVM on the test's own classpath, give it a
 * command file or a script, and check what run returns: the child's console output followed by its
 * exit code. The child runs either HecDssVue directly or this class's main, which adds a daemon
 * thread that prints the size and first row of each table window and then disposes it, so a "ta"
 * command can be checked with no one there to close the window. One test builds a ListSelection in
 * the test JVM instead and counts the plot window it opens. Data files come from
 * MainWindowTest.writeFile in a temporary directory for each test.
 */
package hec.dssgui;

import static hec.dssgui.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import hec.gfx2d.G2dPanel;
import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Command-file mode, plot, tabulate and script mode. */
class CommandModeTest {
   @TempDir Path _dir;

   /** Runs HecDssVue in a child JVM (killed and failed after 120 s); the output and exit code are returned as "output\nexit=N" */
   static String run(String mainClass, String... args) throws Exception {
      // The child uses the same java binary and class path as the test run, so a test class such
      // as this one can be its main class; LOGFILE puts the child's log in the temp directory.
      List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
         System.getProperty("java.class.path"), "-DLOGFILE=" + System.getProperty("java.io.tmpdir") + "/console-test.log",
         mainClass));
      command.addAll(Arrays.asList(args));
      // Output goes to a file, not a pipe, so the parent does not have to read while it waits.
      File log = File.createTempFile("child", ".txt");
      log.deleteOnExit();
      Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
      boolean ended = p.waitFor(120, TimeUnit.SECONDS);
      // A child that hangs is killed and given up to 30 s to end, so the log is complete when it
      // is read and no process outlives the test.
      if (!ended) p.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
      // The log is read before failing, so a timeout message still shows everything the child
      // printed.
      String out = new String(Files.readAllBytes(log.toPath()));
      if (!ended) fail("child did not end within 120 s:\n" + out);
      // A clean run ends with "exit=0", and the tests check that with endsWith.
      return out + "\nexit=" + p.exitValue();
   }

   /** Child main: reports and closes each table window the command file opens (on the event thread), then runs HecDssVue */
   public static void main(String[] args) throws Exception {
      // Polls every 200 ms for the life of the JVM; it is a daemon thread (set below), so it does
      // not keep the child alive once HecDssVue returns.
      Thread closer = new Thread(() -> {
         while (true) {
            try {
               Thread.sleep(200);
               // The scan and the dispose run on the event thread, so reading the table and
               // closing the frame do not race Swing.
               SwingUtilities.invokeAndWait(() -> {
                  for (Frame f : Frame.getFrames()) {
                     // Any showing JFrame other than the main window counts as a table window. If
                     // it has no JTable yet, get(0) throws, invokeAndWait wraps that in an
                     // InvocationTargetException, and the catch below retries on the next round.
                     if (f instanceof JFrame && f.isShowing() && !(f instanceof ListSelection)) {
                        List<JTable> tables = find(((JFrame) f).getContentPane(), JTable.class);
                        JTable t = tables.get(0);
                        // This format is what the tabulate test matches: the row and column
                        // counts, then the first three cells of row 0.
                        System.out.println("table rows=" + t.getRowCount() + " columns=" + t.getColumnCount() + " first="
                           + t.getValueAt(0, 0) + " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2));
                        f.dispose();
                     }
                  }
               });
            } catch (InvocationTargetException e) {
               // a frame not built yet: look again on the next round
            } catch (InterruptedException e) {
               // An interrupt is the only way the loop stops.
               return;
            }
         }
      });
      closer.setDaemon(true);
      closer.start();
      // HecDssVue runs in the same JVM, so the frames it opens are visible to Frame.getFrames.
      HecDssVue.main(args);
   }

   @Test
   void commandFileTabulatesWithinTheTimeWindowAndFinishes() throws Exception {
      String file = MainWindowTest.writeFile(_dir);
      // Worked case: the series start at 01JAN2020 0100 and step hourly, so the window 0500 to
      // 1000 holds 0500 through 1000, which is 6 rows. At 0500, i is 4, so A is 104.0 and B is
      // 54.0, with a time column plus one column per series.
      Path commands = Files.write(_dir.resolve("commands.txt"), Arrays.asList("op " + file,
         "ti 01JAN2020 0500 01JAN2020 1000", "pat " + MainWindowTest.A, "pat " + MainWindowTest.B, "ta", "fi"));
      String out = run(CommandModeTest.class.getName(), commands.toString());
      assertTrue(out.contains("table rows=6 columns=3 first=01JAN2020 0500 104.0 54.0"), out);
      assertTrue(out.endsWith("exit=0"), out);
   }

   @Test
   void commandFileWithoutFiFinishes() throws Exception {
      // The file has a single "#" line and no "fi". The child must still exit 0, and the comment
      // text must show in the output, since "#" lines are echoed.
      Path commands = Files.write(_dir.resolve("commands.txt"), Arrays.asList("# no fi"));
      String out = run(HecDssVue.class.getName(), commands.toString());
      assertTrue(out.contains("no fi") && out.endsWith("exit=0"), out);
   }

   @Test
   void commandParserBranches() throws Exception {
      // Each line hits one parser branch: an empty line, an unknown command, "wa" with an argument
      // that is not a number (expected to print a NumberFormatException), a "#" comment that is
      // echoed, and a "*" comment that is not.
      Path commands = Files.write(_dir.resolve("commands.txt"), Arrays.asList("", "bogus line", "wa x", "# hello", "* quiet", "fi"));
      String out = run(HecDssVue.class.getName(), commands.toString());
      assertTrue(out.contains("Unrecognized command: bogus line"), out);
      assertTrue(out.contains("NumberFormatException"), out);
      assertTrue(out.contains("hello") && !out.contains("quiet"), out);
      assertTrue(out.endsWith("exit=0"), out);

      // For a command file that does not exist, the child must report it and exit with code 255.
      out = run(HecDssVue.class.getName(), _dir.resolve("missing.txt").toString());
      assertTrue(out.contains("Unable to access input file"), out);
      assertTrue(out.endsWith("exit=255"), out);
   }

   @Test
   void plotOpensACountedWindow() throws Exception {
      String file = MainWindowTest.writeFile(_dir);
      ListSelection window = new ListSelection("", 2, false, false, false);
      window.openDSSFile(file);
      window.addToSelection(MainWindowTest.A);
      window.plot();
      // The plot counts as an open window; once it is disposed the count drops back to 0, so
      // closed windows are not counted.
      assertEquals(1, window.checkNumberOpenWindows());
      JFrame plot = (JFrame) window._openWindows.get(0);
      G2dPanel panel = find(plot.getContentPane(), G2dPanel.class).get(0);
      // The plotted series holds all 48 times that were written, not a part cut to a time window.
      assertEquals(48, ((TimeSeriesContainer) ((hec.gfx2d.TimeSeriesDataSetBase) panel.getPlotObjects().get(0)).getData()).times.length);
      SwingUtilities.invokeAndWait(plot::dispose);
      assertEquals(0, window.checkNumberOpenWindows());
      SwingUtilities.invokeAndWait(window::exitProgram);
   }

   @Test
   void scriptRunsWithItsArguments() throws Exception {
      // The DSS file does not exist beforehand; the script's write creates it, which is checked
      // after the run.
      String file = _dir.resolve("script.dss").toString();
      Path script = Files.write(_dir.resolve("write.py"), Arrays.asList(
         "import sys",
         "from hec.heclib.dss import HecDataManager",
         "from hec.io import TimeSeriesContainer",
         "ts = TimeSeriesContainer()",
         "ts.fullName = sys.argv[2]",
         "ts.times = [64000000, 64000060]",
         "ts.values = [1.5, 2.5]",
         "dm = HecDataManager(sys.argv[1])",
         "print('status %d' % dm.write(ts))"));
      String path = "/A/B/FLOW//1HOUR/SCRIPT/";
      // The script path comes first, and the values after it reach the script as sys.argv[1] (the
      // file) and sys.argv[2] (the pathname).
      String out = run(HecDssVue.class.getName(), script.toString(), file, path);
      assertTrue(out.contains("status 0") && out.endsWith("exit=0"), out);
      assertTrue(new File(file).exists());
      // Reading the record back in the test JVM shows that both values were stored.
      TimeSeriesContainer ts = (TimeSeriesContainer) new HecDataManager(file).read(path);
      assertEquals(2, ts.times.length);
   }
}
