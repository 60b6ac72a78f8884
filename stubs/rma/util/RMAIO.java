// Stand-in for the outside utility library: message boxes, file-name and platform helpers.
package rma.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class RMAIO
{
	private RMAIO() {}

	/** The library's version, from the jar manifest when there is one. */
	public static String getVersionStamp()
	{
		return String.valueOf(RMAIO.class.getPackage().getImplementationVersion());
	}

	/** 1 on Windows, 2 on any other system. */
	public static int getOSType()
	{
		return System.getProperty("os.name", "").startsWith("Windows") ? 1 : 2;
	}

	/** The last element of a path with either kind of separator. */
	public static String getFileFromPath(String path)
	{
		return path == null ? "" : path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	public static void postError(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Returns JOptionPane.YES_OPTION or NO_OPTION. */
	public static int postYesNoWarning(Component parent, String message)
	{
		return JOptionPane.showConfirmDialog(parent, message, "Warning", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
	}
}
