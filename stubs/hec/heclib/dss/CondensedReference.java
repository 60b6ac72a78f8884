// Stand-in for the outside DSS library's condensed catalog entry: the blocks of one time series (pathnames differing only in D part).
package hec.heclib.dss;

import java.util.ArrayList;
import java.util.List;

public class CondensedReference {
  private final List<String> _pathnames;

  /** Pathnames in time order. */
  public CondensedReference(List<String> pathnames) { _pathnames = new ArrayList<>(pathnames); }

  public CondensedReference(String[] pathnames) { this(java.util.Arrays.asList(pathnames)); }

  public int size() { return _pathnames.size(); }

  public String[] getPathnameList() { return _pathnames.toArray(new String[0]); }

  public String getFirstPathname() { return _pathnames.get(0); }

  public String getLastPathname() { return _pathnames.get(_pathnames.size() - 1); }

  public String getFirstDPart() { return new DSSPathname(getFirstPathname()).dPart(); }

  public String getLastDPart() { return new DSSPathname(getLastPathname()).dPart(); }

  /** The first pathname with D part "first D - last D" when there are several blocks. */
  public String getNominalPathname() {
    if (size() == 1) return getFirstPathname();
    DSSPathname p = new DSSPathname(getFirstPathname());
    p.setDPart(p.dPart() + " - " + new DSSPathname(getLastPathname()).dPart());
    return p.pathname();
  }

  @Override
  public String toString() { return getNominalPathname(); }
}
