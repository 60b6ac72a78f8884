package hec.dssgui.options;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One file row of an options tab: label | file name | browse "..." | "Edit" (when asked for).
 * The widgets go straight into the parent's GridBagLayout at the given row.
 * The Edit button fires an ActionEvent with the command "edit".
 */
public class FilePanel {
	private final JTextField _fileField = new JTextField(30);
	private final JButton _editButton = new JButton("Edit");
	/** Set by any change of the text after construction (typing, browsing, setFileName). */
	private boolean _dirty = false;

	public FilePanel(JPanel parent, int row, String label, String fileName, boolean showEdit) {
		_fileField.setText(fileName);
		// Added after the initial setText, so the file name passed in does not set _dirty.
		_fileField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { _dirty = true; }
			public void removeUpdate(DocumentEvent e) { _dirty = true; }
			public void changedUpdate(DocumentEvent e) { _dirty = true; }
		});
		JButton browseButton = new JButton("...");
		browseButton.setToolTipText("Browse for the file");
		browseButton.addActionListener(e -> browse());
		_editButton.setActionCommand("edit");

		add(parent, new JLabel(label), row, 0, 0.0);
		add(parent, _fileField, row, 1, 1.0);
		add(parent, browseButton, row, 2, 0.0);
		// Without showEdit the button is never added, and listeners given to addActionListener
		// never fire.
		if (showEdit) {
			add(parent, _editButton, row, 3, 0.0);
		}
	}

	private static void add(JPanel parent, Component c, int row, int column, double weightx) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.weightx = weightx;
		gbc.anchor = GridBagConstraints.WEST;
		// Only a column with weight stretches: the file field. The label and buttons keep their
		// preferred size.
		gbc.fill = weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		// 5 pixels above, left and right; none below, so rows stack tightly.
		gbc.insets = new Insets(5, 5, 0, 5);
		parent.add(c, gbc);
	}

	/** A file chooser starting at the file in the field; the chosen file goes into the field. */
	private void browse() {
		JFileChooser chooser = new JFileChooser();
		// An empty field leaves the chooser at its default directory.
		if (!getFileName().isEmpty()) {
			chooser.setSelectedFile(new File(getFileName()));
		}
		if (chooser.showOpenDialog(_fileField) == JFileChooser.APPROVE_OPTION) {
			setFileName(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	public void setFileName(String fileName) {
		_fileField.setText(fileName);
	}

	/** The file name shown, never null. */
	public String getFileName() {
		// Trimmed, so a field holding only spaces reads as empty.
		return _fileField.getText().trim();
	}

	public boolean dirty() {
		return _dirty;
	}

	public void addActionListener(ActionListener listener) {
		_editButton.addActionListener(listener);
	}
}
