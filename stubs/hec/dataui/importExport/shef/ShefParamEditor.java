// Stand-in for the outside SHEF import library: edits the SHEFPARM file as text.
package hec.dataui.importExport.shef;

import java.io.File;

public class ShefParamEditor extends TextFileEditor
{
	public ShefParamEditor(File file)
	{
		super(file, "SHEF Parm File");
	}
}
