// Stand-in for the outside modelling library: searching and interpolating in sorted arrays.
package hec.model;

public final class Interpolate {
    private Interpolate() {
    }

    /** Index of the last of the first n sorted values that is <= key: -1 below the first, n-1 past the end. */
    public static int bisearch(int[] sorted, int key, int n) {
        int lo = 0, hi = n - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (sorted[mid] <= key) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return hi;
    }
}
