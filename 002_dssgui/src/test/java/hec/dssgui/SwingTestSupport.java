package hec.dssgui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** What the window tests share: finding components, waiting, and running on the event thread. */
public final class SwingTestSupport {
   private SwingTestSupport() {
   }

   public interface Action { void run() throws Exception; }

   /** The components of a type inside a container (a menu's items included) */
   public static <T> List<T> find(Container container, Class<T> type) {
      List<T> found = new ArrayList<>();
      // A menu's items live in its popup, so getComponents would return none of them.
      Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
      for (Component c : children) {
         if (type.isInstance(c)) found.add(type.cast(c));
         if (c instanceof Container) found.addAll(find((Container) c, type));
      }
      return found;
   }

   public static AbstractButton button(Container c, String text) {
      // Texts are trimmed because button labels may carry padding. The first match wins, and no
      // match throws.
      return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText().trim())).findFirst().get();
   }

   /** Waits up to ten seconds for the condition */
   public static void waitFor(BooleanSupplier condition) throws Exception {
      // 200 tries of 50 ms make ten seconds. The final check makes a timeout fail as an assertion.
      for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
      assertTrue(condition.getAsBoolean());
   }

   public static void onEdt(Action action) throws Exception {
      Throwable[] error = new Throwable[1];
      // Caught on the event thread so the test thread rethrows the original failure instead of an
      // InvocationTargetException.
      SwingUtilities.invokeAndWait(() -> { try { action.run(); } catch (Throwable e) { error[0] = e; } });
      // Errors such as assertion failures are rethrown unchanged.
      if (error[0] instanceof Error) throw (Error) error[0];
      if (error[0] != null) throw (Exception) error[0];
   }
}
