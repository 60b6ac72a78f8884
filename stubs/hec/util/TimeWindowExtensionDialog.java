// Stand-in for the outside utility library: a modal dialog that adds evenly spaced times before, inside or after a series of times.
package hec.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import rma.swing.ButtonCmdPanel;

public class TimeWindowExtensionDialog extends JDialog
{
	private final int[] _times;
	private final int _selected;
	private final JCheckBox _prependBox = new JCheckBox("Add before the first time");
	private final JCheckBox _insertBox = new JCheckBox("Insert after the selected time");
	private final JCheckBox _appendBox = new JCheckBox("Add after the last time");
	private final JSpinner _prependCount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
	private final JSpinner _insertCount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
	private final JSpinner _appendCount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
	private final JSpinner _step;
	private final JLabel _range = new JLabel();
	private TimeZone _dataZone = TimeZone.getTimeZone("UTC");
	private TimeZone _displayZone = _dataZone;
	private boolean _canceled = true;

	/** times: HecTime minute values in ascending order; the step is the interval for regular data, editable for irregular. */
	public TimeWindowExtensionDialog(Window owner, int[] times, int intervalMinutes, boolean irregular, int selectedIndex)
	{
		super(owner, "Add Data", ModalityType.APPLICATION_MODAL);
		_times = times;
		_selected = selectedIndex;
		_step = new JSpinner(new SpinnerNumberModel(intervalMinutes > 0 ? intervalMinutes : 60, 1, Integer.MAX_VALUE, 1));
		_step.setEnabled(irregular);
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		form.add(_prependBox);
		form.add(_prependCount);
		if (irregular && selectedIndex >= 0 && selectedIndex < times.length)
		{
			form.add(_insertBox);
			form.add(_insertCount);
		}
		form.add(_appendBox);
		form.add(_appendCount);
		form.add(new JLabel("Time step (minutes):"));
		form.add(_step);
		ButtonCmdPanel cmd = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
		cmd.addCmdPanelListener(e -> {
			_canceled = e.getID() != ButtonCmdPanel.OK || times.length == 0;
			setVisible(false);
		});
		_range.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		getContentPane().add(_range, BorderLayout.NORTH);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** This dialog has no include-times choice; the call is accepted for callers that hide it. */
	public void showIncludeTimesCheckBox(boolean show)
	{
	}

	/** The times are in the data's zone and are shown in the display zone. */
	public void setTimeZone(TimeZone dataZone, TimeZone displayZone)
	{
		_dataZone = dataZone;
		_displayZone = displayZone;
	}

	private String text(int time)
	{
		long ms = new HecTime(time, 1).getTimeInMillis(Calendar.getInstance(_dataZone));
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US);
		f.setTimeZone(_displayZone);
		return f.format(new Date(ms)).toUpperCase(Locale.US);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			_range.setText(_times.length == 0 ? "No times to extend"
					: "Times " + text(_times[0]) + " to " + text(_times[_times.length - 1]) + " (" + _displayZone.getID() + ")");
			pack();
		}
		super.setVisible(visible);
	}

	public boolean canceled()
	{
		return _canceled;
	}

	public boolean isPrepended()
	{
		return _prependBox.isSelected();
	}

	public boolean isInserted()
	{
		return _insertBox.isSelected() && _insertBox.getParent() != null;
	}

	public boolean isAppended()
	{
		return _appendBox.isSelected();
	}

	private int step()
	{
		return (Integer) _step.getValue();
	}

	private static int count(JSpinner s)
	{
		return (Integer) s.getValue();
	}

	public HecTimeArray getPrependedTimes()
	{
		int n = count(_prependCount);
		int[] t = new int[n];
		for (int k = 0; k < n; k++)
		{
			t[k] = _times[0] - (n - k) * step();
		}
		return new HecTimeArray(t);
	}

	/** Evenly spaced between the selected time and the next one (one step apart after the last). */
	public HecTimeArray getInsertedTimes()
	{
		int n = count(_insertCount);
		int t0 = _times[_selected];
		int gap = _selected + 1 < _times.length ? _times[_selected + 1] - t0 : step() * (n + 1);
		int[] t = new int[n];
		for (int k = 0; k < n; k++)
		{
			t[k] = t0 + (int) ((long) gap * (k + 1) / (n + 1));
		}
		return new HecTimeArray(t);
	}

	public HecTimeArray getAppendedTimes()
	{
		int n = count(_appendCount);
		int[] t = new int[n];
		for (int k = 0; k < n; k++)
		{
			t[k] = _times[_times.length - 1] + (k + 1) * step();
		}
		return new HecTimeArray(t);
	}
}
