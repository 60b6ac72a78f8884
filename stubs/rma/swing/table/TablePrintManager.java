// Stand-in for the outside Swing helper library: prints a JTable (fit to page width, title on top) or previews its pages.
package rma.swing.table;

import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import rma.swing.PrintPreview;
import rma.util.RMAIO;

public class TablePrintManager
{
	public static class PrintProperties
	{
		public String title = "";
	}

	private final JTable _table;
	private final PrintProperties _properties = new PrintProperties();

	public TablePrintManager(JTable table)
	{
		_table = table;
	}

	public PrintProperties getPrintProperties()
	{
		return _properties;
	}

	private MessageFormat header()
	{
		return new MessageFormat(_properties.title);
	}

	public void printData()
	{
		try
		{
			_table.print(JTable.PrintMode.FIT_WIDTH, header(), new MessageFormat("Page {0}"));
		}
		catch (PrinterException e)
		{
			RMAIO.postError(_table, "Printing failed: " + e.getMessage());
		}
	}

	public void printPreview()
	{
		Printable printable = _table.getPrintable(JTable.PrintMode.FIT_WIDTH, header(), new MessageFormat("Page {0}"));
		PageFormat format = new PageFormat();
		Pageable pages = new Pageable()
		{
			public int getNumberOfPages() { return UNKNOWN_NUMBER_OF_PAGES; }
			public PageFormat getPageFormat(int i) { return format; }
			public Printable getPrintable(int i) { return printable; }
		};
		Frame owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, _table);
		new PrintPreview(owner, pages, _properties.title + " preview");
	}
}
