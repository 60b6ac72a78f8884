package hec.dssgui;

import hec.gfx2d.G2dData;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.hecmath.ScriptLauncher;
import hec.io.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import mil.army.usace.hec.rmi.heclib.dss.HecDataManagerRemote;

import org.python.util.PythonInterpreter;

import rma.util.ConfigurationManager;
import rma.util.RMAIO;

/**
 * Class for starting DSS Vue program
 */
public class HecDssVue implements Serializable {

   private static final String SPLASH_IMAGE_URL = "Images/hec/DSSVue/32-bit/grid_transparent/DSSVue_grid_transparent_256x256_32.png";

   protected String inputFileName = null;
   protected String dssFileName = null;
   protected boolean runScript = false;
   protected boolean setLookAndFeel = true;
   protected String _programName = "HEC-DSSVue";

   /**
    * Starts DssVue using the command line parameters
    */
   public static void main( String[] args ) {
      new HecDssVue(args);
   }

   /**
    * Creates new HecDssVue using command line parameters
    * @param args
    */
   public HecDssVue(String[] args) {
      setupDssVue(args);
   }
   
   /**
    * Returns the main window, or null if one has not been created.
    * @return ListSelection main window if one has been created.  Null if one has not been created.
    */
   public static ListSelection getMainWindow() {
      return ListSelection.getMainWindow();
   }
   
   /**
    * Set up look and feel of DssVue.  Called when constructed from
    * command line parameters.
    * @param args
    */
   protected void setupDssVue(String[] args) {

      // Version stamp
      RMAIO.getVersionStamp();

      G2dData.setUseDisplayUnits(false);
      ListSelection.setIsInteractive(false, true);  // Small change recognition second parameter
      HecDSSFileAccess.zset("PROG", _programName, 0);
      HecDSSFileAccess.catchSevereErrors();
      
      // System property dssurl may be set from the command line such as:
      //   dssvue -Ddssurl=host hecdssjython.py
      String dssurl = System.getProperty("dssurl");
      HecDataManagerRemote.setDSSManagerUrl(dssurl);

      //Parse the command line for either:
      //   A DSS file or a text file containing commands
      //   A python script
      //   User defined message level: -d followed by the level
      //   Turn off setting windows look and feel: -laf
      if (args.length > 0) {
         // Each argument is classified by suffix or flag. A ".dss" argument sets the DSS file,
         // "-laf" keeps the default look and feel, and a ".py" argument switches to script mode.
         // Any other argument that is not "-d" becomes the command file or directory, and the last
         // such argument wins.
         for (int i = 0; i < args.length; i++) {
            String temp = args[i].toLowerCase();
            if (temp.endsWith(".dss")) {
               dssFileName = args[i];
            }
            else if (temp.equalsIgnoreCase("-laf")) {
               setLookAndFeel = false;
            }
            else if (temp.endsWith(".py")) {
               runScript = true;
            }
            else {
               // "-d" takes the next argument as the message level and skips past it. If that
               // argument is missing the level stays 10. If it is negative the level also becomes
               // 10. If it does not parse as an integer it is still consumed and the level stays
               // 10.
               if (temp.startsWith("-d")) {
                  int numb = 10;
                  if (args.length > i+1) {
                     try {
                        numb = Integer.parseInt(args[++i]);
                     } catch(Exception e) {}
                     if (numb < 0) numb = 10;
                  }
                  HecDSSFileAccess.setMessageLevel(numb);
               }
               else {
                  inputFileName = args[i];
               }
            }
         }
      }

      try {
         String osName = System.getProperty("os.name");
         if (setLookAndFeel) {
            // The system look and feel is applied only on Windows. Other platforms keep the Swing
            // default even when "-laf" is absent.
            if (osName.toLowerCase().startsWith("windows")) {
               UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            }
         }
      } catch(Exception e) {
         System.out.println("Error setting look and feel " + e);
      }

      if (runScript) {
         // Only the first ".py" argument and everything after it reach the interpreter as script
         // arguments. For "a.dss x.py 1 2" the script sees "x.py 1 2". Earlier arguments are
         // dropped from the script's view.
         Vector argsVec = new Vector();
         for( int i = 0; i < args.length; i++ ) {
            String temp = args[i].toLowerCase();
            if (temp.endsWith(".py")) {
               for (int j = i; j<args.length; j++) {
                  argsVec.add(args[j]);
               }
               break;
            }
         }
         String[] scriptArgs = new String[argsVec.size()];
         for( int i = 0; i < scriptArgs.length; i++ ) {
            scriptArgs[i] = (String)argsVec.get(i);
         }
         // The interpreter must be initialized with the script arguments before the launcher runs.
         // The launcher itself still receives the full original argument array.
         PythonInterpreter.initialize(System.getProperties(), null, scriptArgs);
         ScriptLauncher sl = new ScriptLauncher(true, args);
         sl.execute(); 
      }
      else {
         process(inputFileName, dssFileName);
      }
   }

