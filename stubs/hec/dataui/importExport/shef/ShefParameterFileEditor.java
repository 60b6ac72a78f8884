// Stand-in for the outside SHEF import library: edits the SHEF parameter file (CSV) as text.
package hec.dataui.importExport.shef;

import java.io.File;

public class ShefParameterFileEditor extends TextFileEditor
{
	public ShefParameterFileEditor(File file)
	{
		super(file, "SHEF Parameter File");
	}
}
