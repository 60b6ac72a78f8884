// Stand-in for the outside utility library: loads the program's properties file from the class path into the system properties.
package rma.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigurationManager
{
	private ConfigurationManager() {}

	/** Properties already set (for example with -D) are kept; a missing file loads nothing. No help system is shown. */
	public static void initialize(String directory, String propertiesFile, String helpFile)
	{
		try (InputStream in = ConfigurationManager.class.getClassLoader().getResourceAsStream(directory + propertiesFile))
		{
			if (in == null)
			{
				return;
			}
			Properties p = new Properties();
			p.load(in);
			for (String key : p.stringPropertyNames())
			{
				if (System.getProperty(key) == null)
				{
					System.setProperty(key, p.getProperty(key));
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("Cannot read " + directory + propertiesFile + ": " + e.getMessage());
		}
	}
}
