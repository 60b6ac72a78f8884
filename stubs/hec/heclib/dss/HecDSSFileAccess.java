// Stand-in for the outside DSS library's file access: the store's own file layout, read and written with RandomAccessFile.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/*
 * FILE LAYOUT. The file is a sequence of 8-byte words (big-endian longs); an address is a word
 * index, so address A is at byte 8*A. A string is stored as one word holding its byte count, then
 * its UTF-8 bytes packed 8 to a word, first byte in the lowest byte of the word. Doubles are stored
 * as their IEEE bits. New blocks are always appended at the end (the file size word); a rewritten
 * record gets a new info and data block and its old info block is marked "replaced".
 *
 * Header, words 0..31:
 *   0 "ZDSS" (string bytes)   1 file version (7)        2 file size in words (next free address)
 *   3 number of active records 4 number of deleted records 5 hash table size (256 slots)
 *   6 hash table address (32) 7 pathname bin size (64 words) 8 number of pathname bins
 *   9 create time (HecTime minutes) 10 last write time (HecTime minutes) 11 number of writes
 *  12-13 creating program name (16 bytes)   14-31 reserved (0)
 * Hash table, words 32..287: slot i holds the address of the first pathname bin of the pathnames
 *   whose table hash is i (0 = none). Table hash = (hash code & 0x7fffffff) % 256, hash code =
 *   String.hashCode of the upper-case pathname.
 * Pathname bin (64 words): word 0 = words used in this bin (1 when empty), word 63 = address of the
 *   next bin of the same slot (0 = last); entries from word 1, each:
 *     [status (1 active, 2 deleted), hash code, info address, record type, pathname string].
 * Info block of a record (its first 20 words are the internal header):
 *   0 status (1 active, 2 deleted, 3 replaced by a later write) 1 record type 2 version (writes)
 *   3 last written time (HecTime minutes) 4 data address 5 data length (words)
 *   6 number of values 7 precision (-1 not set) 8 stored as doubles (0/1) 9 coordinate system
 *  10 coordinate ID 11 horizontal datum 12 horizontal units 13 x ordinate (double) 14 y ordinate
 *  15 z ordinate 16 time zone raw offset (ms) 17 info length (words) 18 bin entry address
 *  19 pathname length; then strings: pathname, program name, time zone ID, supplemental info.
 * Data block, by record type:
 *   time series (100 regular, 105 regular doubles, 110 irregular, 115 irregular doubles):
 *     [n, interval minutes (0 irregular), quality flag (0/1)], strings units and type, then
 *     n times (HecTime minutes), n values (double), n quality words when the flag is 1.
 *   paired data (200, 205 doubles): [ordinates, curves, labels flag], strings x units, x type,
 *     y units, y type, then the x values, the y values curve after curve, the curve labels.
 */
public class HecDSSFileAccess {
  public static final int VERSION = 7, HEADER_SIZE = 32, HASH_SIZE = 256, BIN_SIZE = 64, INFO_HEADER = 20;
  public static final int H_VERSION = 1, H_FILE_SIZE = 2, H_NRECORDS = 3, H_NDELETED = 4, H_HASH_SIZE = 5,
      H_HASH_ADDRESS = 6, H_BIN_SIZE = 7, H_NBINS = 8, H_CREATE_TIME = 9, H_WRITE_TIME = 10, H_NWRITES = 11;
  public static final int I_STATUS = 0, I_TYPE = 1, I_VERSION = 2, I_WRITE_TIME = 3, I_DATA_ADDRESS = 4,
      I_DATA_LENGTH = 5, I_NVALUES = 6, I_PRECISION = 7, I_DOUBLES = 8, I_COORD_SYS = 9, I_COORD_ID = 10,
      I_HDATUM = 11, I_HUNITS = 12, I_X = 13, I_Y = 14, I_Z = 15, I_TZ_OFFSET = 16, I_INFO_LENGTH = 17,
      I_BIN_ENTRY = 18, I_PATH_LENGTH = 19;
  public static final int ACTIVE = 1, DELETED = 2, REPLACED = 3;
  /** Message function groups, as numbered by the message level dialog. */
  public static final int GLOBAL = 0, GENERAL = 1, GET = 2, PUT = 3, READ = 4, WRITE = 5, CREATE = 6,
      OPEN = 7, CHECK = 8, LOCKING = 9, TS_READ = 10, TS_WRITE = 11, ALIAS = 12, COPY = 13, UTILITY = 14,
      CATALOG = 15, INTEGRITY = 16, JNI = 17, NUMBER_GROUPS = 18;

