/*
 * Computes atomic statistics for one selected part of a Markush molecule. Each atom in the
 * selection is classified as ring, non-ring or both, using a ring classifier built over the whole
 * molecule. It is then counted, first by the single-atom rules and otherwise by the homology
 * rules. setMarkush must be called before calculate, because calculate reads the ring classifier
 * that setMarkush creates. When hydrogens are excluded, the hydrogen ranges are zeroed after
 * counting.
 */
package beldetia.sss.screen.statcheck;

import beldetia.common.util.TernaryBoolean;
import beldetia.enumeration.homology.HomologyConversionUtil;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.markush.CalculatorDataProvider;
import beldetia.markush.MarkushDataProvider;
import beldetia.markush.PropertyCalculator;
import beldetia.sss.screen.markush.TransformableMarkush;
import beldetia.sss.util.RingMembershipUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

class AtomicStatCalculator implements PropertyCalculator<AtomicStatStorage> {
    /**
     * Replaced on each setMarkush call, so it always refers to the most recently set Markush.
     */
    private RingMembershipUtil ringClassifier;
    private final boolean includeH;

    /**
     * Mandatory occurrences raise the stored count, while optional ones only raise the upper bound
     * of the range.
     */
    static class AtomicStatComponentChanger implements StatCalculator.ComponentChanger<AtomicStatComponentStorage> {
        @Override
        public void increase(AtomicStatComponentStorage component, int atNo) {
            component.increase(atNo);
        }

        @Override
        public void increaseOptionally(AtomicStatComponentStorage component, int atNo) {
            component.increaseMax(atNo);
        }
    }

    AtomicStatCalculator(boolean includeH) {
        this.includeH = includeH;
    }

    public void setMarkush(TransformableMarkush markush) {
        // Built over the full molecule, so ring membership is judged in the context of the whole
        // structure rather than the selection alone.
        this.ringClassifier = new RingMembershipUtil(markush.getMolecule(), true, true);
    }

    @Override
    public AtomicStatStorage calculate(CalculatorDataProvider cdp) {
        final MoleculeGraph mol = cdp.getCalcSelection();
        // Maps a selection atom index to its index in the full molecule, which is the index the
        // ring classifier expects.
        final int[] atomMap = MarkushDataProvider.getAtomIndexMap(mol);

        final AtomicStatStorage st = new AtomicStatStorage();
        final AtomicStatComponentChanger changer = new AtomicStatComponentChanger();

        for (int i = 0; i < mol.getAtomCount(); i++) {
            final MolAtom atom = mol.getAtom(i);

            // Skipped atoms contribute nothing and are never passed to the ring classifier.
            if (SingleAtomCalculator.isSkippableSpecialAtom(atom)) {
                continue;
            }

            final int origIdx = atomMap[i];

            final TernaryBoolean tb = ringClassifier.isRingAtom(atom, origIdx);
            // The two flags are independent, so an atom the classifier leaves undecided is passed
            // as both ring and non-ring.
            final boolean isCyc = tb.canBeTrue();
            final boolean isAcyc = tb.canBeFalse();
            final boolean generatedByHgConversion = HomologyConversionUtil.hasConvertedProperty(atom);

            // Tries single-atom handling first and homology handling second. Only atoms that
            // neither handles reach the atomic-number check, where any type other than the ignored
            // one throws.
            if (!StatCalculator.addSingleAtomStat(st, atom, isAcyc, isCyc, generatedByHgConversion, changer)) {
                if (!calcHomologyStat(st, atom, isAcyc, isCyc)) {
                    if (atom.getAtno() == 136) {
                        // atoms with atomic number 136 are ignored during calculation
                    } else {
                        throw new IllegalArgumentException("Unhandled atom type. Atno: " + atom.getAtno() + ", symbol: " + atom.getSymbol() + ", alias: " + atom.getAliasstr());
                    }
                }
            }
        }

        if (!includeH) {
            // Atomic number 1 is hydrogen. Its range is forced to 0..0 in each of the seven
            // components after counting, so hydrogens seen above leave no trace in the result.
            st.getAcycNonHG().setRange(1, 0, 0);
            st.getAcyc().setRange(1, 0, 0);
            st.getCycNonHG().setRange(1, 0, 0);
            st.getCycContext().setRange(1, 0, 0);
            st.getCyc().setRange(1, 0, 0);
            st.getTotalNonHG().setRange(1, 0, 0);
            st.getTotal().setRange(1, 0, 0);
        }

        return st;
    }

    /**
     * Returns false without touching the storage when the alias is not a handled homology, which
     * lets the caller try its last fallback.
     */
    private static boolean calcHomologyStat(AtomicStatStorage st, MolAtom atom, boolean isAcyc, boolean isCyc) {
        if (HomologyUtil.isHandledHomology(atom.getAliasstr())) {
            final AtomicStatComponentStorage hgStat = HomologyAtomicStatCalculator.calculateStatistics(atom);
            StatCalculator.addHomologyStatistics(st, atom, isAcyc, isCyc, hgStat);
            return true;
        }
        return false;
    }
}
