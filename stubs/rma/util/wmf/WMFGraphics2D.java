// Stand-in for the outside metafile library: a Graphics2D that draws into the WMF's image (each call is passed to an image graphics).
package rma.util.wmf;

import java.awt.*;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

public class WMFGraphics2D extends Graphics2D
{
	private final Graphics2D _g;

	public WMFGraphics2D(WMF wmf, int width, int height, Color foreground, Color background)
	{
		wmf.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		_g = wmf.image.createGraphics();
		_g.setColor(background);
		_g.fillRect(0, 0, width, height);
		_g.setBackground(background);
		_g.setColor(foreground);
	}

	public Color getBackground() { return _g.getBackground(); }
	public Color getColor() { return _g.getColor(); }
	public Composite getComposite() { return _g.getComposite(); }
	public Font getFont() { return _g.getFont(); }
	public FontMetrics getFontMetrics(Font a0) { return _g.getFontMetrics(a0); }
	public Graphics create() { return _g.create(); }
	public GraphicsConfiguration getDeviceConfiguration() { return _g.getDeviceConfiguration(); }
	public Object getRenderingHint(RenderingHints.Key a0) { return _g.getRenderingHint(a0); }
	public Paint getPaint() { return _g.getPaint(); }
	public Rectangle getClipBounds() { return _g.getClipBounds(); }
	public RenderingHints getRenderingHints() { return _g.getRenderingHints(); }
	public Shape getClip() { return _g.getClip(); }
	public Stroke getStroke() { return _g.getStroke(); }
	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) { return _g.drawImage(a0, a1, a2); }
	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) { return _g.drawImage(a0, a1, a2, a3, a4); }
	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) { return _g.drawImage(a0, a1, a2, a3); }
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) { return _g.drawImage(a0, a1, a2, a3, a4, a5, a6); }
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) { return _g.drawImage(a0, a1, a2, a3, a4, a5); }
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) { return _g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10); }
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) { return _g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9); }
	public boolean hit(Rectangle a0, Shape a1, boolean a2) { return _g.hit(a0, a1, a2); }
	public FontRenderContext getFontRenderContext() { return _g.getFontRenderContext(); }
	public AffineTransform getTransform() { return _g.getTransform(); }
	public void addRenderingHints(Map<?, ?> a0) { _g.addRenderingHints(a0); }
	public void clearRect(int a0, int a1, int a2, int a3) { _g.clearRect(a0, a1, a2, a3); }
	public void clip(Shape a0) { _g.clip(a0); }
	public void clipRect(int a0, int a1, int a2, int a3) { _g.clipRect(a0, a1, a2, a3); }
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) { _g.copyArea(a0, a1, a2, a3, a4, a5); }
	public void dispose() { _g.dispose(); }
	public void draw(Shape a0) { _g.draw(a0); }
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) { _g.drawArc(a0, a1, a2, a3, a4, a5); }
	public void drawGlyphVector(GlyphVector a0, float a1, float a2) { _g.drawGlyphVector(a0, a1, a2); }
	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) { _g.drawImage(a0, a1, a2, a3); }
	public void drawLine(int a0, int a1, int a2, int a3) { _g.drawLine(a0, a1, a2, a3); }
	public void drawOval(int a0, int a1, int a2, int a3) { _g.drawOval(a0, a1, a2, a3); }
	public void drawPolygon(int[] a0, int[] a1, int a2) { _g.drawPolygon(a0, a1, a2); }
	public void drawPolyline(int[] a0, int[] a1, int a2) { _g.drawPolyline(a0, a1, a2); }
	public void drawRenderableImage(RenderableImage a0, AffineTransform a1) { _g.drawRenderableImage(a0, a1); }
	public void drawRenderedImage(RenderedImage a0, AffineTransform a1) { _g.drawRenderedImage(a0, a1); }
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) { _g.drawRoundRect(a0, a1, a2, a3, a4, a5); }
	public void drawString(AttributedCharacterIterator a0, float a1, float a2) { _g.drawString(a0, a1, a2); }
	public void drawString(AttributedCharacterIterator a0, int a1, int a2) { _g.drawString(a0, a1, a2); }
	public void drawString(String a0, float a1, float a2) { _g.drawString(a0, a1, a2); }
	public void drawString(String a0, int a1, int a2) { _g.drawString(a0, a1, a2); }
	public void fill(Shape a0) { _g.fill(a0); }
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) { _g.fillArc(a0, a1, a2, a3, a4, a5); }
	public void fillOval(int a0, int a1, int a2, int a3) { _g.fillOval(a0, a1, a2, a3); }
	public void fillPolygon(int[] a0, int[] a1, int a2) { _g.fillPolygon(a0, a1, a2); }
	public void fillRect(int a0, int a1, int a2, int a3) { _g.fillRect(a0, a1, a2, a3); }
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) { _g.fillRoundRect(a0, a1, a2, a3, a4, a5); }
	public void rotate(double a0) { _g.rotate(a0); }
	public void rotate(double a0, double a1, double a2) { _g.rotate(a0, a1, a2); }
	public void scale(double a0, double a1) { _g.scale(a0, a1); }
	public void setBackground(Color a0) { _g.setBackground(a0); }
	public void setClip(Shape a0) { _g.setClip(a0); }
	public void setClip(int a0, int a1, int a2, int a3) { _g.setClip(a0, a1, a2, a3); }
	public void setColor(Color a0) { _g.setColor(a0); }
	public void setComposite(Composite a0) { _g.setComposite(a0); }
	public void setFont(Font a0) { _g.setFont(a0); }
	public void setPaint(Paint a0) { _g.setPaint(a0); }
	public void setPaintMode() { _g.setPaintMode(); }
	public void setRenderingHint(RenderingHints.Key a0, Object a1) { _g.setRenderingHint(a0, a1); }
	public void setRenderingHints(Map<?, ?> a0) { _g.setRenderingHints(a0); }
	public void setStroke(Stroke a0) { _g.setStroke(a0); }
	public void setTransform(AffineTransform a0) { _g.setTransform(a0); }
	public void setXORMode(Color a0) { _g.setXORMode(a0); }
	public void shear(double a0, double a1) { _g.shear(a0, a1); }
	public void transform(AffineTransform a0) { _g.transform(a0); }
	public void translate(double a0, double a1) { _g.translate(a0, a1); }
	public void translate(int a0, int a1) { _g.translate(a0, a1); }
}
