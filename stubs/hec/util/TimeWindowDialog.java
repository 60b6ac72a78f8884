// Stand-in for the outside utility library: a dialog to enter a start and end date/time ("01JAN2000 0000"); OK tells observers "timesUpdated".
package hec.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import rma.swing.ButtonCmdPanel;

public class TimeWindowDialog extends JDialog
{
	private static final String APPLY_ALL_KEY = "timeWindowApplyAll";

	private final Preferences _prefs;
	private final JTextField _startField = new JTextField(16);
	private final JTextField _endField = new JTextField(16);
	private final JCheckBox _applyAllBox = new JCheckBox("Apply to the data sets already in the selection list");
	private final JCheckBox _waterYearBox = new JCheckBox("Water year starting (DDMMM):");
	private final JTextField _waterYearField = new JTextField("01OCT", 6);
	private final Observable _observable = new Observable()
	{
		@Override
		public void notifyObservers(Object arg)
		{
			setChanged();
			super.notifyObservers(arg);
		}
	};

	/** The window as set: start and end text (both blank when no window is set). */
	private String _start = "";
	private String _end = "";
	private boolean _applyAll;
	private boolean _waterYear;

	/** showWaterYear adds the water year choice; showApplyAll adds the apply-to-selection check box. */
	public TimeWindowDialog(Window owner, String title, Preferences prefs, boolean showWaterYear, boolean showApplyAll)
	{
		super(owner, title);
		_prefs = prefs;
		_applyAll = prefs != null && prefs.getBoolean(APPLY_ALL_KEY, false);
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		form.add(new JLabel("Start date/time:"));
		form.add(_startField);
		form.add(new JLabel("End date/time:"));
		form.add(_endField);
		if (showWaterYear)
		{
			form.add(_waterYearBox);
			form.add(_waterYearField);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.NORTH);
		if (showApplyAll)
		{
			_applyAllBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			panel.add(_applyAllBox, BorderLayout.CENTER);
		}
		panel.add(new JLabel("  Blank times clear the time window."), BorderLayout.SOUTH);
		ButtonCmdPanel cmd = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
		cmd.addCmdPanelListener(e -> {
			if (e.getID() == ButtonCmdPanel.OK)
			{
				okPressed();
			}
			else
			{
				setVisible(false);
			}
		});
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(cmd.getButton(ButtonCmdPanel.OK));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_startField.setText(_start);
			_endField.setText(_end);
			_applyAllBox.setSelected(_applyAll);
			_waterYearBox.setSelected(_waterYear);
		}
		super.setVisible(visible);
	}

	private static SimpleDateFormat format()
	{
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	private static long parse(String text) throws ParseException
	{
		return format().parse(text.trim()).getTime();
	}

	private void okPressed()
	{
		String start = _startField.getText().trim();
		String end = _endField.getText().trim();
		if (!(start.isEmpty() && end.isEmpty()))
		{
			try
			{
				if (parse(start) > parse(end))
				{
					JOptionPane.showMessageDialog(this, "The start is after the end.", getTitle(), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			catch (ParseException e)
			{
				JOptionPane.showMessageDialog(this, "Enter both times as, for example, 01JAN2000 0000.", getTitle(),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		_start = start;
		_end = end;
		_applyAll = _applyAllBox.isSelected();
		_waterYear = _waterYearBox.isSelected();
		if (_prefs != null)
		{
			_prefs.putBoolean(APPLY_ALL_KEY, _applyAll);
		}
		setVisible(false);
		_observable.notifyObservers(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timesUpdated"));
	}

	public void addObserver(Observer o)
	{
		_observable.deleteObserver(o);
		_observable.addObserver(o);
	}

	/** Fills start, end and applyAll; returns false (times left as they are) when no window is set. */
	public boolean getTimeWindow(HecTime start, HecTime end, booleanContainer applyAll)
	{
		applyAll.value = _applyAll;
		if (_start.isEmpty())
		{
			return false;
		}
		try
		{
			start.setTimeInMillis(parse(_start));
			end.setTimeInMillis(parse(_end));
			return true;
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	/** Undefined times clear the window. */
	public void setTimeWindow(HecTime start, HecTime end, boolean applyAll)
	{
		boolean set = start != null && end != null && start.isDefined() && end.isDefined();
		_start = set ? start.toString() : "";
		_end = set ? end.toString() : "";
		_applyAll = applyAll;
	}

	public String getTimeWindowMessage()
	{
		if (_waterYear)
		{
			return "Water year starting " + _waterYearField.getText().trim();
		}
		return _start.isEmpty() ? "No time window set" : "Time window: " + _start + " to " + _end;
	}

	public boolean isWaterYear()
	{
		return _waterYear;
	}

	/** The water year's first day, as DDMMM (for example 01OCT). */
	public String getWaterYearStartDate()
	{
		return _waterYearField.getText().trim();
	}
}
