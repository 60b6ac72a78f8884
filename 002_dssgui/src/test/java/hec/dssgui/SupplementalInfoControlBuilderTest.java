/*
 * Builds small GridBagLayout forms on the event thread through SupplementalInfoControlBuilder,
 * lays them out at a fixed size, and checks the resulting geometry. The first test checks that
 * each control comes right after its label in z-order, that the label sits left of the control on
 * the same row, that rows go down, that editability and mnemonics are right, and that the added
 * panel lies below the form. The second checks that no two components overlap and that controls
 * three columns wide end at the same right edge.
 */
package hec.dssgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The builder's example: a small location form, one label and control pair a row, then a button row. */
class SupplementalInfoControlBuilderTest {
   @Test
   void laysOutAForm() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         JPanel form = new JPanel(new GridBagLayout());
         SupplementalInfoControlBuilder builder = new SupplementalInfoControlBuilder(form);
         JTextField name = builder.addTextField("Name:", 'N', 0, 0, 1);
         JComponent zone = builder.addComboBox("Time Zone:", 'Z', new String[] {"UTC", "PST"}, 0, 1, 1, true);
         JTextField x = builder.addDoubleField("X:", 'X', 0, 2, 1, false);
         JTextField code = builder.addIntegerField("Code:", null, 0, 3, 1);
         builder.addSeparator(0, 4, 2);
         JPanel buttons = new JPanel();
         builder.addPanel(buttons, 0, 5, 2);
         // The form is not inside a window, so a size and an explicit doLayout are needed before
         // any bounds mean anything.
         form.setSize(400, 300);
         form.doLayout();

         JComponent[] controls = {name, zone, x, code};
         int y = -1;
         for (JComponent control : controls) {
            // The builder is expected to add each label just before its control, so the label sits
            // at the control's z-order minus one.
            JLabel label = (JLabel) form.getComponent(form.getComponentZOrder(control) - 1);
            assertEquals(control, label.getLabelFor());
            assertTrue(label.getX() + label.getWidth() <= control.getX(), "label left of its control");
            assertEquals(label.getY(), control.getY(), "label and control on one row");
            assertTrue(control.getY() > y, "one row a pair, going down");
            y = control.getY();
         }
         // The text field must come out read-only, while the double field created with false must
         // be editable.
         assertFalse(name.isEditable());
         assertTrue(x.isEditable());
         // Component 0 is the first label added, the one for Name.
         assertEquals('N', ((JLabel) form.getComponent(0)).getDisplayedMnemonic());
         assertTrue(buttons.getY() > code.getY());
      });
   }

   /** After a 3-column control, a label still takes one cell and each control its own width */
   @Test
   void controlsDoNotOverlap() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         JPanel form = new JPanel(new GridBagLayout());
         SupplementalInfoControlBuilder builder = new SupplementalInfoControlBuilder(form);
         JTextField name = builder.addTextField("Name:", null, 0, 0, 3);
         builder.addComboBox("Time Zone:", null, new String[] {"UTC"}, 0, 1, 1, false);
         builder.addIntegerField("Code:", null, 2, 1, 1);
         JTextField x = builder.addDoubleField("X:", null, 0, 2, 3, false);
         JTextField y = builder.addIntegerField("Y:", null, 0, 3, 3);
         form.setSize(600, 300);
         form.doLayout();

         Component[] all = form.getComponents();
         for (int i = 0; i < all.length; i++) {
            // Every pair of components is compared once, so a label placed over a wide control
            // would fail here.
            for (int j = i + 1; j < all.length; j++) assertFalse(all[i].getBounds().intersects(all[j].getBounds()), "overlap");
         }
         for (JTextField field : new JTextField[] {x, y}) {
            // Fields three columns wide must end at the same right edge as the name field.
            assertEquals(name.getX() + name.getWidth(), field.getX() + field.getWidth(), "3 columns wide");
         }
      });
   }
}
