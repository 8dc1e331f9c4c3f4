/*
 * Pairs two int fingerprints, one without and one with ring information, with two flags that mark
 * ring data or reaction mapping as incomplete. Every field is final and only read back through
 * getters.
 */
package beldetia.sss.screen;

public class CombinedFingerprint {

    private final int[] fingerprint;
    private final int[] fingerprintWithRingInfo;

    private final boolean isRingInfoIncomplete;
    private final boolean isReactionMappingIncomplete;

    public CombinedFingerprint(
            int[] fingerprint,
            int[] fingerprintWithRingInfo,
            boolean isRingInfoIncomplete,
            boolean isReactionMappingIncomplete
    ) {
        // The arrays are stored as given, not copied, so changes the caller makes to them later
        // show through every getter.
        this.fingerprint = fingerprint;
        this.fingerprintWithRingInfo = fingerprintWithRingInfo;
        this.isRingInfoIncomplete = isRingInfoIncomplete;
        this.isReactionMappingIncomplete = isReactionMappingIncomplete;
    }

    /**
     * Builds a new outer array on each call, with index 0 holding the plain fingerprint and index
     * 1 the ring version, while the inner arrays are the stored ones themselves.
     */
    public int[][] getBothFingerPrints() {
        final int[][] res = new int[2][];
        res[0] = fingerprint;
        res[1] = fingerprintWithRingInfo;
        return res;
    }

    public int[] getFingerprintWithRingInfo() {
        return fingerprintWithRingInfo;
    }

    public int[] getFingerprint() {
        return fingerprint;
    }

    public boolean isRingInfoIncomplete() {
        return isRingInfoIncomplete;
    }

    public boolean isReactionMappingIncomplete() {
        return isReactionMappingIncomplete;
    }
}
