package hec.dssgui;

import java.util.Observable;

/**
 * An Observable that marks itself changed before each notification, so every call reaches the
 * observers.
 */
public class ObservableClass extends Observable
{
    @Override
    public void notifyObservers(Object arg)
    {
        // Observable ignores notifyObservers unless marked changed, so without this line no
        // observer would hear the call.
        setChanged();
        super.notifyObservers(arg);
    }
}
