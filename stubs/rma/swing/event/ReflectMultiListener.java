// Stand-in for the outside Swing helper library: one ActionListener that calls a no-argument method, by name, for each source.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

public class ReflectMultiListener implements ActionListener
{
	private final Map<Object, Object[]> _targets = new IdentityHashMap<>();

	/** Registers target.methodName() for actions from source and returns this listener to add to it. */
	public ActionListener add(Object target, Object source, String methodName)
	{
		_targets.put(source, new Object[] {target, findMethod(target.getClass(), methodName)});
		return this;
	}

	/** Looks through the class and its superclasses, so non-public methods are found too. */
	private static Method findMethod(Class<?> c, String name)
	{
		for (Class<?> k = c; k != null; k = k.getSuperclass())
		{
			try
			{
				Method m = k.getDeclaredMethod(name);
				m.setAccessible(true);
				return m;
			}
			catch (NoSuchMethodException e)
			{
				// try the superclass
			}
		}
		throw new IllegalArgumentException("No method " + name + "() in " + c.getName());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object[] t = _targets.get(e.getSource());
		if (t == null)
		{
			return;
		}
		try
		{
			((Method) t[1]).invoke(t[0]);
		}
		catch (IllegalAccessException ex)
		{
			throw new IllegalStateException(ex);
		}
		catch (InvocationTargetException ex)
		{
			Throwable cause = ex.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
	}
}
