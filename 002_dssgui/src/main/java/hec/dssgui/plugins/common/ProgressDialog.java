/*
 * A non-modal progress dialog with a bar for the current record, an overall bar and a read-only
 * status line, plus an optional Cancel button. Worker code calls the public setters from any
 * thread. Each setter stores its value in one reusable Runnable and posts it with
 * SwingUtilities.invokeLater, so the Swing components are only touched on the event thread. A task
 * set with setRunnable runs on a new low-priority thread each time the dialog is shown. The task
 * therefore needs setRunnable first, then a later setVisible(true).
 */
package hec.dssgui.plugins.common;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JProgressBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class ProgressDialog extends RmaJDialog
{
	private Object _parent = null;
	private JProgressBar _currentRecordProgress;
	private int _numRecords;
	private JProgressBar _overallRecordProgress;
	private RmaJTextField _statusLine;
	private Runnable _runnable;
	private SetCurrentRecordSizeRunner _setCurrentRecordSizeRunner;
	private SetCurrentRecordValueRunner _setCurrentRecordValueRunner;
	private SetStatusRunner _setStatusRunner;
	private Object _parentApp = null;

	/**
	 * Counts the record-size changes applied so far; it is read and incremented only inside
	 * SetCurrentRecordSizeRunner, on the event thread.
	 */
	private int _currentRecord = 0;

	private boolean _showCancel = false;
	private SetIndeterminateRunner _setIndeterminateRunner;

	public ProgressDialog(Dialog parentApp, int numRecords)
	{
		// Passing false makes the dialog non-modal, so the setVisible(true) at the end of
		// buildControls returns at once instead of blocking the constructor.
		super(parentApp, false);
		_parentApp = parentApp;
		_numRecords = numRecords;
		buildControls();
	}

	public ProgressDialog(Frame parentApp, Component parent, int numRecords, boolean showCancel)
	{
		super(parentApp, false);
		_parentApp = parentApp;
		_parent = parent;
		_numRecords = numRecords;
		_showCancel = showCancel;
		buildControls();
	}

	public ProgressDialog(Frame parentApp, Component parent, int numRecords)
	{
		super(parentApp, false);
		_parentApp = parentApp;
		_parent = parent;
		_numRecords = numRecords;
		buildControls();
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());

		setTitle("Retrieve Progress");
		// A range of 0 to 1 is only a placeholder until the first setCurrentRecordSize call sets
		// the real maximum.
		_currentRecordProgress = new JProgressBar(0, 1);
		_currentRecordProgress.setStringPainted(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_currentRecordProgress, gbc);

		// The overall maximum is the record count given to the constructor; its value is advanced
		// only by SetCurrentRecordSizeRunner.
		_overallRecordProgress = new JProgressBar(0, _numRecords);
		_overallRecordProgress.setString("Overall");
		_overallRecordProgress.setStringPainted(true);
		gbc.gridy++;
		getContentPane().add(_overallRecordProgress, gbc);

		_statusLine = new RmaJTextField();
		_statusLine.setEditable(false);
		gbc.gridy++;
		getContentPane().add(_statusLine, gbc);

		if (_showCancel)
		{
			ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CANCEL);
			cmdPanel.setApplyAlwaysOn(true);
			gbc.gridy++;
			getContentPane().add(cmdPanel, gbc);
			cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent event)
				{
					switch (event.getID())
					{
						case ButtonCmdPanel.CANCEL:
							jButtonCancel_actionPerformed(event);
							break;
					}
				}
			});
		}
		pack();
		Dimension d = getSize();
		// pack gives the minimum size; the extra 100 pixels of width leave room for longer status
		// text.
		d.width += 100;
		setSize(d);
		setLocationRelativeTo(getParent());
		// Here _runnable is still null, so this call starts no worker thread; the setter runners
		// are also created only after this point.
		setVisible(true);

		_setCurrentRecordSizeRunner = new SetCurrentRecordSizeRunner();
		_setCurrentRecordValueRunner = new SetCurrentRecordValueRunner();
		_setIndeterminateRunner = new SetIndeterminateRunner();
		_setStatusRunner = new SetStatusRunner();
	}

	public void jButtonCancel_actionPerformed(ActionEvent event)
	{
		// Cancel only hides the dialog, and through setVisible(false) the status line is reset to
		// "Ready".
		setVisible(false);
	}

	public void setIndeterminate(boolean tf)
	{
		_setIndeterminateRunner.setIndetermineate(tf);
		this.run(_setIndeterminateRunner);
	}

	public void setCurrentRecordSize(int size)
	{
		// The same runner object is reused for every call, so two calls made before the event
		// thread runs post it twice and both runs apply the later size.
		_setCurrentRecordSizeRunner.setCurrentRecordSize(size);
		this.run(_setCurrentRecordSizeRunner);
	}

	public void setCurrentRecordValue(int currentLocation)
	{
		_setCurrentRecordValueRunner.setCurrentLocation(currentLocation);
		this.run(_setCurrentRecordValueRunner);
	}

	public void setStatusMessage(String msg)
	{
		_setStatusRunner.setStatusMessage(msg);
		this.run(_setStatusRunner);
		// This forwards the message directly on the calling thread, not through invokeLater like
		// the status line.
		if (_parentApp instanceof RetrievalControlFrame)
		{
			((RetrievalControlFrame) _parentApp).updateStatusField(msg);
		}
	}

	private void run(Runnable run)
	{
		javax.swing.SwingUtilities.invokeLater(run);
	}

	public void setRunnable(Runnable run)
	{
		_runnable = run;
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!visible)
		{
			// This is only reached after the constructor has created the runners, because
			// buildControls only ever shows the dialog.
			setStatusMessage("Ready");
		}
		if (visible && _runnable != null)
		{
			// A new thread is started on every show while a runnable is set, so showing the dialog
			// twice runs the task twice; priority 3 is below the normal priority of 5.
			Thread t = new Thread(_runnable);
			t.setPriority(3);
			t.start();
		}

	}

	class SetCurrentRecordSizeRunner implements Runnable
	{
		int _size;

		public SetCurrentRecordSizeRunner()
		{
			// no op
		}

		public void setCurrentRecordSize(int size)
		{
			_size = size;
		}

		public void run()
		{
			// Post-increment means the overall bar shows how many records came before this one:
			// the first call sets it to 0, the third to 2. The current bar then restarts at 0 with
			// the new maximum.
			_overallRecordProgress.setValue(_currentRecord++);
			_currentRecordProgress.setMaximum(_size);
			_currentRecordProgress.setValue(0);
		}
	}

	class SetIndeterminateRunner implements Runnable
	{
		boolean _indeterminate;

		public SetIndeterminateRunner()
		{
			// no op
		}

		public void setIndetermineate(boolean indeterminate)
		{
			_indeterminate = indeterminate;
		}

		public void run()
		{
			_currentRecordProgress.setIndeterminate(_indeterminate);
		}
	}

	class SetCurrentRecordValueRunner implements Runnable
	{
		int _currentLocation;

		public SetCurrentRecordValueRunner()
		{
			// no op
		}

		public void setCurrentLocation(int currentLocation)
		{
			_currentLocation = currentLocation;
		}

		public void run()
		{
			_currentRecordProgress.setValue(_currentLocation);
		}
	}

	class SetStatusRunner implements Runnable
	{
		String _msg;

		public SetStatusRunner()
		{
			//no op
		}

		public void setStatusMessage(String msg)
		{
			_msg = msg;
		}

		public void run()
		{
			_statusLine.setText(_msg);
		}
	}

}
