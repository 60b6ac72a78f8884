// Stand-in for the outside Swing helper library: a text field holding a whole number (number text only; blank reads as 0).
package rma.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RmaJIntegerField extends JTextField
{
	public RmaJIntegerField()
	{
		setHorizontalAlignment(RIGHT);
		RmaJDialog.trackEdits(this);
	}

	public RmaJIntegerField(int value, int columns)
	{
		this();
		setColumns(columns);
		setValue(value);
	}

	@Override
	protected Document createDefaultModel()
	{
		// Only number text is entered: an insertion that would leave other text is refused.
		return new PlainDocument()
		{
			@Override
			public void insertString(int offset, String text, AttributeSet a) throws BadLocationException
			{
				String s = getText(0, getLength());
				if ((s.substring(0, offset) + text + s.substring(offset)).matches("[-+]?\\d*")) super.insertString(offset, text, a);
			}
		};
	}

	public int getValue()
	{
		try
		{
			return Integer.parseInt(getText().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void setValue(int value)
	{
		setText(Integer.toString(value));
	}
}
