// Stand-in for the outside DSS library's time class: whole minutes from 31DEC1899 0000, undefined until set.
package hec.heclib.util;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text form: date DDMMMYYYY and 24-hour time HHMM, e.g. "01JAN2000 0000"; "2400" is the end of
 * that day. Parsing also takes "01Jan2000, 00:00", a date alone (0000) and 2-digit years.
 */
public class HecTime implements Comparable<HecTime>, java.io.Serializable {
  public static final int UNDEFINED_TIME = Integer.MIN_VALUE;
  public static final int MINUTE_GRANULARITY = 1;
  public static final int SECOND_GRANULARITY = 60;
  static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
  private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
      "SEP", "OCT", "NOV", "DEC"};
  private static final Pattern FORM = Pattern.compile(
      "\\s*(\\d{1,2})\\s*([A-Za-z]{3})[A-Za-z]*\\s*(\\d{2,4})(?:[\\s,]+(\\d{1,2}):?(\\d{2})(?::\\d{2})?)?\\s*");

  private int _value = UNDEFINED_TIME;

  public HecTime() {}

  public HecTime(String dateTime) { set(dateTime); }

  public HecTime(String date, String time) { set(date, time); }

  /** granularity: units of value per minute (1 minutes, 60 seconds). */
  public HecTime(int value, int granularity) { _value = value == UNDEFINED_TIME ? value : value / granularity; }

  public int value() { return _value; }

  public boolean isDefined() { return _value != UNDEFINED_TIME; }

  public void setUndefined() { _value = UNDEFINED_TIME; }

  public void set(int minutes) { _value = minutes; }

  public void set(HecTime t) { _value = t._value; }


  /** Parses the text form; returns 0, or -1 (and leaves the time undefined) when it can't. */
  public int set(String dateTime) {
    _value = UNDEFINED_TIME;
    if (dateTime == null) return -1;
    Matcher m = FORM.matcher(dateTime);
    if (!m.matches()) return -1;
    int month = -1;
    for (int i = 0; i < 12; i++) if (MONTHS[i].equalsIgnoreCase(m.group(2))) month = i + 1;
    int year = Integer.parseInt(m.group(3));
    if (m.group(3).length() == 2) year += year < 50 ? 2000 : 1900;
    int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
    int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
    try {
      if (month < 0 || hour > 24 || minute > 59 || (hour == 24 && minute > 0)) return -1;
      set(LocalDateTime.of(year, month, Integer.parseInt(m.group(1)), 0, 0).plusMinutes(hour * 60L + minute));
      return 0;
    } catch (RuntimeException e) {
      return -1;
    }
  }

  public int set(String date, String time) { return set(date + " " + (time == null ? "" : time)); }

  public void set(LocalDateTime t) { _value = (int) ChronoUnit.MINUTES.between(BASE, t); }

  public LocalDateTime getLocalDateTime() { return BASE.plusMinutes(_value); }

  public int hour() { return getLocalDateTime().getHour(); }
  public int minute() { return getLocalDateTime().getMinute(); }

  /** Milliseconds of this time read as a wall clock time in the calendar's time zone. */
  public long getTimeInMillis(Calendar calendar) {
    Calendar cal = (Calendar) calendar.clone();
    LocalDateTime t = getLocalDateTime();
    cal.clear();
    cal.set(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth(), t.getHour(), t.getMinute());
    return cal.getTimeInMillis();
  }

  /** Sets the time from milliseconds since 1970, as UTC. */
  public void setTimeInMillis(long millis) {
    set(LocalDateTime.ofEpochSecond(Math.floorDiv(millis, 60000L) * 60, 0, ZoneOffset.UTC));
  }

  /** Moves the wall clock time from one zone to another, in place. */
  public static void convertTimeZone(HecTime t, TimeZone from, TimeZone to, boolean unused) {
    if (t == null || !t.isDefined() || from == null || to == null) return;
    long ms = t.getTimeInMillis(Calendar.getInstance(from));
    Calendar cal = Calendar.getInstance(to);
    cal.setTimeInMillis(ms);
    t.set(LocalDateTime.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
        cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
  }

  /** "01JAN2000" */
  public String date() {
    if (!isDefined()) return "";
    LocalDateTime t = getLocalDateTime();
    return String.format("%02d%s%04d", t.getDayOfMonth(), MONTHS[t.getMonthValue() - 1], t.getYear());
  }

  /** "0930" */
  public String time() {
    if (!isDefined()) return "";
    return String.format("%02d%02d", hour(), minute());
  }

  @Override
  public String toString() { return isDefined() ? date() + " " + time() : ""; }

  /** Style 8: "01 January 2000, 09:30"; any other style gives the text form. */
  public String toString(int style) {
    if (!isDefined() || style != 8) return toString();
    LocalDateTime t = getLocalDateTime();
    return String.format("%02d %s %04d, %02d:%02d", t.getDayOfMonth(),
        t.getMonth().getDisplayName(TextStyle.FULL, Locale.US), t.getYear(), t.getHour(), t.getMinute());
  }

  @Override
  public int compareTo(HecTime o) { return Integer.compare(_value, o._value); }

  @Override
  public boolean equals(Object o) { return o instanceof HecTime && ((HecTime) o)._value == _value; }

  @Override
  public int hashCode() { return _value; }
}