  private static final int[] _levels = new int[NUMBER_GROUPS];
  private static String _programName = "DSS";
  private static PrintStream _log;
  private static String _severeError;
  private static final Map<Integer, HecDSSFileAccess> _handles = new HashMap<>();
  static { Arrays.fill(_levels, 2); }

  private final File _file;
  private final int _handle;

  public HecDSSFileAccess(String fileName) {
    _file = new File(fileName);
    synchronized (_handles) { _handle = _handles.size() + 1; _handles.put(_handle, this); }
  }

  // ---- library-wide settings: program name, message levels, log, severe errors ----

  /** zset("PROG", name, 0) sets the program name written with each record. */
  public static void zset(String key, String cval, int ival) {
    if ("PROG".equalsIgnoreCase(key) && cval != null) _programName = cval;
    else if ("MLEV".equalsIgnoreCase(key)) setMessageLevel(ival);
  }

  public static void catchSevereErrors() { _severeError = null; }

  /** Sets every function group; levels above 6 mean 6 (all diagnostics). */
  public static void setMessageLevel(int level) { setMessageLevel(GLOBAL, level); }

  /** Group 0 (global) sets every group. */
  public static void setMessageLevel(int group, int level) {
    level = Math.max(0, Math.min(6, level));
    if (group == GLOBAL) Arrays.fill(_levels, level);
    else if (group > 0 && group < NUMBER_GROUPS) _levels[group] = level;
    message(GENERAL, 4, "Message level of function group " + group + " set to " + level);
  }

  public static int getMessageLevel(int group) { return group >= 0 && group < NUMBER_GROUPS ? _levels[group] : 0; }

  /** The DSS log file; null or "" writes to standard output. */
  public static void setLogFile(String fileName) {
    if (_log != null) _log.close();
    _log = null;
    try {
      if (fileName != null && !fileName.isEmpty()) _log = new PrintStream(new FileOutputStream(fileName, true), true);
    } catch (IOException e) {
      System.out.println("Cannot open DSS log file " + fileName + ": " + e);
    }
  }

  /** Written when the group's level is at least the message's (1 critical, 2 terse, 3 normal, 4+ diagnostics). */
  static void message(int group, int level, String text) {
    if (getMessageLevel(group) >= level) (_log != null ? _log : System.out).println(text);
  }

  static void severe(String text) {
    _severeError = text;
    message(GENERAL, 1, "*** DSS severe error: " + text);
  }

  public static boolean checkForSevereError() { return _severeError != null; }

  public static String getSevereErrorMessage() { return _severeError; }

  public static void clearSevereError() { _severeError = null; }

  public static HecDSSFileAccess forHandle(int handle) { synchronized (_handles) { return _handles.get(handle); } }

  // ---- words ----

  public boolean exists() { return _file.isFile(); }

  /** One store operation at a time (the file is opened per call): the lock is taken in open and released by close. */
  private static final ReentrantLock LOCK = new ReentrantLock();

  private static class LockedFile extends RandomAccessFile {
    LockedFile(File file, String mode) throws IOException { super(file, mode); }

    @Override
    public void close() throws IOException {
      try { super.close(); } finally { LOCK.unlock(); }
    }
  }

