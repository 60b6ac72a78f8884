// Stand-in for the outside data library: a span of time whose ends are each included or not.
package hec.data;

import java.util.Date;

public class TimeWindow {
    private final Date _start, _end;
    private final boolean _startIn, _endIn;

    public TimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive) {
        _start = start;
        _startIn = startInclusive;
        _end = end;
        _endIn = endInclusive;
    }

    public boolean contains(long millis) {
        long s = _start.getTime(), e = _end.getTime();
        return (millis > s || (_startIn && millis == s)) && (millis < e || (_endIn && millis == e));
    }
}
