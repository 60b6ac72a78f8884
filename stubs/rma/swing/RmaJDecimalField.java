// Stand-in for the outside Swing helper library: a text field holding a decimal number (number text only; blank reads as 0).
package rma.swing;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RmaJDecimalField extends JTextField
{
	public RmaJDecimalField()
	{
		setHorizontalAlignment(RIGHT);
		RmaJDialog.trackEdits(this);
	}

	@Override
	protected Document createDefaultModel()
	{
		return numberDocument("[-+]?(\\d*\\.?\\d*|(\\d+\\.?\\d*|\\.\\d+)[eE][-+]?\\d*)");
	}

	/** Only number text (matching the pattern) is entered: an insertion that would leave other text is refused. */
	static Document numberDocument(String pattern)
	{
		return new PlainDocument()
		{
			@Override
			public void insertString(int offset, String text, AttributeSet a) throws BadLocationException
			{
				String s = getText(0, getLength());
				if ((s.substring(0, offset) + text + s.substring(offset)).matches(pattern)) super.insertString(offset, text, a);
			}
		};
	}

	public double getValue()
	{
		try
		{
			return Double.parseDouble(getText().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void setValue(double value)
	{
		setText(Double.isFinite(value) ? BigDecimal.valueOf(value).stripTrailingZeros().toPlainString() : "");
	}
}
