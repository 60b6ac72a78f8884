// Stand-in for the outside DSS library's record description: type, version, writer and the record's addresses in the file.
package hec.heclib.dss;

import hec.heclib.util.HecTime;

public class HecDSSRecordInfo {
  public String pathname = "", recordTypeDescription, programName, recordTag;
  /** 0 when the record was not found. */
  public int recordType;
  /** 1 active, 2 deleted. */
  public int status;
  public int version, precision, timeSeriesCompression, numberData;
  public boolean doubles, passwordProtected;
  public HecTime lastWrittenTime;
  /** Word addresses and lengths in the file (see the layout in HecDSSFileAccess). */
  public long tableHash, hashCode, hashAddress, binAddress, binLength, infoAddress, infoLength, dataAddress, dataLength;

  @Override
  public String toString() { return pathname; }
}
