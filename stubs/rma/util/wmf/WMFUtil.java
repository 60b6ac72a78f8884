// Stand-in for the outside metafile library: puts a recorded WMF picture on the system clipboard (as an image).
package rma.util.wmf;

import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class WMFUtil
{
	private WMFUtil() {}

	/** Copies the x, y, width, height part of the picture; the dpi is not needed for an image. */
	public static void writePlaceableWMFToClipboard(WMF wmf, int x, int y, int width, int height, int dpi)
			throws IOException
	{
		if (wmf.image == null)
		{
			throw new IOException("Nothing was drawn into the metafile");
		}
		Image image = wmf.image.getSubimage(x, y, Math.min(width, wmf.image.getWidth() - x),
				Math.min(height, wmf.image.getHeight() - y));
		Transferable t = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.imageFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.imageFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
			{
				if (!isDataFlavorSupported(f))
				{
					throw new UnsupportedFlavorException(f);
				}
				return image;
			}
		};
		try
		{
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
		}
		catch (HeadlessException | IllegalStateException e)
		{
			throw new IOException("The clipboard is not available", e);
		}
	}
}
