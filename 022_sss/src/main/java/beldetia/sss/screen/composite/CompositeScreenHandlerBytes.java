/*
 * Builds composite descriptors through CompositeScreenGenerator: query mode for queries and target
 * mode for targets. It then screens a target by checking that every bit set in the query
 * descriptor is also set in the target. The public overloads check lengths first and then hand off
 * to the offset overload, which does the byte-by-byte subset test.
 */
package beldetia.sss.screen.composite;

import beldetia.sss.screen.options.ScreenOptions;
import beldetia.sss.util.ScreenUtil;
import beldetia.struc.Molecule;

public class CompositeScreenHandlerBytes {

    /**
     * Passing null options is allowed because the generator reads screen options only when
     * queryMode is true.
     */
    public byte[] generateTargetDescriptor(final Molecule targetMol) {
        return CompositeScreenGenerator.generateDescriptor(targetMol, false, null);
    }

    public byte[] generateQueryDescriptor(final Molecule queryMol, final ScreenOptions screenOptions) {
        return CompositeScreenGenerator.generateDescriptor(queryMol, true, screenOptions);
    }

    public boolean accept(final byte[] queryDescr, final byte[] targetDescr, final ScreenOptions screenOptions) throws IllegalArgumentException {
        if (queryDescr.length != CompositeScreenGenerator.FP_BYTE_COUNT) {
            throw new IllegalArgumentException(String.format("Query descriptor length mismatch. Expected: %d, actual: %d",
                    CompositeScreenGenerator.FP_BYTE_COUNT, queryDescr.length));
        }
        if (targetDescr.length != CompositeScreenGenerator.FP_BYTE_COUNT) {
            throw new IllegalArgumentException(String.format("Target descriptor length mismatch. Expected: %d, actual: %d",
                    CompositeScreenGenerator.FP_BYTE_COUNT, targetDescr.length));
        }
        return accept(queryDescr, targetDescr, 0, screenOptions);
    }

    /**
     * Lets the target descriptor sit inside a larger array; start and length locate it, and length
     * must equal the descriptor size.
     */
    public boolean accept(final byte[] queryDescr, final byte[] targetDescrArray, int start, int length, final ScreenOptions screenOptions) throws IllegalArgumentException {
        if (queryDescr.length != CompositeScreenGenerator.FP_BYTE_COUNT) {
            throw new IllegalArgumentException(String.format("Query descriptor length mismatch. Expected: %d, actual: %d",
                    CompositeScreenGenerator.FP_BYTE_COUNT, queryDescr.length));
        }
        // LENGTH_IN_BYTES equals FP_BYTE_COUNT, so this check is the same size check used for the
        // query.
        if (length != CompositeScreenGenerator.LENGTH_IN_BYTES) {
            throw new IllegalArgumentException(String.format("Target descriptor length mismatch. Expected: %d, actual: %d",
                    CompositeScreenGenerator.FP_BYTE_COUNT, length));
        }
        return accept(queryDescr, targetDescrArray, start, screenOptions);
    }

    /**
     * Does no length checks, so the caller must ensure that targetDescrArray holds FP_BYTE_COUNT
     * bytes from start.
     */
    public boolean accept(final byte[] queryDescr, final byte[] targetDescrArray, int start, final ScreenOptions screenOptions) {
        for (int qPos = 0, tPos = start, fpLength = CompositeScreenGenerator.FP_BYTE_COUNT; qPos < fpLength; qPos++, tPos++) {
            byte qByte = queryDescr[qPos];
            // Rejects the target if any query bit is missing from it; for example, a query byte of
            // 0x23 against a target byte of 0x81 gives 0x01, not 0x23, so the target is rejected.
            // Query bytes of zero always pass, and target bytes of 255 accept any query byte.
            if ((targetDescrArray[tPos] & qByte) != qByte) {
                return false;
            }
        }
        return true;
    }

    /**
     * Intersects two composite screen descriptor
     * @param descr1 first source descriptor
     * @param descr2 second source descriptor
     * @throws IllegalArgumentException if a descriptor has a wrong length
     */
    public void intersect(final byte[] descr1, final byte[] descr2)
            throws UnsupportedOperationException, IllegalArgumentException {
        if (descr1.length != CompositeScreenGenerator.FP_BYTE_COUNT ||
                descr2.length != CompositeScreenGenerator.FP_BYTE_COUNT) {
            throw new IllegalArgumentException("Descriptor length mismatch");
        }
        ScreenUtil.intersectAnd(descr1, descr2, 0, CompositeScreenGenerator.LENGTH_IN_BYTES);
    }
}