  private RandomAccessFile open(boolean write) throws IOException {
    LOCK.lock();
    RandomAccessFile f;
    try {
      if (write && !_file.exists() && _file.getAbsoluteFile().getParentFile() != null) _file.getAbsoluteFile().getParentFile().mkdirs();
      f = new LockedFile(_file, write ? "rw" : "r");
    } catch (IOException | RuntimeException e) {
      LOCK.unlock();
      throw e;
    }
    try {
      if (f.length() == 0) {
        if (!write) throw new IOException("Empty file " + _file);
        long[] h = new long[HEADER_SIZE + HASH_SIZE];
        h[0] = pack("ZDSS")[1];
        h[H_VERSION] = VERSION; h[H_FILE_SIZE] = h.length; h[H_HASH_SIZE] = HASH_SIZE;
        h[H_HASH_ADDRESS] = HEADER_SIZE; h[H_BIN_SIZE] = BIN_SIZE;
        h[H_CREATE_TIME] = h[H_WRITE_TIME] = now();
        long[] p = pack(_programName);
        h[12] = p.length > 1 ? p[1] : 0; h[13] = p.length > 2 ? p[2] : 0;
        put(f, 0, h);
        message(CREATE, 2, "-----DSS--- File created: " + _file);
      } else if (f.length() < 16 || get(f, 0, 2)[1] != VERSION) {
        throw new IOException("Not a version 7 DSS store file: " + _file);
      }
      return f;
    } catch (IOException e) {
      f.close();
      throw e;
    }
  }

  /** Creates the file when missing; returns 0 or -1 (severe error set). */
  public int create() {
    try (RandomAccessFile f = open(true)) { return 0; } catch (IOException e) { severe(e.getMessage()); return -1; }
  }

  private static long now() {
    HecTime t = new HecTime();
    t.set(LocalDateTime.now());
    return t.value();
  }

  private static long[] get(RandomAccessFile f, long address, int n) throws IOException {
    long words = f.length() / 8;
    n = (int) Math.max(0, Math.min(n, words - address));
    byte[] b = new byte[n * 8];
    f.seek(address * 8);
    f.readFully(b);
    long[] w = new long[n];
    java.nio.ByteBuffer.wrap(b).asLongBuffer().get(w);
    return w;
  }

  private static void put(RandomAccessFile f, long address, long... w) throws IOException {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(w.length * 8);
    b.asLongBuffer().put(w);
    f.seek(address * 8);
    f.write(b.array());
  }

  /** Up to n words from the address; shorter at the end of the file. */
  public long[] readWords(long address, int n) {
    try (RandomAccessFile f = open(false)) {
      message(GET, 5, "Read " + n + " words at " + address);
      return get(f, address, n);
    } catch (IOException e) {
      severe(e.getMessage());
      return new long[0];
    }
  }

  public int writeWord(long address, long value) {
    try (RandomAccessFile f = open(true)) {
      message(PUT, 3, "Word " + address + " set to " + value);
      put(f, address, value);
      return 0;
    } catch (IOException e) {
      severe(e.getMessage());
      return -1;
    }
  }

  /** Header word (see the layout), or 0 when the file can't be read. */
  public long header(int word) {
    long[] w = exists() && _file.length() > 0 ? readWords(word, 1) : new long[0];
    return w.length == 1 ? w[0] : 0;
  }

  static long[] pack(String s) {
    byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    long[] w = new long[1 + (b.length + 7) / 8];
    w[0] = b.length;
    for (int i = 0; i < b.length; i++) w[1 + i / 8] |= (b[i] & 0xFFL) << (8 * (i % 8));
    return w;
  }

