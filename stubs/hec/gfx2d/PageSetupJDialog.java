// Stand-in for the outside plotting library: a modal dialog editing PrintProperties.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PageSetupJDialog extends JDialog {
    private final JComboBox<String> _layout = new JComboBox<>(new String[] {"Landscape", "Portrait"});
    private final JTextField[] _margins = new JTextField[4];
    private final JCheckBox _frame = new JCheckBox("Plot frame");
    private final JCheckBox _pageNumber = new JCheckBox("Date and page number");
    private PrintProperties _props = new PrintProperties();
    private boolean _canceled = true;

    public PageSetupJDialog(JFrame owner, boolean modal) {
        super(owner, "Page Setup", modal);
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel("Orientation:"));
        fields.add(_layout);
        String[] names = {"Left", "Top", "Right", "Bottom"};
        for (int i = 0; i < 4; i++) {
            fields.add(new JLabel(names[i] + " margin (in):"));
            fields.add(_margins[i] = new JTextField(5));
        }
        fields.add(_frame);
        fields.add(_pageNumber);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> okAction());
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setPrintProperties(PrintProperties p) {
        _props = p;
        _layout.setSelectedIndex(p.getLayout() == PageFormat.LANDSCAPE ? 0 : 1);
        Margin m = p.getMargins();
        double[] v = {m.getLeftMargin(), m.getTopMargin(), m.getRightMargin(), m.getBottomMargin()};
        for (int i = 0; i < 4; i++) {
            _margins[i].setText(Double.toString(v[i]));
        }
        _frame.setSelected(p.usePlotFrame());
        _pageNumber.setSelected(p.usePageNumber());
    }

    /** A new PrintProperties holding the dialog's values. */
    public PrintProperties getPrintProperties() {
        PrintProperties p = new PrintProperties();
        p.setLayout(_layout.getSelectedIndex() == 0 ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        double[] v = new double[4];
        for (int i = 0; i < 4; i++) {
            v[i] = Double.parseDouble(_margins[i].getText().trim());
        }
        p.setMargins(new Margin(v[0], v[1], v[2], v[3]));
        p.setUsePlotFrame(_frame.isSelected());
        p.setUsePageNumber(_pageNumber.isSelected());
        return p;
    }

    public boolean isCanceled() { return _canceled; }

    private void okAction() {
        try {
            getPrintProperties();
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Margins must be numbers of inches.");
            return;
        }
        _canceled = false;
        setVisible(false);
    }
}
