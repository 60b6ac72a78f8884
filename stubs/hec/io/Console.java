// Stand-in for the outside library's console window: shows standard output and error and copies them to a log file.
package hec.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Console extends JFrame {
  private static Console _console;
  private final JTextArea _text = new JTextArea(20, 80);
  private PrintStream _log;

  /** Builds the (hidden) window, makes it the program's console and routes System.out/err through it. */
  public Console() {
    super("Console");
    _text.setEditable(false);
    getContentPane().add(new JScrollPane(_text));
    pack();
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    _console = this;
    System.setOut(tee(System.out));
    System.setErr(tee(System.err));
  }

  public static Console getConsole() { return _console; }

  /** Output from now on is also appended to this file; null stops logging. */
  public synchronized void setLogFile(String fileName) {
    if (_log != null) _log.close();
    _log = null;
    try {
      if (fileName != null && !fileName.isEmpty()) _log = new PrintStream(new FileOutputStream(fileName, true), true);
    } catch (IOException e) {
      append("Cannot open log file " + fileName + ": " + e + "\n");
    }
  }

  private synchronized void append(String s) {
    if (_log != null) _log.print(s);
    SwingUtilities.invokeLater(() -> _text.append(s));
  }

  private PrintStream tee(PrintStream original) {
    return new PrintStream(new OutputStream() {
      @Override
      public void write(int b) { write(new byte[] {(byte) b}, 0, 1); }

      @Override
      public void write(byte[] b, int off, int len) {
        original.write(b, off, len);
        append(new String(b, off, len, Charset.defaultCharset()));
      }
    }, true);
  }
}
