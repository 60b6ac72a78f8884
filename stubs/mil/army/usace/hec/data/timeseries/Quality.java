// Stand-in for the outside time series library: the bits of a data quality flag int.
package mil.army.usace.hec.data.timeseries;

public final class Quality {
    public static final int SCREENED = 1;
    public static final int OKAY = 1 << 1;
    public static final int MISSING = 1 << 2;
    public static final int QUESTIONABLE = 1 << 3;
    public static final int REJECTED = 1 << 4;
    public static final int PROTECTED = 1 << 31;

    private Quality() {
    }

    /** The flag as 4 bytes, most significant first. */
    public static void getBytes(int quality, byte[] bytes) {
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (quality >>> (24 - 8 * i));
        }
    }

    public static int toInt(byte[] bytes) {
        int q = 0;
        for (int i = 0; i < 4; i++) {
            q = (q << 8) | (bytes[i] & 0xff);
        }
        return q;
    }

    public static boolean isOkay(byte[] bytes) { return isOkay(toInt(bytes)); }
    public static boolean isOkay(int q) { return (q & OKAY) != 0; }
    public static boolean isScreened(int q) { return (q & SCREENED) != 0; }
    public static boolean isMissing(int q) { return (q & MISSING) != 0; }
    public static boolean isQuestionable(int q) { return (q & QUESTIONABLE) != 0; }
    public static boolean isRejected(int q) { return (q & REJECTED) != 0; }
    public static boolean isProtected(int q) { return (q & PROTECTED) != 0; }
}
