// Stand-in for the outside SHEF import library: a window that edits a text file and saves it back.
package hec.dataui.importExport.shef;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextFileEditor extends JFrame
{
	private final File _file;
	private final JTextArea _text = new JTextArea(30, 90);

	/** A missing or unreadable file opens empty; Save creates it. */
	TextFileEditor(File file, String title)
	{
		super(title + "   " + file.getPath());
		_file = file;
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		try
		{
			_text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException | RuntimeException e)
		{
			_text.setText("");
		}
		_text.setCaretPosition(0);
		JButton save = new JButton("Save");
		save.addActionListener(e -> save());
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(save);
		buttons.add(close);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	private void save()
	{
		try
		{
			Files.write(_file.toPath(), _text.getText().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException | RuntimeException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + _file.getPath() + ": " + e.getMessage(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