   /**
    * Constructor of HecDssVue
    * Note: If command line command is used, command line parameters will be used.
    */
   public HecDssVue() {
      process(null, null);
   }

   /**
    * Instantiates the HecDssVue program with parameters.  Note: If command line
    * command is used, command line parameters will be used.  Maybe used with open command
    * @param inputFileName command file, such as param.txt
    * @param DssFileName 
    *  Supported commands:
    *    *                     (comment)
    *    #           text      (print text)
    *    op          file      (open file)
    *    ti          time      (set time window)
    *    pat         pathname  (add pathname to selection)
    *    wa          seconds   (DSSVue wait)
    *    pl                    (plot)
    *    ta                    (tabulate)
    *    pau         [text]    (DSSVue pause)
    *    fi                    (finish, exits once all windows are closed)
    */
   public HecDssVue(String inputFileName, String DssFileName) {
      process(inputFileName, DssFileName);
   }

   /**
    * Creates ListWindows.  Developers can override this method to create their 
    * own ListWindows.
    * @param titleName title for list window
    * @param mode DSS File or Text file
    * @param exitOnClose boolean (for DssVue exit on close)
    * @param clientServer boolean ( for DSSVue client/server)
    * @return ListSelection
    */
   protected ListSelection createListSelection(String titleName, 
      int mode, boolean exitOnClose, boolean clientServer) {
      return new ListSelection(titleName, mode, true, exitOnClose, clientServer);
   }

   /**
    * Processes input DSS/Text filename and/or Command Line commands
    * @param inputFileName 
    * @param DssFileName 
    */
   protected void process(String inputFileName, String DssFileName) {

      FileInputStream inputStream = null;
      ListSelection selection = null;
      boolean allowRemote = false;

      // Remote DSS access is enabled only by the exact value "true", in any case. Any other value
      // leaves it off.
      String remote = System.getProperty("remoteDss", "false");
      if (remote.equalsIgnoreCase("true")) allowRemote = true;

      String debug = System.getProperty("debug", "false");
      // Any value of "debug" other than "false" turns debugging on, including an empty string.
      if (!debug.equalsIgnoreCase("false")) ListSelection.debug = true; 

      Console console = Console.getConsole();
      // A new console and log file are created only if no console exists yet. This keeps a
      // repeated call from replacing an existing console.
      if (console == null) {
         String consoleLog = System.getProperty("LOGFILE");
         consoleLog = ListSelection.getLogFileName("Console", consoleLog);
         console = new Console();
         console.setLogFile(consoleLog);
      }

      String logFile = System.getProperty("DSSLOGFILE");
      
      //  Determine if the input file name is a directory
      boolean isDir = false;
      if (inputFileName != null) {
         if (new File(inputFileName).isDirectory()) isDir = true;
      }

      // Process command line (text file)
      //-------------------------------
      if ((inputFileName != null) && (!isDir)) {
         // An unreadable command file ends the process with status -1. No window is shown in that
         // case.
         try {
            inputStream = new FileInputStream(inputFileName);
         } catch (Exception e) {
            String message = "Unable to access input file: " + inputFileName + "\n" + e.toString();
            System.out.println(message);
            System.exit(-1);
         }
         // Command-file mode passes false for exit-on-close. The program ends only through the
         // "fi" command (or the end of the command file) or by some other means.
         selection = createListSelection("", 2, false, allowRemote);

         selection.setDssLogFile(logFile);
         selection.setConsole(console);
         
         ToolTipManager.sharedInstance().setDismissDelay((int) TimeUnit.SECONDS.toMillis(30));
         if (DssFileName != null) selection.openDSSFile(DssFileName);

         // This loop only leaves the method by exiting the process. At the end of the command file
         // readFileLine returns null, which is taken as a "fi" command.
         while (true) {

            // get the command line
            String line;
            if (inputStream != null) line = readFileLine(inputStream);
            else line = readStdInLine();
            if (line == null) line = "fi";

            // determine command and parameter
            int comma = line.indexOf(",");
            int space = line.indexOf(" ");
            if (comma == -1) comma = space; // make sure for -1
            int delim = space;
            if (comma < space) delim = comma;
            if (space == -1) delim = comma; // no space, use the comma
            String command;
            String parameters;
            if (delim == -1) {
               command = line.toLowerCase();
               parameters = "";
            } else {
               command = line.substring(0, delim).toLowerCase();
               if (delim < line.length()) {
                  parameters = line.substring(delim + 1).trim();
               } else {
                  parameters = "";
               }
            }

            // execute the command
            if (command.startsWith("op")) {
               selection.openDSSFile(parameters);
               if (inputStream != null) System.out.println("");
            } else if (command.startsWith("ti")) {
               // A parameter shorter than two characters clears the time window using two default
               // HecTime values instead of parsing it.
               if (parameters.length() < 2) {
                  selection.setTimeWindow(new HecTime(), new HecTime(), true);
                  System.out.println("Time window cleared.");
               } else {
                  HecDataManager dataManager = new HecDataManager();
                  dataManager.setTimeWindow(parameters);
                  selection.setTimeWindow(dataManager.startTime(), dataManager.endTime(), true);
               }
            } else if (command.startsWith("pat")) {
               selection.addToSelection(parameters);
            } else if (command.startsWith("pl")) {
               selection.plot();
               // Plot and tabulate consume the current selection, so the next group of "pat" lines
               // starts a fresh set.
               selection.clearSelection();
               if (inputStream != null) System.out.println("");
            } else if (command.startsWith("ta")) {
               selection.tabulate();
               selection.clearSelection();
               if (inputStream != null) System.out.println("");
            } else if (command.startsWith("wa")) {
               try {
                  // The parameter is in whole seconds, so "5" gives a 5000 ms sleep. A non-integer
                  // prints the exception and the script continues without waiting.
                  int mills = Integer.parseInt(parameters) * 1000;
                  Thread.sleep(mills);
               } catch (Exception e) {
                  System.out.println(e.toString());
               }
            } else if (command.startsWith("pau")) {
               // With no text a modal dialog waits for OK. With text the wait is on standard input
               // instead, not on the command file.
               if (parameters.length() == 0) {
                  JOptionPane.showMessageDialog(null, "Press OK to continue", "HecDssVue", JOptionPane.INFORMATION_MESSAGE);
               } else {
                  System.out.println("Press carriage return to continue");
                  readStdInLine();
               }
            } else if (command.startsWith("#")) {
               System.out.println(parameters);
            } else if (command.startsWith("*")) {
               // do nothing
            } else if (command.startsWith("fi")) {
               // Polls once per second until no windows remain open, then exits with status 0.
               // This command never returns to the loop.
               while (true) {
                  int number = selection.checkNumberOpenWindows();
                  if (number == 0) {
                     selection.exitProgram();
                     System.exit(0);
                  }
                  try {
                     Thread.sleep(1000);
                  } catch (Exception e) {
                     //don't care
                  }
               }
            } else { // command not recognized
               if (command.length() == 0) {
                  // ignore blank line
               } else {
                  System.out.println("Unrecognized command: " + line);
               }
            } /* end of special named command if-else-if ladder */
         }

         // Process command line (DSS file)
         //-------------------------------
      } else {

         // Read in any custom or user defined properties files
         ConfigurationManager.initialize("hec/dssgui/", "DssVue.properties", "DssVueHelp.xml");

         selection = createListSelection("", 2, true, allowRemote);
         // The value "nolog" skips attaching both the DSS log and the console to the window.
         if (!"nolog".equalsIgnoreCase(logFile)) {
            selection.setDssLogFile(logFile);
            selection.setConsole(console);
         }

         // if passed a directory
         if (isDir) {
            selection.setDirectory(inputFileName);
         }

         selection.setVisible(true);
         // The DSS file is opened after the window is made visible.
         if (DssFileName != null) selection.openDSSFile(DssFileName);

      }
   }

