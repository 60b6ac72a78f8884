// Stand-in for the outside DSS library's pathname: six parts /A/B/C/D/E/F/.
package hec.heclib.dss;

public class DSSPathname {
  private final String[] _parts = {"", "", "", "", "", ""};
  private String _text = "";

  public DSSPathname() {}

  public DSSPathname(String pathname) { setPathname(pathname); }

  /** Splits the pathname into its parts; returns 0, or -1 when it does not have six parts. */
  public int setPathname(String pathname) {
    _text = pathname == null ? "" : pathname.trim();
    String s = _text.startsWith("/") ? _text.substring(1) : _text;
    if (s.endsWith("/")) s = s.substring(0, s.length() - 1);
    String[] p = s.split("/", -1);
    for (int i = 0; i < 6; i++) _parts[i] = i < p.length ? p[i] : "";
    return p.length == 6 ? 0 : -1;
  }

  public String pathname() { return "/" + String.join("/", _parts) + "/"; }

  public String getPart(int i) { return _parts[i]; }

  public void setPart(int i, String part) { _parts[i] = part == null ? "" : part.trim(); _text = pathname(); }

  public String aPart() { return _parts[0]; }
  public String bPart() { return _parts[1]; }
  public String cPart() { return _parts[2]; }
  public String dPart() { return _parts[3]; }
  public String ePart() { return _parts[4]; }
  public String fPart() { return _parts[5]; }
  public void setAPart(String s) { setPart(0, s); }
  public void setBPart(String s) { setPart(1, s); }
  public void setCPart(String s) { setPart(2, s); }
  public void setDPart(String s) { setPart(3, s); }
  public void setEPart(String s) { setPart(4, s); }
  public void setFPart(String s) { setPart(5, s); }

  /** A regular interval E part (e.g. 15MINUTE, 1HOUR, 1DAY) or an irregular one (IR-DAY ...). */
  public boolean isTimeSeries() { return getIntervalMinutes(ePart()) >= 0; }

  /** A dotted time series id (Location.Parameter.Type.Interval.Duration.Version) rather than a pathname. */
  public boolean isCwmsTsId() { return !_text.startsWith("/") && _text.split("\\.", -1).length == 6; }

  /** Minutes of a regular interval E part, 0 for an irregular one (IR-...), -1 when it is neither. */
  public static int getIntervalMinutes(String ePart) {
    String e = ePart == null ? "" : ePart.trim().toUpperCase();
    if (e.startsWith("IR-")) return 0;
    if (e.equals("SEMI-MONTH")) return 21600;
    if (e.equals("TRI-MONTH")) return 14400;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)(MIN|HOUR|DAY|WEEK|MON|YEAR)[A-Z]*").matcher(e);
    if (!m.matches()) return -1;
    int n = Integer.parseInt(m.group(1));
    switch (m.group(2)) {
      case "MIN": return n;
      case "HOUR": return n * 60;
      case "DAY": return n * 1440;
      case "WEEK": return n * 10080;
      case "MON": return n * 43200;
      default: return n * 525600;
    }
  }

  @Override
  public String toString() { return pathname(); }
}
