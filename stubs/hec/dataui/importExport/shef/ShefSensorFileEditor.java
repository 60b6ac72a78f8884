// Stand-in for the outside SHEF import library: edits the SHEF sensor file (CSV) as text.
package hec.dataui.importExport.shef;

import java.io.File;

public class ShefSensorFileEditor extends TextFileEditor
{
	public ShefSensorFileEditor(File file)
	{
		super(file, "SHEF Sensor File");
	}
}
