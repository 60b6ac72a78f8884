package hec.dssgui;

import hec.heclib.dss.HecDSSUtilities;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The word browser with a "Meaning" column: it shows one section of a record in the file (the
 * info block, its internal header, or the pathname bin that holds an address) and tells what each
 * word of it is. The meanings follow the store's file layout:
 * header word 5 hash table size, 6 hash table address, 7 pathname bin size; a bin's word 0 is the
 * words used, its last word the next bin of the same hash slot, entries from word 1 are
 * [status, hash code, info address, record type, pathname]; an info block starts with a 20 word
 * internal header followed by the strings pathname, program name, time zone ID, supplemental info.
 * A string is a byte count word and then its bytes, 8 a word.
 */
public class DebugFileInfo7 extends DebugExamineFile7
{
	/**
	 * INFO_SECTION shows the whole info block, INTERNAL_HEADER only its 20 header words, and
	 * PATHNAME_BIN the bin chain holding the address.
	 */
	public enum RecordSection { INFO_SECTION, INTERNAL_HEADER, PATHNAME_BIN }

	protected static final int INTERNAL_HEADER_LENGTH = 20;
	protected static final String[] INTERNAL_HEADER_WORDS = {"Status (1 active, 2 deleted, 3 replaced)",
			"Record type", "Version (number of writes)", "Last written (minutes)", "Data address", "Data length (words)",
			"Number of values", "Precision (-1 not set)", "Stored as doubles (0/1)", "Coordinate system",
			"Coordinate ID", "Horizontal datum", "Horizontal units", "X ordinate (double)", "Y ordinate (double)",
			"Z ordinate (double)", "Time zone offset (ms)", "Info length (words)", "Bin entry address",
			"Pathname length"};
	protected static final String[] INFO_STRINGS = {"Pathname", "Program name", "Time zone ID", "Supplemental info"};
	protected static final String[] BIN_ENTRY_WORDS = {"status (1 active, 2 deleted)", "hash code", "info address",
			"record type"};

	protected RecordSection _section;
	/** Meaning of each described word, by address; words outside the section have none. */
	protected Map<Long, String> _meanings = new TreeMap<Long, String>();

	public DebugFileInfo7(HecDSSUtilities dataManager, long address, RecordSection section)
	{
		super();
		_dataManager = dataManager;
		_fileName = dataManager.DSSFileName();
		_section = section;
		_columnNames = new String[] {"Ordinate", "Address", "Meaning", "Integer 8", "Integer 4", "Integer 4", "Double",
				"Real", "Real", "Character", "Byte 1", "Byte 2", "Byte 3", "Byte 4", "Byte 5", "Byte 6", "Byte 7", "Byte 8"};
		// Needs one width for each of the 18 column names, including the inserted "Meaning"
		// column.
		colWidths = new int[] {60, 70, 280, 85, 85, 85, 85, 80, 80, 70, 40, 40, 40, 40, 40, 40, 40, 40};

		// describeBins may move the start to the first word of the bin that holds the address.
		_start = address;
		if (section == RecordSection.PATHNAME_BIN)
		{
			_numberWords = describeBins(dataManager, address);
		}
		else
		{
			_numberWords = describeInfo(dataManager, address, section == RecordSection.INFO_SECTION);
		}
		_table.setEditable(false);
		initialize();
		setTitle(section + " at " + address + "  " + _fileName);
	}

	/** Describes the info block at the address; returns the number of words to show. */
	protected int describeInfo(HecDSSUtilities dm, long address, boolean wholeBlock)
	{
		for (int i = 0; i < INTERNAL_HEADER_LENGTH; i++)
		{
			// The header meanings are set before any read, so they still show when the reads below
			// come back short.
			_meanings.put(address + i, "Header: " + INTERNAL_HEADER_WORDS[i]);
		}
		if (!wholeBlock)
		{
			return INTERNAL_HEADER_LENGTH;
		}
		long[] header = dm.debugLook7(address, INTERNAL_HEADER_LENGTH);
		if (header.length < INTERNAL_HEADER_LENGTH)
		{
			// A short read (for example, past the end of the file) shows just the header words.
			return INTERNAL_HEADER_LENGTH;
		}
		// Word 17 is the info length in words. The whole block is then read again from its start,
		// so the string positions line up with the addresses.
		int length = (int) header[17];
		long[] info = dm.debugLook7(address, length);
		int pos = INTERNAL_HEADER_LENGTH;
		// The four strings follow one another. The loop stops at the end of the words read, even
		// partway through a string.
		for (int s = 0; s < INFO_STRINGS.length && pos < info.length; s++)
		{
			pos = describeString(info, pos, address, INFO_STRINGS[s]);
		}
		// Never fewer than the header words, even when word 17 holds 0 or a negative number.
		return Math.max(length, INTERNAL_HEADER_LENGTH);
	}

