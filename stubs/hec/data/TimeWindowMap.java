// Stand-in for the outside data library: a set of time windows (for example the spans to delete).
package hec.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeWindowMap implements Iterable<TimeWindow> {
    private final List<TimeWindow> _windows = new ArrayList<>();

    public void add(TimeWindow w) { _windows.add(w); }
    public boolean isEmpty() { return _windows.isEmpty(); }

    /** True when any window holds the time. */
    public boolean contains(long millis) {
        return _windows.stream().anyMatch(w -> w.contains(millis));
    }

    @Override
    public Iterator<TimeWindow> iterator() { return _windows.iterator(); }
}
