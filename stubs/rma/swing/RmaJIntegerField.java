// Stand-in for the outside Swing helper library: a text field holding a whole number (number text only; blank reads as 0).
package rma.swing;

import javax.swing.JTextField;
import javax.swing.text.Document;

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
		return RmaJDecimalField.numberDocument("[-+]?\\d*");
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
