/*
 * Checks substructure matching through MolSearch and its options. It covers aromatic, charged,
 * isotopic, list and R-group query atoms, full versus substructure search, pre-matched atom pairs,
 * the factory-built searcher and error reporting. Most tests use matches, which parses a query and
 * a target and calls isMatching. Many also use withOption, which builds a substructure option set
 * with one option changed. When one search object is reused, each setQuery or setTarget replaces
 * the previous structure before the next isMatching.
 */
package beldetia.sss.search;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.search.SimpleSearcher;
import com.beldetia.search.SimpleSearcherFactory;
import com.beldetia.search.transformation.transformers.Aromatizer;

import org.junit.jupiter.api.Test;

class MolSearchTest {

    /**
     * Parses both strings and reports whether the query occurs in the target under the search's
     * current options.
     */
    private static boolean matches(MolSearch search, String query, String target) throws Exception {
        search.setQuery(MolImporter.importMol(query));
        search.setTarget(MolImporter.importMol(target));
        return search.isMatching();
    }

    /**
     * Starts from the SUBSTRUCTURE defaults and changes one named option. An unknown name makes
     * setOption throw IllegalArgumentException, as the last test shows.
     */
    private static MolSearch withOption(String name, String value) {
        MolSearch search = new MolSearch();
        MolSearchOptions options = new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE);
        options.setOption(name, value);
        search.setSearchOptions(options);
        return search;
    }

    @Test
    void aromaticQueryMatchesAKekuleTargetOnlyWhenAromatizedOrVague() throws Exception {
        // Without aromatization, the Kekulé double and single bonds of toluene do not meet
        // aromatic query bonds. StandardizedMolSearch or vagueBond 2 make the ring match.
        assertFalse(matches(new MolSearch(), "c1ccccc1", "CC1=CC=CC=C1"));
        assertTrue(matches(new StandardizedMolSearch(), "c1ccccc1", "CC1=CC=CC=C1"));
        assertTrue(matches(withOption("vagueBond", "2"), "c1ccccc1", "CC1=CC=CC=C1"));
        // a chain double bond is no aromatic bond, even for ring-only vague matching
        assertFalse(matches(withOption("vagueBond", "2"), "cc", "C=C"));
        // The target is written aromatic already, so the plain search needs no conversion.
        assertTrue(matches(new MolSearch(), "c1ccccc1", "Cc1ccccc1"));
    }

    @Test
    void chargeIsComparedWhenTheQuerySetsItOrWhenExact() throws Exception {
        // By default an uncharged query atom accepts any charge, while a charged one needs the
        // same charge. With 'e' an uncharged query oxygen refuses the anion; with 'i' the charge
        // is not compared.
        assertTrue(matches(new MolSearch(), "CC(=O)O", "CC(=O)[O-]"));
        assertFalse(matches(new MolSearch(), "C[O-]", "CO"));
        assertTrue(matches(new MolSearch(), "C[O-]", "CC[O-]"));
        assertFalse(matches(withOption("charge", "e"), "CC(=O)O", "CC(=O)[O-]"));
        assertTrue(matches(withOption("charge", "i"), "C[O-]", "CO"));
    }

    @Test
    void isotopeIsComparedWhenTheQuerySetsItOrWhenExact() throws Exception {
        // Isotopes follow the same rule: a 13C query atom needs 13C in the target, and an
        // unlabelled one accepts any isotope unless the option is 'e'. With 'i' the label is
        // ignored.
        assertFalse(matches(new MolSearch(), "[13CH3]O", "CO"));
        assertTrue(matches(new MolSearch(), "[13CH3]O", "C[13CH2]O"));
        assertTrue(matches(new MolSearch(), "CO", "[13CH3]O"));
        assertFalse(matches(withOption("isotope", "e"), "CO", "[13CH3]O"));
        assertTrue(matches(withOption("isotope", "i"), "[13CH3]O", "CO"));
    }

    @Test
    void atomListAndNotListMatchByElement() throws Exception {
        // The list atom allows N or O, and the not-list allows anything else. So CCN matches the
        // list but CCS does not, and CS matches the not-list but CO does not.
        Molecule list = listQuery(MolAtom.LIST);
        Molecule notList = listQuery(MolAtom.NOTLIST);
        MolSearch search = new MolSearch();
        search.setQuery(list);
        search.setTarget(MolImporter.importMol("CCN"));
        assertTrue(search.isMatching());
        search.setTarget(MolImporter.importMol("CCS"));
        assertFalse(search.isMatching());
        search.setQuery(notList);
        search.setTarget(MolImporter.importMol("CS"));
        assertTrue(search.isMatching());
        search.setTarget(MolImporter.importMol("CO"));
        assertFalse(search.isMatching());
        // with exact query atom matching a list matches only the same list
        MolSearch exact = withOption("exactQueryAtomMatching", "y");
        exact.setQuery(list);
        exact.setTarget(MolImporter.importMol("CCO"));
        assertFalse(exact.isMatching());
        // The target is an identical list query, which exact query atom matching accepts while it
        // refuses the concrete oxygen of CCO.
        exact.setTarget(listQuery(MolAtom.LIST));
        assertTrue(exact.isMatching());
    }

    /** C bonded to a list (or not-list) of N and O. */
    private static Molecule listQuery(int type) {
        // Builds a carbon single-bonded to a list atom of elements 7 and 8; type chooses LIST or
        // NOTLIST.
        Molecule q = new Molecule();
        MolAtom c = new MolAtom(6);
        MolAtom l = new MolAtom(type);
        l.setList(new int[] {7, 8});
        q.add(c);
        q.add(l);
        q.add(new MolBond(c, l, MolBond.SINGLE));
        return q;
    }

    @Test
    void undefinedRAtomMatchesAGroupAHydrogenOrTheEmptySetByMode() throws Exception {
        String ethylR = "CC* |$;;R1$|";
        // The third atom is R1. Mode gh lets it match a hydrogen, so ethane matches; mode g alone
        // needs a real group, which the oxygen of CCO supplies.
        assertTrue(matches(withOption("undefinedRAtom", "gh"), ethylR, "CC"));
        assertFalse(matches(withOption("undefinedRAtom", "g"), ethylR, "CC"));
        assertTrue(matches(withOption("undefinedRAtom", "g"), ethylR, "CCO"));
        // the N of trimethylamine has no hydrogen and no free neighbour: only the empty set fits
        String aminoR = "*N(C)(C)C |$R1;;;;$|";
        assertFalse(matches(withOption("undefinedRAtom", "gh"), aminoR, "CN(C)C"));
        assertTrue(matches(withOption("undefinedRAtom", "ghe"), aminoR, "CN(C)C"));
        // ortho R-atoms on a fused ring match one group: only when bridging is allowed
        MolSearch bridging = withOption("undefinedRAtom", "g");
        MolSearchOptions options = new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE);
        options.setOption("undefinedRAtom", "g");
        options.setOption("bridgingRAllowed", "y");
        String orthoR = "*c1ccccc1* |$R1;;;;;;;R2$|";
        assertFalse(matches(bridging, orthoR, "C1CCc2ccccc2C1"));
        bridging.setSearchOptions(options);
        assertTrue(matches(bridging, orthoR, "C1CCc2ccccc2C1"));
    }

    @Test
    void fullSearchNeedsTheWholeTarget() throws Exception {
        // Full search needs every target atom matched, so CCO equals OCC but fails against the
        // extra carbon of CCCO. Substructure mode s allows that extra carbon.
        assertTrue(matches(withOption("t", "f"), "CCO", "OCC"));
        assertFalse(matches(withOption("t", "f"), "CCO", "CCCO"));
        assertTrue(matches(withOption("t", "s"), "CCO", "CCCO"));
    }

    @Test
    void preMatchedPairsSurviveAChangeOfOptions() throws Exception {
        MolSearch search = new MolSearch();
        search.setQuery(MolImporter.importMol("CO"));
        search.setTarget(MolImporter.importMol("OCCO"));
        // Pins query atom 1, the oxygen of CO, to target atom 3, the last oxygen of OCCO. The only
        // hit then maps the carbon to 2 and the oxygen to 3, listed in query atom order.
        search.addMatch(1, 3);
        assertArrayEquals(new int[] {2, 3}, search.findFirstHit().getSingleHit());
        // new options re-create the matcher; the pair must reach the new one
        search.setSearchOptions(new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE));
        assertArrayEquals(new int[] {2, 3}, search.findFirstHit().getSingleHit());
        // One hit while the pair is kept. After a new target the pair is dropped, and the hits {1,
        // 0} and {2, 3} are both found.
        assertEquals(1, search.findAllHits().length);
        // a new target drops the pairs
        search.setTarget(MolImporter.importMol("OCCO"));
        assertEquals(2, search.findAllHits().length);
    }

    @Test
    void simpleSearcherFromTheFactoryAromatizesAndEnumeratesHits() throws Exception {
        SimpleSearcher searcher = SimpleSearcherFactory.createSearcher(Aromatizer.GENERAL,
                new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE));
        searcher.setQuery(MolImporter.importMol("c1ccccc1"));
        // Aromatizer.GENERAL makes the Kekulé target aromatic first. The twelve hits are benzene's
        // six rotations times two directions, each returned once by findNextHit until it returns
        // null.
        searcher.setTarget(MolImporter.importMol("C1=CC=CC=C1"));
        int hits = 0;
        while (searcher.findNextHit() != null) {
            hits++;
        }
        assertEquals(12, hits);
    }

    @Test
    void unknownOptionNameIsRejectedAndABadQueryStringIsReported() {
        assertThrows(IllegalArgumentException.class,
                () -> new MolSearchOptions(MolSearchOptions.SUBSTRUCTURE).setOption("noSuchOption", "y"));
        MolSearch search = new MolSearch();
        // The string form of setQuery accepts the unparsable SMILES without throwing. The failure
        // appears at isMatching as UnsupportedQueryException, with the parse problem as its cause.
        search.setQuery("C1CC(");
        search.setTarget(new Molecule());
        UnsupportedQueryException e = assertThrows(UnsupportedQueryException.class, search::isMatching);
        assertNotNull(e.getCause());
    }
}
