// Stand-in for the outside DSS library's record container: pathname, file and the metadata a record carries.
package hec.io;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import mil.army.usace.hec.metadata.VerticalDatumContainer;
import mil.army.usace.hec.metadata.VerticalDatumException;

public class DataContainer implements Serializable, Cloneable {
  /** Supplemental info keywords that hold the vertical datum. */
  static final String DATUM = "vertDatum", UNIT = "vertDatumUnit", NAVD88 = "vertDatumNAVD88", NGVD29 = "vertDatumNGVD29";

  public String fullName, fileName, supplementalInfo;
  public String watershed, location, parameter, version;
  public boolean modified;
  /** Set by a read: the record's HecDSSRecordInfo. */
  public transient Object otherInfo;
  /** 0 none, 1 lat/long, 2 state plane FIPS, 3 state plane ADS, 4 UTM, 5 local. */
  public int coordinateSystem;
  public int coordinateID;
  /** 0 unset, 1 NAD83, 2 NAD27, 3 WGS84, 4 WGS72, 5 local. */
  public int horizontalDatum;
  /** 0 not specified, 1 English, 2 SI, 3 decimal degrees, 4 degrees minutes seconds. */
  public int horizontalUnits;
  public double xOrdinate, yOrdinate, zOrdinate;

  public String getFullName() { return fullName; }

  /** Fills watershed, location, parameter and version from the pathname's A, B, C and F parts. */
  public void setNameParts() {
    String[] p = fullName == null ? new String[0] : fullName.split("/", -1);
    if (p.length < 8) return;
    watershed = p[1]; location = p[2]; parameter = p[3]; version = p[6];
  }

  /** The supplemental info as Keyword:Item; pairs. */
  static Map<String, String> items(String info) {
    Map<String, String> m = new LinkedHashMap<>();
    if (info == null) return m;
    for (String s : info.split(";")) {
      int c = s.indexOf(':');
      if (c > 0) m.put(s.substring(0, c).trim(), s.substring(c + 1).trim());
      else if (!s.trim().isEmpty()) m.put(s.trim(), "");
    }
    return m;
  }

  static String text(Map<String, String> m) {
    StringBuilder sb = new StringBuilder();
    m.forEach((k, v) -> sb.append(k).append(':').append(v).append(';'));
    return sb.toString();
  }

  /** The vertical datum kept in the supplemental info, or null when there is none. */
  public VerticalDatumContainer extractVerticalDatum() throws VerticalDatumException {
    Map<String, String> m = items(supplementalInfo);
    if (!m.containsKey(DATUM)) return null;
    try {
      return new VerticalDatumContainer(m.get(DATUM), m.get(UNIT), Double.parseDouble(m.getOrDefault(NAVD88, "NaN")),
          Double.parseDouble(m.getOrDefault(NGVD29, "NaN")));
    } catch (NumberFormatException e) {
      throw new VerticalDatumException("Bad vertical datum offset in " + supplementalInfo);
    }
  }

  /** Writes the vertical datum into the supplemental info; null removes it. */
  public void insertVerticalDatum(VerticalDatumContainer vdc) throws IOException, VerticalDatumException {
    Map<String, String> m = items(supplementalInfo);
    m.keySet().removeAll(java.util.List.of(DATUM, UNIT, NAVD88, NGVD29));
    if (vdc != null) {
      m.put(DATUM, vdc.getCurrentVerticalDatum());
      m.put(UNIT, vdc.unit);
      try { m.put(NAVD88, Double.toString(vdc.getNAVD88Offset())); } catch (VerticalDatumException e) { /* not known */ }
      try { m.put(NGVD29, Double.toString(vdc.getNGVD29Offset())); } catch (VerticalDatumException e) { /* not known */ }
    }
    supplementalInfo = text(m);
  }

  @Override
  public DataContainer clone() {
    try { return (DataContainer) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
  }

  @Override
  public String toString() { return fullName; }
}
