// Stand-in for the outside math library's script launcher: runs the first ".py" argument in Jython.
package hec.hecmath;

import org.python.util.PythonInterpreter;

public class ScriptLauncher {
   private final String[] _args;

   public ScriptLauncher(boolean exitWhenDone, String[] args) {
      _args = args;
   }

   /** Runs the script; the interpreter was initialized with the script's arguments (sys.argv) */
   public void execute() {
      for (String arg : _args) {
         if (arg.toLowerCase().endsWith(".py")) {
            try (PythonInterpreter interpreter = new PythonInterpreter()) {
               interpreter.execfile(arg);
            }
            return;
         }
      }
   }
}
