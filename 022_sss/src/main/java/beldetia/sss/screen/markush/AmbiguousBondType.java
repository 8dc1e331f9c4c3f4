/*
 * Turns one bond into the ordered list of bond types it may match. The constructor reads the
 * bond's type code and adds NONE when the bond is optional. When both end atoms share ambiguous
 * aromatic ring markers from AromUtil, it also adds AROMATIC and records the ring ids. The result
 * is fixed after construction and is read through the getters.
 */
package beldetia.sss.screen.markush;

import beldetia.enumeration.AromUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.util.Arrays;
import java.util.Set;

public final class AmbiguousBondType {

    private static final System.Logger LOG = System.getLogger(AmbiguousBondType.class.getName());
    private static final System.Logger.Level LOG_LEVEL = System.Logger.Level.TRACE;

    private static final int SINGLE_POS = 0;
    private static final int DOUBLE_POS = 1;
    private static final int TRIPLE_POS = 2;
    private static final int AROM_POS = 3;
    private static final int NONE_POS = 4;

    /**
     * Possible types in the fixed order SINGLE, DOUBLE, TRIPLE, AROMATIC, NONE, each present at
     * most once.
     */
    private final BondType[] bondTypes;
    /**
     * Indexes of the ambiguous aromatic ring markers shared by the bond's two atoms; stays null
     * when they share none.
     */
    private int[] ambigRingIDs;

    public AmbiguousBondType(MolBond bond) {
        this(bond, false);
    }

    /**
     * Each type code sets flags in rep; for example code 5 with optional set yields SINGLE,
     * DOUBLE, NONE, and any code outside 0 to 7 throws IllegalArgumentException.
     */
    public AmbiguousBondType(MolBond bond, boolean optional) {
        MolAtom atom1 = bond.getAtom1();
        MolAtom atom2 = bond.getAtom2();
        boolean[] rep = new boolean[5];
        Arrays.fill(rep, false);

        switch (bond.getType()) {
            case 0:
                rep[SINGLE_POS] = true;
                rep[DOUBLE_POS] = true;
                rep[TRIPLE_POS] = true;
                break;
            case 1:
                rep[SINGLE_POS] = true;
                break;
            case 2:
                rep[DOUBLE_POS] = true;
                break;
            case 3:
                rep[TRIPLE_POS] = true;
                break;
            case 4:
                rep[AROM_POS] = true;
                break;
            case 5:
                rep[SINGLE_POS] = true;
                rep[DOUBLE_POS] = true;
                break;
            case 6:
                rep[SINGLE_POS] = true;
                rep[AROM_POS] = true;
                break;
            case 7:
                rep[AROM_POS] = true;
                rep[DOUBLE_POS] = true;
                break;
            default:
                throw new IllegalArgumentException("Unhandled bond type: " + bond.getType());
        }

        if (optional) {
            rep[NONE_POS] = true;
        }

        // Logged before the ring marker step, so an AROMATIC flag added there does not show in
        // this output.
        if (LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, Arrays.toString(rep));
        }

        Set<String> markers = AromUtil.getCommonAmbigAromRingMarkers(atom1, atom2);

        // A shared marker forces AROMATIC even when the type code had none, so code 1 with shared
        // markers gives SINGLE, AROMATIC.
        if (!markers.isEmpty()) {
            int[] ids = new int[markers.size()];
            int i = 0;
            for (String marker : markers) {
                ids[i++] = AromUtil.getAmbigAromRingMarkerIndex(marker);
            }
            rep[AROM_POS] = true;
            ambigRingIDs = ids;
        }

        // Counting the set flags sizes the array exactly, so every slot filled below is used and
        // none is left empty.
        int cnt = 0;
        for (boolean b : rep) {
            if (b) cnt++;
        }

        bondTypes = new BondType[cnt];

        int pos = 0;
        // NOTE: Order is significant
        if (rep[SINGLE_POS]) {
            bondTypes[pos] = BondType.SINGLE;
            pos++;
        }
        if (rep[DOUBLE_POS]) {
            bondTypes[pos] = BondType.DOUBLE;
            pos++;
        }
        if (rep[TRIPLE_POS]) {
            bondTypes[pos] = BondType.TRIPLE;
            pos++;
        }
        if (rep[AROM_POS]) {
            bondTypes[pos] = BondType.AROMATIC;
            pos++;
        }
        if (rep[NONE_POS]) {
            bondTypes[pos] = BondType.NONE;
        }
    }

    public int getPossibleBondTypeCount() {
        return bondTypes.length;
    }

    /**
     * Returns the array held by this object rather than a new one, so writing into it changes this
     * instance.
     */
    public BondType[] getPossibleBondTypes() {
        return bondTypes;
    }

    public int[] getAmbiguousRingIDs() {
        return ambigRingIDs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (BondType eb : bondTypes) {
            sb.append(eb.getSymbol()).append(" ");
        }
        sb.append("]");

        if (ambigRingIDs != null) {
            sb.append(" ambig ring ids: ").append(Arrays.toString(ambigRingIDs));
        }

        return sb.toString();
    }
}
