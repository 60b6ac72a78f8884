// Stand-in for the outside Swing helper library: a window showing the pages of a Pageable as images; opens itself.
package rma.swing;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PrintPreview
{
	private static final int MAX_PAGES = 200;

	public PrintPreview(Frame owner, Pageable pageable, String title)
	{
		SwingUtilities.invokeLater(() -> show(owner, pageable, title));
	}

	private static void show(Frame owner, Pageable pageable, String title)
	{
		JPanel pages = new JPanel();
		pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
		int n = pageable.getNumberOfPages();
		for (int i = 0; i < (n == Pageable.UNKNOWN_NUMBER_OF_PAGES ? MAX_PAGES : n); i++)
		{
			PageFormat pf = pageable.getPageFormat(i);
			BufferedImage image = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.BLACK);
			int result;
			try
			{
				result = pageable.getPrintable(i).print(g, pf, i);
			}
			catch (PrinterException e)
			{
				result = Printable.NO_SUCH_PAGE;
			}
			g.dispose();
			if (result == Printable.NO_SUCH_PAGE)
			{
				break;
			}
			JLabel page = new JLabel(new ImageIcon(image));
			page.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			pages.add(page);
			pages.add(Box.createVerticalStrut(10));
		}
		JDialog dialog = new JDialog(owner, title, false);
		dialog.add(new JScrollPane(pages));
		dialog.setSize(700, 800);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
