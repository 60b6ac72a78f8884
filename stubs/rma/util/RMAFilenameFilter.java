// Stand-in for the outside utility library: a file chooser filter accepting folders and files with the given extensions.
package rma.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter
{
	private final String[] _extensions;
	private final String _description;

	public RMAFilenameFilter(String extension, String description)
	{
		this(new String[] {extension}, description);
	}

	public RMAFilenameFilter(String[] extensions, String description)
	{
		_extensions = extensions;
		_description = description;
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : _extensions)
		{
			if (name.endsWith("." + ext.toLowerCase(Locale.ROOT)))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return _description;
	}
}
