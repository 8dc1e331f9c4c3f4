/*
 * Keeps a min array and a max array, one byte per slot, and serializes them in a fixed layout. The
 * layout is a 4-byte slot count, then all minimums, then all maximums. The no-argument constructor
 * leaves both arrays null until fromRawData fills them.
 */
package beldetia.sss.screen.statcheck;

import com.beldetia.search.screen.util.BinaryDataUtil;

/**
 * An implementation of {@link QuantityStat} that stores values using 1 byte for the min
 * and 1 byte for the max as well.
 */
public class ByteQuantityStat extends QuantityStat {

    protected byte[] minValues;
    protected byte[] maxValues;

    public ByteQuantityStat() {
    }

    public ByteQuantityStat(int size) {
        super(size);
        minValues = new byte[size];
        maxValues = new byte[size];
    }

    @Override
    public ByteQuantityStat clone() throws CloneNotSupportedException {
        ByteQuantityStat copy = (ByteQuantityStat) super.clone();
        // Both arrays are cloned so the copy's ranges change independently of the original.
        copy.minValues = minValues.clone();
        copy.maxValues = maxValues.clone();
        return copy;
    }

    @Override
    public int getLowestPossibleValue() {
        return 0;
    }

    @Override
    public int getHighestPossibleValue() {
        // 127 is the largest value a signed Java byte can hold.
        return 127;
    }

    @Override
    public int getMin(final int i) {
        return minValues[i];
    }

    @Override
    public int getMax(final int i) {
        return maxValues[i];
    }

    @Override
    protected void setMin(int i, int min) {
        // The cast keeps only the low 8 bits of the int.
        minValues[i] = (byte) min;
    }

    @Override
    protected void setMax(int i, int max) {
        maxValues[i] = (byte) max;
    }

    /**
     * For example, 33 slots take 4 + 66 = 70 bytes.
     */
    @Override
    public int getRawDataSize() {
        // 4 bytes for the size, then one byte per element for the min and for the max values
        return 4 + 2 * size;
    }

    @Override
    public int toRawData(byte[] data, int offset) throws IllegalArgumentException {
        int totalSize = getRawDataSize();
        // The space is checked before anything is written, so a short array is left unchanged.
        if (data.length < offset + totalSize) {
            throw new IllegalArgumentException("The given array is not long enough.");
        }

        final byte[] sizeBytes = BinaryDataUtil.getIntIn4Bytes(this.size);
        System.arraycopy(sizeBytes, 0, data, offset, 4);
        System.arraycopy(this.minValues, 0, data, offset + 4, size);
        System.arraycopy(this.maxValues, 0, data, offset + 4 + size, size);

        return totalSize;
    }

    @Override
    public int fromRawData(byte[] data, int offset) throws IllegalArgumentException {
        // The slot count is read first because it decides how many bytes must follow.
        this.size = BinaryDataUtil.readIntFromByteArray(data, offset);
        int totalSize = getRawDataSize();
        // A negative count is rejected here, before it can be used to allocate arrays.
        if (size < 0 || data.length < offset + totalSize) {
            throw new IllegalArgumentException("Not enough bytes in raw data.");
        }

        // The existing arrays are replaced, so the stat takes the size stored in the data rather
        // than keeping its own.
        minValues = new byte[size];
        maxValues = new byte[size];
        System.arraycopy(data, offset + 4, minValues, 0, size);
        System.arraycopy(data, offset + 4 + size, maxValues, 0, size);

        return totalSize;
    }


}
