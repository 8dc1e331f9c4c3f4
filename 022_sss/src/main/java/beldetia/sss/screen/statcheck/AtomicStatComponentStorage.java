/*
 * Keeps a min/max count range for each stored element in a compact array of unsigned byte stats.
 * Two static tables translate an atomic number into a slot: IS_STORED says whether it has a slot,
 * and ATNO_MAP gives its position. Every per-element method checks IS_STORED first, so writes to
 * elements without a slot are silently dropped. Serialization, summing, union and acceptance are
 * delegated to the underlying stat.
 */
package beldetia.sss.screen.statcheck;

import beldetia.struc.PeriodicSystem;

import java.util.Arrays;

/**
 * Stores a value range for each stored element (H to Br except the noble gases, and I).
 * Elements that are not stored report 0 as minimum and maximum.
 */
public class AtomicStatComponentStorage extends StatComponentStorage<AtomicStatComponentStorage> {

    private static final int STORAGE_SIZE;
    /**
     * Indexed directly by atomic number 0..118. A number outside that range throws
     * ArrayIndexOutOfBoundsException in every lookup.
     */
    private static final boolean[] IS_STORED = new boolean[119];
    private static final int[] ATNO_MAP = new int[119];

    static {
        Arrays.fill(IS_STORED, false);
        Arrays.fill(ATNO_MAP, -1);    // all are invalid

        // stored atoms are between H and Br, except for the noble gases: He, Ne, Ar
        int index = 0;
        for (int atno = 1; atno <= 35; ++atno) {
            if (!PeriodicSystem.isNobleGas(atno)) {
                IS_STORED[atno] = true;
                // Slots are assigned in atomic-number order. For example, H gets 0, Li gets 1
                // because He is skipped, and Br gets 31.
                ATNO_MAP[atno] = index++;
            }
        }
        // we add I as well
        IS_STORED[53] = true;
        // Iodine follows Br and takes slot 32.
        ATNO_MAP[53] = index++;

        // number of stored atom types
        STORAGE_SIZE = index;
    }

    /**
     * Sized by the slot count, not by the atomic-number range.
     */
    private UnsignedByteQuantityStat stat = new UnsignedByteQuantityStat(STORAGE_SIZE);

    @Override
    public AtomicStatComponentStorage clone() throws CloneNotSupportedException {
        AtomicStatComponentStorage copy = super.clone();
        // Replaces the shallow-copied stat with its own clone, so changes to the copy do not reach
        // the original.
        copy.stat = stat.clone();
        return copy;
    }

    /**
     * Reports the length of the atomic-number table (119), not the number of stored slots (33).
     */
    public int size() {
        return IS_STORED.length;
    }

    public int getMin(int atno) {
        if (IS_STORED[atno]) {
            return stat.getMin(ATNO_MAP[atno]);
        } else {
            return 0;
        }
    }

    public int getMax(int atno) {
        if (IS_STORED[atno]) {
            return stat.getMax(ATNO_MAP[atno]);
        } else {
            return 0;
        }
    }

    public void setRange(int atno, int min, int max) throws IllegalArgumentException {
        if (IS_STORED[atno]) {
            stat.setRange(ATNO_MAP[atno], min, max);
        }
    }

    public void setUnboundedRange(int atno, int min) {
        if (IS_STORED[atno]) {
            stat.setUnboundedRange(ATNO_MAP[atno], min);
        }
    }

    public void increase(int atno) {
        if (IS_STORED[atno]) {
            stat.increase(ATNO_MAP[atno]);
        }
    }

    /**
     * Only the upper bound grows, which records an element that may or may not be present.
     */
    public void increaseMax(int atno) {
        if (IS_STORED[atno]) {
            stat.increaseMax(ATNO_MAP[atno]);
        }
    }

    @Override
    public void sumWith(AtomicStatComponentStorage other) {
        // Both stats have the same slot layout, so the values are combined slot by slot.
        stat.sumWith(other.stat);
    }

    @Override
    public void unionWith(AtomicStatComponentStorage other) {
        stat.unionWith(other.stat);
    }

    @Override
    public int getRawDataSize() {
        return stat.getRawDataSize();
    }

    @Override
    public int toRawData(byte[] data, int offset) throws IllegalArgumentException {
        return stat.toRawData(data, offset);
    }

    @Override
    public int fromRawData(byte[] data, int offset) throws IllegalArgumentException {
        return stat.fromRawData(data, offset);
    }

    @Override
    public boolean acceptSSS(AtomicStatComponentStorage targetStat) {
        // The receiver acts as the query side and the argument as the target.
        return QuantityStat.acceptSSS(stat, targetStat.stat);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("\tAtNo.\tRange\n");

        for (int atno = 1; atno < IS_STORED.length; ++atno) {
            if (IS_STORED[atno]) {
                final int index = ATNO_MAP[atno];
                // Elements whose max is 0 are left out, so only elements that can occur appear in
                // the text.
                if (stat.getMax(index) > 0) {
                    sb.append('\t').append(atno);
                    sb.append('\t').append(stat.toString(index));
                    sb.append('\n');
                }
            }
        }

        return sb.toString();
    }
}