   /**
    * Reads one line byte by byte, dropping '\r' so CRLF and LF lines read the same. End of stream
    * or an IOException ends the line. At end of stream this returns "" rather than null, and each
    * byte is taken as one char, so multi-byte characters are split.
    */
   public static String readStdInLine() {
      StringBuffer line = new StringBuffer();
      boolean done = false;
      while (!done) {
         try {
            int ch = System.in.read();
            if (ch < 0 || (char) ch == '\n') {
               done = true;
               break;
            }
            if ((char) ch != '\r') line.append((char) ch);
         } catch (IOException e) {
            done = true;
         }
      }
      return line.toString();
   }

   /**
    * Same line rules as readStdInLine, but reading from the given command file. At the end of the
    * file, with no text read, this returns null.
    */
   public String readFileLine(FileInputStream inputStream) {
      StringBuffer line = new StringBuffer();
      boolean done = false;
      while (!done) {
         try {
            int ch = inputStream.read();
            if (ch < 0 && line.length() == 0) return null;
            if (ch < 0 || (char) ch == '\n') {
               done = true;
               break;
            }
            if ((char) ch != '\r') line.append((char) ch);
         } catch (IOException e) {
            done = true;
         }
      }
      return line.toString();
   }

  private static String _splashImageURL;

/**
 * 
 * @return A <url format> string pointing specifying the URL used to locate
 * the splash image.
 * 
 * Note:  It is up to the developer to ensure the URL string is valid.
 */
  public static String getSplashImageURL() {
    // The built-in image path is used until a caller sets another URL. Setting null restores the
    // default on the next get.
    if (_splashImageURL == null) // Initialize the URL to DSS VUE
      _splashImageURL = SPLASH_IMAGE_URL;
    return _splashImageURL;
  }
  
/**
 * 
 * @param splashImageURL
 * A <url format> string specifying the URL to the splash image to be used.
 */
 public static void setSplashImageURL(String splashImageURL) {
    _splashImageURL = splashImageURL;
  }

}
