/*
 * Fills one byte fingerprint in two phases and returns two snapshots of it: path passes run first,
 * a copy is taken, then ring passes run. Each phase runs a standard pass when standardMode is set
 * and exploratory passes when exploratoryMode is set, in that order. The fingerprintBytes field
 * carries the current array from pass to pass. Each path generator is built around the array the
 * previous pass returned, so reordering the passes changes the result.
 */
package beldetia.sss.screen;

import beldetia.sss.screen.fpgenerators.PathGenerator;
import beldetia.sss.screen.fpgenerators.RingGenerator;
import beldetia.struc.Molecule;

public class FingerprintGenerator {

    private static final System.Logger LOGGER = System.getLogger(FingerprintGenerator.class.getName());

    /**
     * Shared working state for one getFingerprints call; each call resets it from fpData,
     * overwriting any earlier value on this instance.
     */
    private byte[] fingerprintBytes;

    public byte[][] getFingerprints(FingerprintData fpData) {
        this.fingerprintBytes = fpData.fingerprint;

        byte[][] result = new byte[2][];

        pathInfoGeneration(fpData);
        // The copy is needed because the ring passes are handed this same array; without it,
        // result[0] could alias result[1]. With neither mode set, result[0] is a copy of the input
        // array and result[1] the input itself.
        result[0] = getCopiedBytes(fingerprintBytes); //without ring info

        ringInfoGeneration(fpData);
        result[1] = fingerprintBytes; //whole fingerprint

        return result;
    }

    private void ringInfoGeneration(FingerprintData fpData) {
        if (fpData.standardMode) {
            RingGenerator rg = new RingGenerator((Molecule) fpData.mol, fpData.partialFp, fpData.atomIndexSet, fpData.offset);
            // ringcalculation returns nothing, so result[1] is whatever the current array holds
            // after this call.
            rg.ringcalculation(fingerprintBytes, fpData.aromaticRings, fpData.nonAromaticRings, fpData.prime);
        }
        if (fpData.exploratoryMode) {
            LOGGER.log(System.Logger.Level.TRACE, "***************** No-atom-info, ring fingerprint part");
            RingGenerator rgNoAtomInfo = new RingGenerator((Molecule) fpData.noAtomInfoMolecule.modifiedGraph, fpData.partialFp, fpData.atomIndexSet, fpData.offset);
            rgNoAtomInfo.ringcalculation(fingerprintBytes, fpData.aromaticRings, fpData.nonAromaticRings, fpData.prime);
        }
    }

    private void pathInfoGeneration(FingerprintData fpData) {
        if (fpData.standardMode) {
            // The standard path pass always uses offset 0 and non-exploratory mode, whatever
            // fpData.offset says.
            PathGenerator pg = getDefaultPathBuilder(fpData)
                    .setOffset(0)
                    .setExploratoryMode(false)
                    .build();
            fingerprintBytes = pg.calculatePathInfo(fpData.graph, fpData.numberOfEdges);
        }
        if (fpData.exploratoryMode) {
            LOGGER.log(System.Logger.Level.TRACE, "***************** No-atom-info, path fingerprint part");
            // The no-atom-info pass is built around the array the standard pass returned, when
            // that pass ran.
            PathGenerator pgNoAtomInfo = getDefaultPathBuilder(fpData)
                    .setOffset(fpData.offset)
                    .setExploratoryMode(true)
                    .setFilter(fpData.noAtomInfoGraph.filter)
                    .setAtomSet(fpData.noAtomInfoGraph.atomSet)
                    .build();
            fingerprintBytes = pgNoAtomInfo.calculatePathInfo(fpData.noAtomInfoGraph.modifiedGraph, fpData.numberOfEdges);

            LOGGER.log(System.Logger.Level.TRACE, "***************** No-bond-info, path fingerprint part");
            // Built only after the previous assignment, so it receives the array the no-atom-info
            // pass returned.
            PathGenerator pgNoBondInfo = getDefaultPathBuilder(fpData)
                    .setOffset(fpData.offset)
                    .setExploratoryMode(true)
                    .setFilter(fpData.noBondInfoGraph.filter)
                    .setAtomSet(fpData.noBondInfoGraph.atomSet)
                    .build();
            fingerprintBytes = pgNoBondInfo.calculatePathInfo(fpData.noBondInfoGraph.modifiedGraph, fpData.numberOfEdges);
        }
    }

    private byte[] getCopiedBytes(byte[] fingerprintBytes) {
        byte[] copiedBytes = new byte[fingerprintBytes.length];
        System.arraycopy(fingerprintBytes, 0, copiedBytes, 0, fingerprintBytes.length);
        return copiedBytes;
    }

    private PathGenerator.Builder getDefaultPathBuilder(FingerprintData fpData) {
        // Reads fingerprintBytes at call time, so it must be called after the previous pass has
        // stored its result. Exploratory callers then override the filter and atom set set here.
        return new PathGenerator.Builder()
                .setFingerprint(fingerprintBytes)
                .setNumberOfOnes(fpData.numberOfOnes)
                .setNumberOfBranchingBits(fpData.numberOfBranchingBits)
                .setPrime(fpData.prime)
                .setPartialFp(fpData.partialFp)
                .setFilter(fpData.filter)
                .setAtomSet(fpData.atomSet);
    }
}