  /** Reads a string at w[pos]; pos[0] is advanced past it. */
  static String unpack(long[] w, int[] pos) {
    int n = (int) w[pos[0]++];
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte) (w[pos[0] + i / 8] >>> (8 * (i % 8)));
    pos[0] += (n + 7) / 8;
    return new String(b, StandardCharsets.UTF_8);
  }

  // ---- pathname index ----

  public static int hashCode(String pathname) { return pathname.toUpperCase().hashCode(); }

  public static int tableHash(String pathname) { return (hashCode(pathname) & 0x7fffffff) % HASH_SIZE; }

  /** A pathname's bin entry: entry address and length, status, info address, record type. */
  public static class Entry {
    public String pathname;
    public long address, length, status, infoAddress, recordType, hashAddress, binAddress;
  }

  private static List<Entry> entries(RandomAccessFile f, int slot) throws IOException {
    List<Entry> list = new ArrayList<>();
    long bin = get(f, HEADER_SIZE + slot, 1)[0];
    while (bin != 0) {
      long[] w = get(f, bin, BIN_SIZE);
      int[] pos = {1};
      while (pos[0] < w[0]) {
        Entry e = new Entry();
        e.address = bin + pos[0];
        e.binAddress = bin;
        e.hashAddress = HEADER_SIZE + slot;
        e.status = w[pos[0]];
        e.infoAddress = w[pos[0] + 2];
        e.recordType = w[pos[0] + 3];
        pos[0] += 4;
        e.pathname = unpack(w, pos);
        e.length = bin + pos[0] - e.address;
        list.add(e);
      }
      bin = w[BIN_SIZE - 1];
    }
    return list;
  }

  private static Entry find(RandomAccessFile f, String pathname) throws IOException {
    for (Entry e : entries(f, tableHash(pathname))) if (e.pathname.equalsIgnoreCase(pathname)) return e;
    return null;
  }

  public Entry find(String pathname) {
    if (!exists()) return null;
    try (RandomAccessFile f = open(false)) { return find(f, pathname); } catch (IOException e) { severe(e.getMessage()); return null; }
  }

  /** Every bin entry of the file, in hash table order. */
  public List<Entry> entries() {
    List<Entry> list = new ArrayList<>();
    if (!exists()) return list;
    try (RandomAccessFile f = open(false)) {
      for (int i = 0; i < HASH_SIZE; i++) list.addAll(entries(f, i));
      message(CATALOG, 4, "-----DSS--- Catalog of " + _file + ": " + list.size() + " pathnames");
    } catch (IOException e) {
      severe(e.getMessage());
    }
    return list;
  }

  /** Sets the status (ACTIVE or DELETED) of an existing record; returns 0, or -1 when not found. */
  public int setStatus(String pathname, int status) {
    try (RandomAccessFile f = open(true)) {
      Entry e = find(f, pathname);
      if (e == null || e.status == status) return -1;
      put(f, e.address, status);
      put(f, e.infoAddress + I_STATUS, status);
      long[] h = get(f, 0, HEADER_SIZE);
      int d = status == DELETED ? 1 : -1;
      put(f, H_NRECORDS, h[H_NRECORDS] - d, h[H_NDELETED] + d);
      message(UTILITY, 3, (status == DELETED ? "-----DSS--- Deleted: " : "-----DSS--- Undeleted: ") + pathname);
      return 0;
    } catch (IOException e) {
      severe(e.getMessage());
      return -1;
    }
  }

  // ---- records ----

  /** Writes a record (container metadata in the info block, data block from encode); returns 0 or -1. */
  public int write(DataContainer dc, int recordType, long[] data, int numberValues) {
    String path = dc.fullName;
    try (RandomAccessFile f = open(true)) {
      long[] h = get(f, 0, HEADER_SIZE);
      Entry e = find(f, path);
      long dataAddress = h[H_FILE_SIZE];
      long infoAddress = dataAddress + data.length;
      long[] ps = pack(path), prog = pack(_programName);
      long[] tz = pack(dc instanceof TimeSeriesContainer ? ((TimeSeriesContainer) dc).timeZoneID : null);
      long[] sup = pack(dc.supplementalInfo);
      long[] info = new long[INFO_HEADER + ps.length + prog.length + tz.length + sup.length];
      info[I_STATUS] = ACTIVE;
      info[I_TYPE] = recordType;
      info[I_VERSION] = e == null ? 1 : get(f, e.infoAddress + I_VERSION, 1)[0] + 1;
      info[I_WRITE_TIME] = now();
      info[I_DATA_ADDRESS] = dataAddress;
      info[I_DATA_LENGTH] = data.length;
      info[I_NVALUES] = numberValues;
      info[I_PRECISION] = -1;
      info[I_DOUBLES] = recordType % 10 == 5 ? 1 : 0;
      info[I_COORD_SYS] = dc.coordinateSystem;
      info[I_COORD_ID] = dc.coordinateID;
      info[I_HDATUM] = dc.horizontalDatum;
      info[I_HUNITS] = dc.horizontalUnits;
      info[I_X] = Double.doubleToLongBits(dc.xOrdinate);
      info[I_Y] = Double.doubleToLongBits(dc.yOrdinate);
      info[I_Z] = Double.doubleToLongBits(dc.zOrdinate);
      info[I_TZ_OFFSET] = dc instanceof TimeSeriesContainer ? ((TimeSeriesContainer) dc).timeZoneRawOffset : 0;
      info[I_INFO_LENGTH] = info.length;
      info[I_PATH_LENGTH] = path.length();
      int p = INFO_HEADER;
      for (long[] s : new long[][] {ps, prog, tz, sup}) { System.arraycopy(s, 0, info, p, s.length); p += s.length; }
      long end = infoAddress + info.length;
      long entryAddress;
      if (e != null) {
        if (e.status == ACTIVE) put(f, e.infoAddress + I_STATUS, REPLACED);
        else { h[H_NRECORDS]++; h[H_NDELETED]--; }
        put(f, e.address, ACTIVE, hashCode(path), infoAddress, recordType);
        entryAddress = e.address;
      } else {
        long[] entry = new long[4 + ps.length];
        entry[0] = ACTIVE; entry[1] = hashCode(path); entry[2] = infoAddress; entry[3] = recordType;
        System.arraycopy(ps, 0, entry, 4, ps.length);
        long link = HEADER_SIZE + tableHash(path);       // word that points to the next bin
        long bin = get(f, link, 1)[0], used = 0;
        while (bin != 0) {
          used = get(f, bin, 1)[0];
          link = bin + BIN_SIZE - 1;
          long next = get(f, link, 1)[0];
          if (next == 0 && used + entry.length <= BIN_SIZE - 1) break;
          bin = next;
        }
        if (bin == 0) {                                   // a new bin at the end of the file
          bin = end;
          end += BIN_SIZE;
          long[] empty = new long[BIN_SIZE];
          empty[0] = used = 1;
          put(f, bin, empty);
          put(f, link, bin);
          h[H_NBINS]++;
        }
        entryAddress = bin + used;
        put(f, entryAddress, entry);
        put(f, bin, used + entry.length);
        h[H_NRECORDS]++;
      }
      info[I_BIN_ENTRY] = entryAddress;
      put(f, dataAddress, data);
      put(f, infoAddress, info);
      h[H_FILE_SIZE] = end;
      h[H_WRITE_TIME] = info[I_WRITE_TIME];
      h[H_NWRITES]++;
      put(f, 0, h);
      message(recordType < 200 ? TS_WRITE : WRITE, 3, "-----DSS---zwrite  Version " + info[I_VERSION] + ": " + path);
      return 0;
    } catch (IOException ex) {
      severe("Cannot write " + path + " to " + _file + ": " + ex.getMessage());
      return -1;
    }
  }

  /** The info block and data block of an active (or, with anyStatus, any) record; null when absent. */
  public static class Record {
    public Entry entry;
    public long[] info, data;
  }

  public Record readRecord(String pathname, boolean anyStatus) {
    if (!exists()) return null;
    try (RandomAccessFile f = open(false)) {
      Entry e = find(f, pathname);
      if (e == null || (!anyStatus && e.status != ACTIVE)) return null;
      Record r = new Record();
      r.entry = e;
      r.info = get(f, e.infoAddress, INFO_HEADER);
      r.info = get(f, e.infoAddress, (int) r.info[I_INFO_LENGTH]);
      r.data = get(f, r.info[I_DATA_ADDRESS], (int) r.info[I_DATA_LENGTH]);
      message(e.recordType < 200 ? TS_READ : READ, 4, "-----DSS---zread  Version " + r.info[I_VERSION] + ": " + e.pathname);
      return r;
    } catch (IOException ex) {
      severe("Cannot read " + pathname + " from " + _file + ": " + ex.getMessage());
      return null;
    }
  }

  public static String recordTypeDescription(int type) {
    switch (type) {
      case 100: return "Regular-interval time series";
      case 105: return "Regular-interval time series doubles";
      case 110: return "Irregular-interval time series";
      case 115: return "Irregular-interval time series doubles";
      case 200: return "Paired data";
      case 205: return "Paired data doubles";
      default: return "Unknown";
    }
  }

  /** The record's data and metadata as a container, with its HecDSSRecordInfo in otherInfo. */
  public DataContainer read(String pathname) {
    Record r = readRecord(pathname, false);
    if (r == null) return null;
    long[] d = r.data;
    int[] pos = {3};
    DataContainer dc;
    int type = (int) r.info[I_TYPE];
    if (type < 200) {
      TimeSeriesContainer ts = new TimeSeriesContainer();
      int n = (int) d[0];
      ts.interval = (int) d[1];
      ts.units = unpack(d, pos);
      ts.type = unpack(d, pos);
      ts.times = new int[n];
      ts.values = new double[n];
      for (int i = 0; i < n; i++) ts.times[i] = (int) d[pos[0] + i];
      for (int i = 0; i < n; i++) ts.values[i] = Double.longBitsToDouble(d[pos[0] + n + i]);
      if (d[2] == 1) {
        ts.quality = new int[n];
        for (int i = 0; i < n; i++) ts.quality[i] = (int) d[pos[0] + 2 * n + i];
      }
      ts.numberValues = n;
      ts.storedAsdoubles = type % 10 == 5;
      ts.timeZoneRawOffset = (int) r.info[I_TZ_OFFSET];
      dc = ts;
    } else {
      PairedDataContainer pd = new PairedDataContainer();
      int n = (int) d[0], c = (int) d[1];
      pd.numberOrdinates = n;
      pd.numberCurves = c;
      pd.xunits = unpack(d, pos); pd.xtype = unpack(d, pos); pd.yunits = unpack(d, pos); pd.ytype = unpack(d, pos);
      pd.xOrdinates = new double[n];
      pd.yOrdinates = new double[c][n];
      for (int i = 0; i < n; i++) pd.xOrdinates[i] = Double.longBitsToDouble(d[pos[0]++]);
      for (int j = 0; j < c; j++) for (int i = 0; i < n; i++) pd.yOrdinates[j][i] = Double.longBitsToDouble(d[pos[0]++]);
      if (d[2] == 1) {
        pd.labels = new String[c];
        for (int j = 0; j < c; j++) pd.labels[j] = unpack(d, pos);
      }
      pd.storedAsdoubles = type % 10 == 5;
      dc = pd;
    }
    long[] in = r.info;
    dc.coordinateSystem = (int) in[I_COORD_SYS];
    dc.coordinateID = (int) in[I_COORD_ID];
    dc.horizontalDatum = (int) in[I_HDATUM];
    dc.horizontalUnits = (int) in[I_HUNITS];
    dc.xOrdinate = Double.longBitsToDouble(in[I_X]);
    dc.yOrdinate = Double.longBitsToDouble(in[I_Y]);
    dc.zOrdinate = Double.longBitsToDouble(in[I_Z]);
    int[] ip = {INFO_HEADER};
    dc.fullName = unpack(in, ip);
    HecDSSRecordInfo ri = recordInfo(r, unpack(in, ip));
    String tz = unpack(in, ip);
    dc.supplementalInfo = unpack(in, ip);
    if (dc instanceof TimeSeriesContainer) ((TimeSeriesContainer) dc).timeZoneID = tz.isEmpty() ? null : tz;
    dc.fileName = _file.getPath();
    dc.otherInfo = ri;
    dc.setNameParts();
    return dc;
  }

  private static HecDSSRecordInfo recordInfo(Record r, String program) {
    HecDSSRecordInfo ri = new HecDSSRecordInfo();
    Entry e = r.entry;
    ri.pathname = e.pathname;
    ri.status = (int) e.status;
    ri.recordType = (int) r.info[I_TYPE];
    ri.recordTypeDescription = recordTypeDescription(ri.recordType);
    ri.tableHash = tableHash(e.pathname);
    ri.hashCode = hashCode(e.pathname);
    ri.hashAddress = e.hashAddress;
    ri.binAddress = e.address;
    ri.binLength = e.length;
    ri.infoAddress = e.infoAddress;
    ri.infoLength = r.info[I_INFO_LENGTH];
    ri.dataAddress = r.info[I_DATA_ADDRESS];
    ri.dataLength = r.info[I_DATA_LENGTH];
    ri.version = (int) r.info[I_VERSION];
    ri.lastWrittenTime = new HecTime((int) r.info[I_WRITE_TIME], HecTime.MINUTE_GRANULARITY);
    ri.programName = program;
    ri.numberData = (int) r.info[I_NVALUES];
    ri.precision = (int) r.info[I_PRECISION];
    ri.doubles = r.info[I_DOUBLES] == 1;
    ri.recordTag = "";
    return ri;
  }

  /** Record info of an active or deleted record (recordType 0 when not found). */
  public HecDSSRecordInfo recordInfo(String pathname) {
    Record r = readRecord(pathname, true);
    if (r == null) {
      HecDSSRecordInfo ri = new HecDSSRecordInfo();
      ri.pathname = pathname;
      ri.recordTypeDescription = "Record Not Found";
      return ri;
    }
    int[] ip = {INFO_HEADER};
    unpack(r.info, ip);
    return recordInfo(r, unpack(r.info, ip));
  }

  /** The data block words of a container; the record type goes in type[0], the value count in type[1]. */
  public static long[] encode(DataContainer dc, int[] type) {
    List<long[]> parts = new ArrayList<>();
    if (dc instanceof TimeSeriesContainer) {
      TimeSeriesContainer ts = (TimeSeriesContainer) dc;
      int n = ts.times == null ? 0 : Math.min(ts.times.length, ts.values.length);
      boolean q = ts.quality != null && ts.quality.length >= n;
      type[0] = (ts.interval > 0 ? 100 : 110) + (ts.storedAsdoubles ? 5 : 0);
      type[1] = n;
      long[] w = new long[(q ? 3 : 2) * n];
      for (int i = 0; i < n; i++) {
        w[i] = ts.times[i];
        w[n + i] = Double.doubleToLongBits(ts.values[i]);
        if (q) w[2 * n + i] = ts.quality[i];
      }
      parts.add(new long[] {n, ts.interval, q ? 1 : 0});
      parts.add(pack(ts.units));
      parts.add(pack(ts.type));
      parts.add(w);
    } else if (dc instanceof PairedDataContainer) {
      PairedDataContainer pd = (PairedDataContainer) dc;
      int n = pd.xOrdinates == null ? 0 : pd.xOrdinates.length;
      int c = pd.yOrdinates == null ? 0 : pd.yOrdinates.length;
      boolean labels = pd.labels != null && pd.labels.length >= c;
      type[0] = pd.storedAsdoubles ? 205 : 200;
      type[1] = n * c;
      parts.add(new long[] {n, c, labels ? 1 : 0});
      for (String s : new String[] {pd.xunits, pd.xtype, pd.yunits, pd.ytype}) parts.add(pack(s));
      long[] w = new long[n * (c + 1)];
      for (int i = 0; i < n; i++) w[i] = Double.doubleToLongBits(pd.xOrdinates[i]);
      for (int j = 0; j < c; j++) for (int i = 0; i < n; i++) w[n + j * n + i] = Double.doubleToLongBits(pd.yOrdinates[j][i]);
      parts.add(w);
      for (int j = 0; labels && j < c; j++) parts.add(pack(pd.labels[j]));
    } else {
      return null;
    }
    long[] all = new long[parts.stream().mapToInt(a -> a.length).sum()];
    int p = 0;
    for (long[] a : parts) { System.arraycopy(a, 0, all, p, a.length); p += a.length; }
    return all;
  }
}
