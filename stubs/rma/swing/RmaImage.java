// Stand-in for the outside Swing helper library: loads an icon from the class path, a blank 16x16 placeholder when missing.
package rma.swing;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public final class RmaImage
{
	private RmaImage() {}

	public static ImageIcon getImageIcon(String path)
	{
		URL url = RmaImage.class.getClassLoader().getResource(path);
		if (url != null)
		{
			return new ImageIcon(url);
		}
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
