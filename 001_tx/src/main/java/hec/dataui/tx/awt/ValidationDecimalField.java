package hec.dataui.tx.awt;

import java.math.BigDecimal;
import java.math.RoundingMode;

import rma.swing.RmaJDecimalField;

/**
 * The estimate cell's editor field: a decimal number shown with the table's precision (a
 * negative precision shows it as is); blank means a missing value.
 */
public class ValidationDecimalField extends RmaJDecimalField
{
  private int _precision = -1;

  public ValidationDecimalField(double value, int columns)
  {
    setColumns(columns);
    setValue(value);
  }

  public void setPrecision(int precision)
  {
    _precision = precision;
  }

  @Override
  public double getValue()
  {
    // Blank text reads as the missing value rather than zero or a parse error, so clearing the
    // cell clears the value.
    return getText().trim().isEmpty() ? VerifyTSDataSetBase.MISSING : super.getValue();
  }

  @Override
  public void setValue(double value)
  {
    if (_precision < 0 || !VerifyTSDataSetBase.isValid(value))
    {
      // Invalid values, the missing value among them, go to the base field as NaN; with a negative
      // precision valid values are shown as the base field formats them.
      super.setValue(VerifyTSDataSetBase.isValid(value) ? value : Double.NaN);
      return;
    }
    // Rounds half up to the precision and avoids exponent notation: 2.345 at precision 2 shows
    // "2.35", and 1000 at precision 0 shows "1000", not "1E+3".
    setText(BigDecimal.valueOf(value).setScale(_precision, RoundingMode.HALF_UP).toPlainString());
  }
}