	/**
	 * Finds the pathname bin that holds the address (a bin or an entry in it) through the hash
	 * table and describes it and every bin chained after it; returns the bin size. An address in
	 * no bin is shown as it is, without meanings.
	 */
	protected int describeBins(HecDSSUtilities dm, long address)
	{
		// Words 5, 6 and 7 of the file header give the hash table size, the table address and the
		// bin size.
		long[] header = dm.debugLook7(0, 8);
		if (header.length < 8)
		{
			// With an unreadable file header, 40 words are shown from the address, with no
			// meanings.
			return 40;
		}
		int binSize = (int) header[7];
		long[] table = dm.debugLook7(header[6], (int) header[5]);
		// Each slot's chain is walked until a bin holding the address turns up. That bin is
		// numbered 1, and every bin after it in the chain is described too.
		for (int slot = 0; slot < table.length; slot++)
		{
			int number = 0;
			boolean found = false;
			for (long bin = table[slot]; bin != 0; )
			{
				long[] words = dm.debugLook7(bin, binSize);
				if (words.length < binSize)
				{
					// A short read ends the chain.
					break;
				}
				if (!found && address >= bin && address < bin + binSize)
				{
					found = true;
					_start = bin;
				}
				if (found)
				{
					describeBin(words, bin, "Bin " + (++number) + " of hash slot " + slot);
				}
				// The last word of a bin links to the next bin of the same slot; 0 ends the chain.
				bin = words[binSize - 1];
			}
			if (found)
			{
				break;
			}
		}
		// When no bin holds the address, the start stays at the address and no meanings are added.
		return binSize;
	}

	protected void describeBin(long[] words, long bin, String name)
	{
		int last = words.length - 1;
		_meanings.put(bin, name + ": words used");
		int pos = 1;
		int entry = 0;
		// Each entry takes 4 fixed words plus a length word, and it must end before the link word.
		// It is also bounded by word 0, the words used.
		while (pos < words[0] && pos + BIN_ENTRY_WORDS.length < last)
		{
			entry++;
			for (int i = 0; i < BIN_ENTRY_WORDS.length; i++)
			{
				_meanings.put(bin + pos + i, "Entry " + entry + ": " + BIN_ENTRY_WORDS[i]);
			}
			pos = describeString(words, pos + BIN_ENTRY_WORDS.length, bin, "Entry " + entry + ": pathname");
		}
		// Everything between the last entry and the link word is marked unused.
		for (; pos < last; pos++)
		{
			_meanings.put(bin + pos, name + ": unused");
		}
		_meanings.put(bin + last, name + ": next bin address (0 = last)");
	}

	/** Describes the string at words[pos] (block starting at base); returns the position after it. */
	protected int describeString(long[] words, int pos, long base, String name)
	{
		long count = words[pos];
		_meanings.put(base + pos, name + ": length (bytes)");
		pos++;
		// A string of count bytes takes (count + 7) / 8 words. For 20 bytes that is 3 words: bytes
		// 1-8, 9-16 and 17-24.
		for (int i = 0; i < (count + 7) / 8 && pos < words.length; i++, pos++)
		{
			_meanings.put(base + pos, name + ": bytes " + (8 * i + 1) + "-" + (8 * i + 8));
		}
		return pos;
	}

	/** The browser's rows with the meaning of each word put in column 2. */
	@Override
	protected Vector decodeArray(int[] array, long address)
	{
		Vector rows = super.decodeArray(array, address);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] vals = (String[]) rows.get(i);
			String[] withMeaning = new String[vals.length + 1];
			withMeaning[0] = vals[0];
			withMeaning[1] = vals[1];
			// Row i is taken as the word at address + i. That is how a meaning keyed by address
			// reaches its row.
			String meaning = _meanings.get(address + i);
			withMeaning[2] = meaning == null ? "" : meaning;
			// The remaining browser columns move one place to the right to make room for "Meaning"
			// at index 2.
			System.arraycopy(vals, 2, withMeaning, 3, vals.length - 2);
			rows.set(i, withMeaning);
		}
		return rows;
	}
}
