/*
 * Checks that DocumentImporter turns text in several chemical formats into a ChemicalDocument:
 * SMILES, V2000 molfiles, RGfiles, InChI, MRV query strings and AMN notes. The format is either
 * named through DocumentImporterContext.builder() or left to recognition by an empty context. Most
 * tests import one string and compare atom symbols, bond types and charges through symbols,
 * bondTypes and chargeOf, which count or sum over a Molecule. The AMN tests need a set order: a
 * document exists first, is passed to an AMNImporterFactory set on the context, and each later
 * import with that context adds to it. The last test checks which exception types malformed input
 * raises.
 */
package com.beldetia.noam.importers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;
import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.importers.thomson.amn.AMNImporterFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.stereo.Configuration;
import com.beldetia.noam.model.stereo.DoubleBondStereo;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DocumentImporterTest {

    /**
     * V2000 molfile of acetate whose counts line gives 4 atoms and 3 bonds. The -1 charge comes
     * only from the "M  CHG" line, which names atom 3, getAtoms() index 2, since molfile numbers
     * start at 1. Atom 4 is the oxygen double-bonded to atom 2 by the bond line "2 4 2".
     */
    private static final String ACETATE_MOL = String.join("\n",
            "acetate",
            "  hand-written",
            "",
            "  4  3  0  0  0  0  0  0  0  0999 V2000",
            "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.2990    0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    2.5981    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.2990    2.2500    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0",
            "  1  2  1  0  0  0  0",
            "  2  3  1  0  0  0  0",
            "  2  4  2  0  0  0  0",
            "M  CHG  1   3  -1",
            "M  END",
            "");

    /** Methylammonium: charge from the atom block (code 3 = +1), a wedge, an alias on the C. */
    private static final String METHYLAMMONIUM_MOL = String.join("\n",
            "methylammonium",
            "",
            "",
            "  2  1  0  0  0  0  0  0  0  0999 V2000",
            "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.5000    0.0000    0.0000 N   0  3  0  0  0  0  0  0  0  0  0  0",
            "  1  2  1  1",
            "A    1",
            "Me",
            "M  END");

    /**
     * RGfile whose three-atom scaffold ends in an "R#" atom tied to R-group 1 by "M  RGP  1   3
     * 1" (one entry: atom 3, group 1). It has one member for that group, an O=N fragment whose "M
     * APO" line marks atom 2, the nitrogen, as an attachment point.
     */
    private static final String RGFILE = String.join("\n",
            "$MDL  REV  1",
            "$MOL",
            "$HDR",
            "ethyl-R",
            "  hand-written",
            "",
            "$END HDR",
            "$CTAB",
            "  3  2  0  0  0  0  0  0  0  0999 V2000",
            "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.5000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0",
            "    3.0000    0.0000    0.0000 R#  0  0  0  0  0  0  0  0  0  0  0  0",
            "  1  2  1  0  0  0  0",
            "  2  3  1  0  0  0  0",
            "M  RGP  1   3   1",
            "M  END",
            "$END CTAB",
            "$RGP",
            "  1",
            "$CTAB",
            "  2  1  0  0  0  0  0  0  0  0999 V2000",
            "    0.0000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0",
            "    1.5000    0.0000    0.0000 N   0  0  0  0  0  0  0  0  0  0  0  0",
            "  1  2  2  0  0  0  0",
            "M  APO  1   2   1",
            "M  END",
            "$END CTAB",
            "$END RGP",
            "$END MOL",
            "");

    /**
     * JUnit 5 makes a new test instance per method by default, so each test starts with its own
     * importer.
     */
    private final DocumentImporter importer = new DocumentImporter();

    /**
     * Counts atoms per symbol: toMap maps each atom to 1 and merges repeats with Integer::sum, so
     * phenol's seven atoms give {C=6, O=1}. Comparing with Map.of works because Map equality looks
     * only at entries, not at the map class.
     */
    private static Map<String, Integer> symbols(Molecule molecule) {
        return molecule.getAtoms().stream()
                .collect(Collectors.toMap(Atom::getSymbol, a -> 1, Integer::sum, TreeMap::new));
    }

    private static Map<BondType, Integer> bondTypes(Molecule molecule) {
        return molecule.getBonds().stream()
                .collect(Collectors.toMap(Bond::getType, b -> 1, Integer::sum, TreeMap::new));
    }

    /**
     * Sums the charges of every atom with the symbol, so acetate's two oxygens give -1 + 0 = -1,
     * and a symbol absent from the molecule gives 0.
     */
    private static int chargeOf(Molecule molecule, String symbol) {
        return molecule.getAtoms().stream().filter(a -> a.getSymbol().equals(symbol))
                .mapToInt(Atom::getCharge).sum();
    }

    @Test
    void smilesByNameAndByRecognition() throws Exception {
        ChemicalDocument phenol = importer.importDocument("c1ccccc1O",
                DocumentImporterContext.builder().asSMILES().build());
        Molecule ring = phenol.getMolecules().get(0);
        assertEquals(Map.of("C", 6, "O", 1), symbols(ring));
        // Six aromatic ring bonds plus the single bond from the ring to the hydroxyl oxygen.
        assertEquals(Map.of(BondType.AROMATIC, 6, BondType.SINGLE, 1), bondTypes(ring));

        // no format named: the SMILES module recognizes the input
        ChemicalDocument salt = importer.importDocument("CC(=O)[O-].[Na+]",
                DocumentImporterContext.builder().build());
        // The dot-separated sodium ion is read into the same first molecule, so Na shows up in its
        // symbol counts.
        Molecule acetate = salt.getMolecules().get(0);
        assertEquals(Map.of("C", 2, "O", 2, "Na", 1), symbols(acetate));
        assertEquals(Map.of(BondType.SINGLE, 2, BondType.DOUBLE, 1), bondTypes(acetate));
        assertEquals(-1, chargeOf(acetate, "O"));
        assertEquals(1, chargeOf(acetate, "Na"));
    }

    @Test
    void smilesBondFromAliphaticToAromaticAtomIsSingle() throws Exception {
        // indane: C-c written as an implicit bond (C2-c3) and as a ring closure (c8-C0)
        Molecule indane = importer.importDocument("C1CCc2ccccc12",
                DocumentImporterContext.builder().asSMILES().build()).getMolecules().get(0);
        // Trace: C0-C1, C1-C2 and C2-c3 are single. The chain c3 to c8 plus the closure c3-c8
        // makes six aromatic bonds, and the closure c8-C0 is the fourth single bond.
        assertEquals(Map.of(BondType.SINGLE, 4, BondType.AROMATIC, 6), bondTypes(indane));
    }

    @Test
    void smilesChiralAtomFirstOrAfterExplicitBond() throws Exception {
        // Expected ligands follow the order in which the neighbours appear in the string: F, Cl,
        // Br when the centre comes first, and Br first when it is written before the centre. The
        // bracket hydrogen is not a ligand and appears only as the implicit count of 1.
        Map<String, List<String>> ligandsByInput = Map.of("[C@@H](F)(Cl)Br", List.of("F", "Cl", "Br"),
                "Br-[C@@H](F)Cl", List.of("Br", "F", "Cl"));
        for (Map.Entry<String, List<String>> input : ligandsByInput.entrySet()) {
            ChemicalDocument document = importer.importDocument(input.getKey(),
                    DocumentImporterContext.builder().asSMILES().build());
            Atom centre = document.getMolecules().get(0).getAtoms().stream()
                    .filter(a -> a.getSymbol().equals("C")).findFirst().orElseThrow();
            assertEquals(Optional.of(1), centre.getImplicitHydrogenCount());
            assertEquals(input.getValue(), document.getStereoChemistry().getTetrahedralStereo(centre)
                    .orElseThrow().getLigands().stream().map(Atom::getSymbol).collect(Collectors.toList()));
        }
    }

    @Test
    void smilesDoubleBondStereoRefersToTheSubstituents() throws Exception {
        ChemicalDocument document = importer.importDocument("F/C=C/F",
                DocumentImporterContext.builder().asSMILES().build());
        Molecule molecule = document.getMolecules().get(0);
        // Bonds are stored in input order F-C, C=C, C-F, so index 1 is the double bond. Its stereo
        // names the two fluorines as ligands rather than the double-bond carbons, and two matching
        // '/' marks give TRANS.
        DoubleBondStereo stereo = document.getStereoChemistry()
                .getDoubleBondStereo(molecule.getBonds().get(1)).orElseThrow();
        assertEquals(List.of("F", "F"), List.of(stereo.getStartLigand().getSymbol(), stereo.getEndLigand().getSymbol()));
        assertEquals(Configuration.TRANS, stereo.getConfiguration());
    }

    @Test
    void molfileByNameAndByRecognition() throws Exception {
        Molecule acetate = importer.importDocument(ACETATE_MOL,
                DocumentImporterContext.builder().asMOLv2000().build()).getMolecules().get(0);
        assertEquals(Map.of("C", 2, "O", 2), symbols(acetate));
        assertEquals(Map.of(BondType.SINGLE, 2, BondType.DOUBLE, 1), bondTypes(acetate));
        // Index 2 is molfile atom 3, the one the "M  CHG" line charges; the double-bonded oxygen
        // at index 3 stays neutral.
        assertEquals(-1, acetate.getAtoms().get(2).getCharge());
        assertEquals(0, acetate.getAtoms().get(3).getCharge());

        Molecule methylammonium = importer.importDocument(METHYLAMMONIUM_MOL,
                DocumentImporterContext.builder().build()).getMolecules().get(0);
        assertEquals(1, methylammonium.getAtoms().get(1).getCharge());
        // The alias block line "A    1" followed by "Me" sets the alias of atom 1, index 0. The
        // stereo field 1 on the bond line "1  2  1  1" is read as BondType.UP.
        assertEquals(Optional.of("Me"), methylammonium.getAtoms().get(0).getAlias());
        assertEquals(BondType.UP, methylammonium.getBonds().get(0).getType());
    }

    @Test
    void rgfileWithOneRGroup() throws Exception {
        // The same checks run once with the RGfile format named and once with it left to
        // recognition.
        for (DocumentImporterContext context : List.of(
                DocumentImporterContext.builder().asRGFile().build(),
                DocumentImporterContext.builder().build())) {
            ChemicalDocument document = importer.importDocument(RGFILE, context);
            // The RGfile yields no plain molecule; the scaffold is held only inside the Markush
            // structure.
            assertTrue(document.getMolecules().isEmpty());
            MarkushStructure markush = document.getMarkushStructures().get(0);
            Molecule scaffold = assertInstanceOf(Molecule.class, markush.getScaffold());
            assertEquals(3, scaffold.getAtoms().size());
            assertEquals(ElementEnum.RGROUP_ATOM, scaffold.getAtoms().get(2).getElement());
            assertEquals(2, scaffold.getBonds().size());
            // The R-group numbered 1 in the $RGP block is looked up under the name "R1".
            List<Molecule> alternatives = markush.getRDefinition("R1").getAlternatives();
            assertEquals(1, alternatives.size());
            // M  APO: the attachment point is an atom bonded to the nitrogen
            assertEquals(Map.of("N", 1, "O", 1, "_AP", 1), symbols(alternatives.get(0)));
            assertEquals(Map.of(BondType.DOUBLE, 1, BondType.SINGLE, 1), bondTypes(alternatives.get(0)));
        }
    }

    @Test
    void standardInChIs() throws Exception {
        Molecule aceticAcid = importer.importDocument("InChI=1S/C2H4O2/c1-2(3)4/h1H3,(H,3,4)",
                DocumentImporterContext.builder().asInChI().build()).getMolecules().get(0);
        assertEquals(Map.of("C", 2, "O", 2), symbols(aceticAcid));
        // The mobile-hydrogen part (H,3,4) still yields one C=O double bond and two single bonds.
        assertEquals(Map.of(BondType.SINGLE, 2, BondType.DOUBLE, 1), bondTypes(aceticAcid));

        Molecule ammonium = importer.importDocument("InChI=1S/H3N/h1H3/p+1",
                DocumentImporterContext.builder().asInChI().build()).getMolecules().get(0);
        assertEquals(Map.of("N", 1), symbols(ammonium));
        // The /p+1 layer adds a proton: the nitrogen carries +1 and four implicit hydrogens, three
        // from /h1H3 plus the added one.
        assertEquals(1, ammonium.getAtoms().get(0).getCharge());
        assertEquals(Optional.of(4), ammonium.getAtoms().get(0).getImplicitHydrogenCount());
    }

    @Test
    void amnTextNotesOnAnImportedDocument() throws Exception {
        ChemicalDocument document = importer.importDocument(METHYLAMMONIUM_MOL,
                DocumentImporterContext.builder().asMOLv2000().build());
        Molecule molecule = document.getMolecules().get(0);
        Atom carbon = molecule.getAtoms().get(0);
        Atom nitrogen = molecule.getAtoms().get(1);
        // Each NU value lists numbers for an atom: the carbon holds 1 and 100, the nitrogen only
        // 100. The assertions below expect the note labelled Me1 to reach only the carbon and the
        // unit M100 to cover both atoms.
        document.getExtraProperties().add(carbon, "NU", "1,100");
        document.getExtraProperties().add(nitrogen, "NU", "100");

        // The context names no format; the AMNImporterFactory set on it makes the following
        // imports write into the document imported above.
        DocumentImporterContext context = DocumentImporterContext.builder().build();
        context.setImporterFactory(new AMNImporterFactory(document));
        importer.importDocument("0 Me1: C1-6 alkyl\n", context);
        assertEquals(Optional.of("C1-6 alkyl"), document.getExtraProperties().get(carbon, "TEXTNOTES"));
        assertEquals(Optional.empty(), document.getExtraProperties().get(nitrogen, "TEXTNOTES"));

        // A second import with the same context adds repeating unit M100 to the molecule, over
        // both atoms and the one C-N bond between them.
        importer.importDocument("0 M100: n", context);
        Group unit = molecule.getGroups().get("M100");
        RepeatingUnit repeatingUnit = assertInstanceOf(RepeatingUnit.class, unit);
        assertEquals(Set.of(carbon, nitrogen), Set.copyOf(repeatingUnit.getAtoms()));
        assertEquals(1, repeatingUnit.getBonds().size());
    }

    @Test
    void amnTextNoteOnAMarkushWithoutScaffold() throws Exception {
        // A document holding only an empty Markush structure, so there is no scaffold for a note
        // to land on.
        ChemicalDocument document = DefaultComponentFactory.INSTANCE.createChemicalDocument();
        document.addMarkushStructure(DefaultComponentFactory.INSTANCE.createEmptyMarkushStructure("mk1"));
        DocumentImporterContext context = DocumentImporterContext.builder().build();
        context.setImporterFactory(new AMNImporterFactory(document));
        // the note for the missing scaffold is skipped; the import goes on
        assertEquals(document, importer.importDocument("0 Me1: C1-6 alkyl\n", context));
    }

    @Test
    void queryStrings() throws Exception {
        // In "L,C,N:H1", the list of C and N becomes one LIST atom of type ANY_OF, and H1 sets a
        // hydrogen-count query of 1.
        Atom list = importer.importDocument("L,C,N:H1",
                DocumentImporterContext.builder().asMRVQuery().build())
                .getMolecules().get(0).getAtoms().get(0);
        assertEquals(ElementEnum.LIST, list.getElement());
        assertEquals(AtomListType.ANY_OF, list.getAtomList().orElseThrow().type());
        assertEquals(Set.of(ElementEnum.CARBON, ElementEnum.NITROGEN),
                Set.copyOf(list.getAtomList().orElseThrow().elements()));
        assertEquals(Optional.of(1), list.getQueries().getHydrogenCount());

        // In "Q:R2;rb*", Q gives a hetero atom, R2 a ring count of 2, and rb* a ring-bond count
        // stored as -1.
        Atom hetero = importer.importDocument("Q:R2;rb*",
                DocumentImporterContext.builder().asMRVQuery().build())
                .getMolecules().get(0).getAtoms().get(0);
        assertEquals(ElementEnum.HETERO_ATOM, hetero.getElement());
        assertEquals(Optional.of(2), hetero.getQueries().getRingCount());
        assertEquals(Optional.of(-1), hetero.getQueries().getRingBondCount());
    }

    @Test
    void queryWithAnyAromaticity() throws Exception {
        // The "a*" part leaves the aromaticity query empty, while the H1 after ';' is still read.
        Atom atom = importer.importDocument("a*;H1",
                DocumentImporterContext.builder().asMRVQuery().build())
                .getMolecules().get(0).getAtoms().get(0);
        assertEquals(Optional.empty(), atom.getQueries().getAromaticity());
        assertEquals(Optional.of(1), atom.getQueries().getHydrogenCount());
    }

    @Test
    void malformedInputGivesTheImporterExceptions() {
        // The '{' at zero-based position 4 of "C1CC{C1" fails in the lexer. The
        // FormatMismatchException carries an UnparsableInputException holding the lexer's message
        // as its cause.
        FormatMismatchException lexerError = assertThrows(FormatMismatchException.class,
                () -> importer.importDocument("C1CC{C1",
                        DocumentImporterContext.builder().asSMILES().build()));
        assertInstanceOf(UnparsableInputException.class, lexerError.getCause());
        assertEquals("Cannot tokenize character at line 1, position 4 (mode: DEFAULT_MODE).",
                lexerError.getCause().getMessage());

        // a bond to atom 9 of a two-atom molfile
        assertThrows(FormatMismatchException.class,
                () -> importer.importDocument(METHYLAMMONIUM_MOL.replace("  1  2  1  1", "  1  9  1  1"),
                        DocumentImporterContext.builder().asMOLv2000().build()));

        // Without a named format, an unclosed branch that no module recognizes raises
        // UnknownFormatException rather than FormatMismatchException.
        assertThrows(UnknownFormatException.class,
                () -> importer.importDocument("CC(C",
                        DocumentImporterContext.builder().build()));
    }
}
