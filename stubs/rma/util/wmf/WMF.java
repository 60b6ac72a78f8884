// Stand-in for the outside metafile library: an in-memory picture; this stand-in records the drawing as an image.
package rma.util.wmf;

import java.awt.image.BufferedImage;

public class WMF
{
	BufferedImage image;

	public WMF()
	{
	}
}
