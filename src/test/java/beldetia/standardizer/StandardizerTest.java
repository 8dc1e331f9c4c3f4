/*
 * Tests that a Standardizer built from a configuration string runs its actions on a molecule,
 * reports old-to-new atom index maps, and rejects malformed configurations. StandardizerUtil is
 * checked alongside for the aromatization method, the query form and validation.
 */
package beldetia.standardizer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.sss.search.extended.util.StandardizerUtil;
import beldetia.struc.Molecule;

import com.beldetia.search.AromatizationMethod;

import org.junit.jupiter.api.Test;

class StandardizerTest {

    @Test
    void reactionWithoutMapsAndAromatizeRunInOrder() throws Exception {
        // The string holds two actions split by "..": a transform from the charge-separated nitro
        // group to the neutral one, then aromatization.
        Standardizer s = new Standardizer("[O-][N+]=O>>O=N=O..aromatize");
        Molecule m = MolImporter.importMol("[O-][N+](=O)C1=CC=CC=C1");
        s.standardize(m);
        // The nitro group comes out neutral and the ring is written in lowercase, so both actions
        // ran in turn.
        assertEquals("O=N(=O)c1ccccc1", MolExporter.exportToFormat(m, "smiles"));
        assertEquals(AromatizationMethod.GENERAL, StandardizerUtil.getAromatizationMethod(s));
    }

    @Test
    void defaultConfigurationRemovesExplicitHydrogensAndMapsIndexes() throws Exception {
        Standardizer s = new Standardizer(StandardizerUtil.DEFAULT_STANDARDIZER_CONFIG);
        Molecule m = MolImporter.importMol("[H]OC1=CC=CC=C1");
        s.standardize(m);
        assertEquals(7, m.getAtomCount());
        // Old index 0 is the removed hydrogen, so it maps to -1 and every other atom moves down by
        // one. The new-to-old array is the reverse, without that entry.
        assertArrayEquals(new int[] {-1, 0, 1, 2, 3, 4, 5, 6}, s.getOldToNew());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, s.getNewToOld());
        // the query form keeps explicit hydrogens
        assertFalse(StandardizerUtil.createQueryStandardizer(s).getConfiguration().getActions().stream()
                .anyMatch(a -> a instanceof beldetia.standardizer.actions.RemoveExplicitHydrogensAction));
    }

    @Test
    void badConfigurationIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new Standardizer("frobnicate"));
        // Construction sits inside the lambda, so the exception may come from either the
        // constructor or the check.
        assertThrows(IllegalArgumentException.class,
                () -> StandardizerUtil.checkStandardizer(new Standardizer("C(>>")));
    }
}
