/*
 * Static helpers that turn one 8-byte word, given as two ints, into the integer, real, double,
 * character and byte values that DebugExamineFile7 shows in each row.
 */
package hec.dssgui;

import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;

/**
 *  Static functions to assist in Debugging Routines
 */
public class DebugUtility
{
	private DebugUtility() throws Exception
	{
		// Throwing here keeps the class from being instantiated, even from inside the class.
		throw new Exception("Utility class");	
	}
	
	private static double combineIntegersIntoDouble(int int1, int int2) 
	{
	  // Builds the double's bits with int2 as the high 32 bits and int1 as the low 32 bits.
	  ByteBuffer bb = ByteBuffer.allocate(8);
	  bb.putInt(int2);
	  bb.putInt(int1);
	  // flip moves the read position back to 0. Without it, getLong would start at the end and
	  // throw.
	  bb.flip();  //need flip 
	  long longValue = bb.getLong();
	  return Double.longBitsToDouble(longValue); 
	}
	
	
	/**
	 * Returns the int's bytes least significant first. For example, 0x01020304 gives 4, 3, 2, 1.
	 */
	private static byte[] convertIntToBytes(int int1) 
	{
		 ByteBuffer bb = ByteBuffer.allocate(4);
		 bb.putInt(int1);
		 byte[] raw = bb.array();
		 byte[] rval = new byte[raw.length];
		  
		 //swap bytes
		 for(int i=0; i<raw.length; i++)
			{
			 rval[i]=raw[raw.length-1-i];
			}
		 return rval;
	}
	
	private static String convertIntToHollerith(int value)
	{
		StringBuilder sb = new StringBuilder();
		byte[] data = convertIntToBytes(value);
		
		//Hollerith max 4 chars
		for(int c:data)
		{
			sb.append((c >= 32 && c <= 126)?(char)c:'~');
		}
		
		return sb.toString();
	}
	
	/**
	 * Results go out through one-element arrays and string containers, which the caller reuses
	 * between calls.
	 */
	protected synchronized static void ConvertToVariousFormats(
			int[] value,
			long[] lvalue8,
			int[] value4a, 
			int[] value4b, 
			stringContainer cstringDouble,
			stringContainer cstringReala,
			stringContainer cstringRealb,
			stringContainer cstringValue,
			int[] ibytes)
	{
		lvalue8[0] = Heclib.i4toi8(value[0], value[1]);
		value4a[0] =  value[0];
		value4b[0] =  value[1];
		
		double d = combineIntegersIntoDouble(value[0], value[1]);
		// Values are rounded to two decimal places, so very small reals show as 0.00.
		DecimalFormat df = new DecimalFormat("0.00");
		cstringDouble.string = df.format(d);
		
		float fa = Float.intBitsToFloat(value[0]);
		float fb = Float.intBitsToFloat(value[1]);
		cstringReala.string = df.format(fa);
		cstringRealb.string = df.format(fb);
		
		byte[] ba = convertIntToBytes(value[0]);
		byte[] bb = convertIntToBytes(value[1]);
		
		// ibytes 0 to 3 come from value[0] and 4 to 7 from value[1], each from 0 to 255, low byte
		// first.
		for(int i=0; i<4; i++)
		{
			ibytes[i]   = Byte.toUnsignedInt(ba[i]);
			ibytes[i+4] = Byte.toUnsignedInt(bb[i]);
		}
		
		cstringValue.string = convertIntToHollerith(value[0]) + convertIntToHollerith(value[1]);
	}
	
}
