// Stand-in for the outside DSS library's catalog: sorted pathname lists (active or deleted) and the condensed catalog.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HecDssCatalog extends HecDataManager {
  /** List type of deleted records. */
  public static final int DELETED_RECORDS = 11;

  /** Parts A, B, C, E, F in text order, then D in time order (text order when not dates). */
  public static final Comparator<String> PATHNAME_ORDER = (x, y) -> {
    DSSPathname a = new DSSPathname(x), b = new DSSPathname(y);
    for (int i : new int[] {0, 1, 2, 4, 5}) {
      int c = a.getPart(i).compareToIgnoreCase(b.getPart(i));
      if (c != 0) return c;
    }
    HecTime da = new HecTime(a.dPart()), db = new HecTime(b.dPart());
    return da.isDefined() && db.isDefined() ? da.compareTo(db) : a.dPart().compareToIgnoreCase(b.dPart());
  };

  public HecDssCatalog() {}

  public HecDssCatalog(String fileName) { super(fileName); }

  /** Sorted pathnames of the active records. */
  public String[] getCatalog() { return getPathnameListType(0, 0, 0); }

  /** listType 11: deleted records; any other: active records. The other two arguments are not used. */
  public String[] getPathnameListType(int listType, int unused1, int unused2) {
    HecDSSFileAccess.clearSevereError();
    List<String> list = new ArrayList<>();
    int status = listType == DELETED_RECORDS ? HecDSSFileAccess.DELETED : HecDSSFileAccess.ACTIVE;
    if (_file != null) for (HecDSSFileAccess.Entry e : _file.entries()) if (e.status == status) list.add(e.pathname);
    list.sort(PATHNAME_ORDER);
    return list.toArray(new String[0]);
  }

  /** Active records, time series differing only in D part grouped into one reference. */
  public CondensedReference[] getCondensedCatalog() {
    Map<String, List<String>> groups = new LinkedHashMap<>();
    for (String p : getCatalog()) {
      DSSPathname path = new DSSPathname(p);
      String key = "record " + p;
      if (path.isTimeSeries() && new HecTime(path.dPart()).isDefined()) {
        path.setDPart("");
        key = "series " + path.pathname().toUpperCase();
      }
      groups.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
    }
    return groups.values().stream().map(CondensedReference::new).toArray(CondensedReference[]::new);
  }
}
