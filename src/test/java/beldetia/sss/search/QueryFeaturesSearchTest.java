/*
 * Checks how the stereoSearchType option decides matches among threonine stereoisomers and
 * unspecified forms. It also checks that parities taken from 3D coordinates of atoms that are not
 * stereo centres do not block a match with a target that has no coordinates. The matches helper
 * sets the option on a fresh substructure search and passes the query as a string.
 */
package beldetia.sss.search;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolImporter;

import org.junit.jupiter.api.Test;

/** The stereo search types of the search. */
class QueryFeaturesSearchTest {

    /** (2S,3R)-threonine, its enantiomer and a diastereomer of both. */
    private static final String L_THR = "C[C@@H](O)[C@H](N)C(=O)O";
    /**
     * D_THR inverts both centres of L_THR, while L_ALLO_THR inverts only the first, making it a
     * diastereomer of both.
     */
    private static final String D_THR = "C[C@H](O)[C@@H](N)C(=O)O";
    private static final String L_ALLO_THR = "C[C@H](O)[C@H](N)C(=O)O";

    private static boolean matches(String stereoSearchType, String query, String target) throws Exception {
        MolSearch search = new MolSearch();
        MolSearchOptions options = new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE);
        options.setOption("stereoSearchType", stereoSearchType);
        search.setSearchOptions(options);
        search.setQuery(query);
        search.setTarget(MolImporter.importMol(target));
        return search.isMatching();
    }

    @Test
    void stereoSearchTypes() throws Exception {
        // Per these assertions, s needs the same configuration and i ignores stereo. d accepts the
        // same structure or its mirror image but not a diastereomer, and a accepts only the mirror
        // image, refusing the identical target.
        assertTrue(matches("s", L_THR, L_THR));
        assertFalse(matches("s", L_THR, D_THR));
        assertFalse(matches("s", L_THR, L_ALLO_THR));
        assertTrue(matches("i", L_THR, L_ALLO_THR));
        assertTrue(matches("d", L_THR, D_THR));
        assertFalse(matches("d", L_THR, L_ALLO_THR));
        assertTrue(matches("a", L_THR, D_THR));
        assertFalse(matches("a", L_THR, L_THR));
        // exact: what the query leaves open must be open on the target
        assertTrue(matches("s", "CC(O)C(N)C(=O)O", L_THR));
        assertFalse(matches("e", "CC(O)C(N)C(=O)O", L_THR));
        assertTrue(matches("e", "CC(O)C(N)C(=O)O", "CC(O)C(N)C(=O)O"));
    }

    /** 3D coordinates give every CH with three neighbours a parity; only a stereo centre's counts. */
    @Test
    void a3dQueryWithoutStereoCentresMatchesA0dTarget() throws Exception {
        MolSearch search = new MolSearch();
        search.setSearchOptions(new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE));
        search.setQuery(MolImporter.importMol("isobutane\n  test    3D\n\n"
                + "  4  3  0  0  0  0  0  0  0  0999 V2000\n"
                + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
                + "    1.0270    0.0000   -0.3630 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
                + "   -0.5135    0.8894   -0.3630 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
                + "   -0.5135   -0.8894   -0.3630 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
                + "  1  2  1  0  0  0  0\n  1  3  1  0  0  0  0\n  1  4  1  0  0  0  0\nM  END\n"));
        // The target comes from SMILES with no coordinates, so it carries no parities. The match
        // must not require one for the query's central carbon.
        search.setTarget(MolImporter.importMol("CC(C)CC"));
        assertTrue(search.isMatching());
    }
}
