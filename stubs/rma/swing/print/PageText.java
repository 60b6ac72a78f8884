// Stand-in for the outside Swing helper library: a line of text for a printed page and its position code.
package rma.swing.print;

public class PageText
{
	public final String text;
	public final int position;

	public PageText(String text, int position)
	{
		this.text = text;
		this.position = position;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
