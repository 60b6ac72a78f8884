// Stand-in for the outside Swing helper library: a text field holding a decimal number (blank or invalid reads as 0).
package rma.swing;

import java.math.BigDecimal;

import javax.swing.JTextField;

public class RmaJDecimalField extends JTextField
{
	public RmaJDecimalField()
	{
		setHorizontalAlignment(RIGHT);
		RmaJDialog.trackEdits(this);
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
