/*
 * Tests that hand-written CDXML resources are imported into the chemical model through
 * DocumentImporter, with the format either named or recognized. Molecules, atoms, bonds and groups
 * are looked up by their CDXML ids as reference ids. The symbols and bond helpers reduce them to
 * short strings for comparison. The cases cover coordinate scaling and the y flip, reaction steps,
 * abbreviation groups (including nesting and crossing bonds), bracketed repeating units, styled
 * graphics, one import nested inside another, and truncated input. Some tests edit a resource with
 * String.replace before importing it, so they depend on the exact text of those files.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.ImportFlavor;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.CustomReactionDisplayProperties;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * CDXML inputs written by hand (src/test/resources, this package), imported the way the program
 * imports them: through {@link DocumentImporter}, with the format named or recognized.
 */
class CdxmlImportTest {

    /**
     * The name is resolved relative to this class's package. getResourceAsStream returns null for
     * a missing resource, so the test then fails with a NullPointerException instead of an
     * IOException.
     */
    private static String read(String name) throws IOException {
        try (InputStream in = CdxmlImportTest.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Element symbols in the molecule's atom order, so a test can check both which atoms exist and
     * their order.
     */
    private static List<String> symbols(Molecule molecule) {
        return molecule.getAtoms().stream().map(Atom::getSymbol).collect(Collectors.toList());
    }

    /**
     * Formats a bond as "start-end TYPE" from reference ids, for example "3-4 SINGLE". orElseThrow
     * fails the test if no bond has the given id.
     */
    private static String bond(Molecule molecule, String id) {
        Bond bond = molecule.findBond(id).orElseThrow();
        return bond.getStart().getReferenceId() + "-" + bond.getEnd().getReferenceId() + " " + bond.getType().name();
    }

    @Test
    void importsFragmentNodesAndBonds() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("ethanol.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        assertEquals(1, document.getMolecules().size());
        // The molecule takes the id of its CDXML fragment, "2", and its atoms and bonds keep their
        // node and bond ids.
        Molecule ethanol = document.findMolecule("2").orElseThrow();
        // a node without Element is carbon
        assertEquals(List.of("C", "C", "O"), symbols(ethanol));
        assertEquals("3-4 SINGLE", bond(ethanol, "6"));
        assertEquals("4-5 SINGLE", bond(ethanol, "7"));
        // The oxygen, id 5, is expected to receive one implicit hydrogen.
        assertEquals(1, ethanol.findAtom("5").orElseThrow().getImplicitHydrogenCount().orElseThrow());
        // 30 points is one C-C bond (1.54); y grows downwards in CDXML and upwards in the model
        Atom c1 = ethanol.findAtom("3").orElseThrow();
        Atom c2 = ethanol.findAtom("4").orElseThrow();
        Atom o = ethanol.findAtom("5").orElseThrow();
        assertEquals(1.54, c2.getLocation().getX() - c1.getLocation().getX(), 1e-9);
        // The oxygen lies 26 points further down the page than c2. With 1.54 per 30 points this
        // gives 26 × 1.54 / 30 ≈ 1.335, negated because the y axis is flipped.
        assertEquals(-26 * 1.54 / 30, o.getLocation().getY() - c2.getLocation().getY(), 1e-9);
    }

    @Test
    void recognizesCdxmlAndReadsBondOrders() throws Exception {
        // no format named: the CDXML module recognizes the input
        ChemicalDocument document = new DocumentImporter().importDocument(read("benzene.cdxml"),
                DocumentImporterContext.builder().build());

        // The benzene fragment has id "10"; its six nodes are carbons written without an Element
        // attribute.
        Molecule benzene = document.findMolecule("10").orElseThrow();
        assertEquals(List.of("C", "C", "C", "C", "C", "C"), symbols(benzene));
        // Bonds 21 to 26 alternate between double and single around the ring, and bond 26 closes
        // it from 16 back to 11.
        assertEquals(List.of("11-12 DOUBLE", "12-13 SINGLE", "13-14 DOUBLE", "14-15 SINGLE",
                        "15-16 DOUBLE", "16-11 SINGLE"),
                List.of("21", "22", "23", "24", "25", "26").stream()
                        .map(id -> bond(benzene, id)).collect(Collectors.toList()));
    }

    @Test
    void importsAReactionStepOverItsFragments() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("dehydration.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        // The step's reactant and product fragments form one reaction; they are not counted as
        // loose molecules here.
        assertEquals(1, document.getReactions().size());
        Reaction reaction = document.getReactions().get(0);
        // The reaction takes the reference id of the step object, "21".
        assertEquals("21", reaction.getReferenceId());
        assertEquals(List.of(List.of("C", "C", "O")),
                reaction.getReactants().stream().map(CdxmlImportTest::symbols).collect(Collectors.toList()));
        assertEquals(List.of(List.of("C", "C")),
                reaction.getProducts().stream().map(CdxmlImportTest::symbols).collect(Collectors.toList()));
        // The product keeps its own bond ids, so bond 13 is read from the product molecule rather
        // than from the document.
        assertEquals("11-12 DOUBLE", bond(reaction.getProducts().get(0), "13"));
        // the step's arrow becomes the reaction's arrow instead of a graphic of its own
        assertEquals("30", document.getCustomDisplayProperties().getDisplayProperties(reaction)
                .flatMap(CustomReactionDisplayProperties::getReactionArrow).orElseThrow().getReferenceId());
        // Once the step's arrow is bound to the reaction, no graphic is left over in the document.
        assertTrue(document.getGraphicalElements().isEmpty());
    }

    @Test
    void contractsAnAbbreviationNodeIntoAGroup() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("methoxyethane.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        // Nodes inside the abbreviation keep their ids, and atom 20 stands first in the molecule's
        // atom order.
        Molecule molecule = document.findMolecule("2").orElseThrow();
        // the group node (4) and the connection point (8) leave; the group's atoms come in
        assertEquals(List.of("20", "3", "6", "7"),
                molecule.getAtoms().stream().map(Atom::getReferenceId).collect(Collectors.toList()));
        // the bond drawn to the group node now ends at the atom bonded to the connection point
        assertEquals("3-6 SINGLE", bond(molecule, "11"));
        // Bond 9 is gone along with the connection point it was drawn to.
        assertTrue(molecule.findBond("9").isEmpty());

        // The Abbreviation is stored under the id of the group node it replaced, "4".
        Abbreviation group = (Abbreviation) molecule.getGroups().get("4");
        assertEquals("OMe", group.getName());
        assertEquals(List.of("6", "7"), group.getAtoms().stream().map(Atom::getReferenceId).collect(Collectors.toList()));
        // Attachment points are looked up by number from 1: here get(1) returns the point at atom
        // 6, and the stereo-hydrogen test finds exactly one point.
        AttachmentPoint attachmentPoint = group.getAttachmentPoints().get(1);
        assertEquals("6", attachmentPoint.getAtom().getReferenceId());
        assertEquals("11", attachmentPoint.getCrossingBond().orElseThrow().getReferenceId());
    }

    @Test
    void crossingBondsFollowTheBondOrderingOfTheAbbreviation() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("bromomethoxychloride.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        // Both crossing bonds are checked: bond 11 now ends at atom 6, and bond 13 runs from 12 to
        // 7.
        Molecule molecule = document.findMolecule("2").orElseThrow();
        // BrCH2-O-Cl: chlorine on the oxygen, bromine on the carbon, though the bromine's bond comes first
        assertEquals("3-6 SINGLE", bond(molecule, "11"));
        assertEquals("12-7 SINGLE", bond(molecule, "13"));
        Abbreviation group = (Abbreviation) molecule.getGroups().get("4");
        // Attachment point 1 gets bond 11 and point 2 gets bond 13, following the abbreviation's
        // bond ordering rather than the order in which the bonds appear in the file.
        assertEquals("11", group.getAttachmentPoints().get(1).getCrossingBond().orElseThrow().getReferenceId());
        assertEquals("13", group.getAttachmentPoints().get(2).getCrossingBond().orElseThrow().getReferenceId());
    }

    @Test
    void keepsTheStereoHydrogenOfAnAtomInsideAnAbbreviation() throws Exception {
        // Adds HDot="yes" to node 7 by exact text replacement, so the resource must contain that
        // node tag exactly as written here.
        String input = read("methoxyethane.cdxml").replace("<n id=\"7\" p=\"160 100\"/>", "<n id=\"7\" p=\"160 100\" HDot=\"yes\"/>");
        Molecule molecule = new DocumentImporter().importDocument(input, DocumentImporterContext.builder().asCDXML().build())
                .findMolecule("2").orElseThrow();

        // The stereo hydrogen becomes an explicit H atom, which appears in the atom list after the
        // oxygen.
        assertEquals(List.of("C", "C", "O", "H", "C"), symbols(molecule));
        // The wedge is found as the bond whose end atom is that hydrogen; it must start at node 7
        // and be typed UP.
        Bond wedge = molecule.getBonds().stream().filter(b -> "H".equals(b.getEnd().getSymbol())).findFirst().orElseThrow();
        assertEquals("7", wedge.getStart().getReferenceId());
        assertEquals("UP", wedge.getType().name());
        // the hydrogen belongs to the abbreviation, so it adds no attachment point
        Abbreviation group = (Abbreviation) molecule.getGroups().get("4");
        // The hydrogen is counted among the group's atoms along with the oxygen and carbon.
        assertEquals(List.of("O", "C", "H"), group.getAtoms().stream().map(Atom::getSymbol).collect(Collectors.toList()));
        assertEquals(1, group.getAttachmentPoints().size());
    }

    @Test
    void nestsAnAbbreviationInsideAnother() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("carboxymethyl.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        // Neither group node appears among the atoms; the atoms of both groups, 8 and 22 to 24,
        // take their place.
        Molecule molecule = document.findMolecule("2").orElseThrow();
        assertEquals(List.of("3", "8", "22", "23", "24"),
                molecule.getAtoms().stream().map(Atom::getReferenceId).collect(Collectors.toList()));
        assertEquals("3-8 SINGLE", bond(molecule, "17"));
        // The bond drawn to the inner group's node is reconnected to atom 22 inside the inner
        // group.
        assertEquals("8-22 SINGLE", bond(molecule, "12"));

        Abbreviation outer = (Abbreviation) molecule.getGroups().get("6");
        assertEquals("CH2COOH", outer.getName());
        // the inner group's node gives way to the inner group's atoms
        assertEquals(List.of("8", "22", "23", "24"),
                outer.getAtoms().stream().map(Atom::getReferenceId).collect(Collectors.toList()));
        // The inner group is reached through the outer group's own groups, keyed by its node id
        // "20", not through the molecule.
        Abbreviation inner = (Abbreviation) outer.getGroups().get("20");
        assertEquals("COOH", inner.getName());
        assertEquals(List.of("22", "23", "24"),
                inner.getAtoms().stream().map(Atom::getReferenceId).collect(Collectors.toList()));
    }

    @Test
    void documentSettingsScaleCoordinatesAndDisplayDefaultsComeOnlyWhenAsked() throws Exception {
        // Replaces the bare root tag, so ethanol.cdxml must open with exactly <CDXML> for the
        // document settings to be inserted.
        String ethanol = read("ethanol.cdxml").replace("<CDXML>", "<CDXML BondLength=\"14\" BoldWidth=\"5\">");

        ChemicalDocument plain = new DocumentImporter().importDocument(ethanol,
                DocumentImporterContext.builder().asCDXML().build());
        // The same input is imported twice, once with the default flavor and once with
        // STYLED_DOCUMENT_WITH_DEFAULTS.
        ChemicalDocument styled = new DocumentImporter().importDocument(ethanol,
                DocumentImporterContext.builder().asCDXML()
                        .withImportFlavor(ImportFlavor.STYLED_DOCUMENT_WITH_DEFAULTS).build());

        for (ChemicalDocument document : List.of(plain, styled)) {
            // a drawing with 14-point bonds is scaled to the model's bond length: 30 points is 2 x 1.54
            Molecule molecule = document.findMolecule("2").orElseThrow();
            assertEquals(3.08, molecule.findAtom("4").orElseThrow().getLocation().getX()
                    - molecule.findAtom("3").orElseThrow().getLocation().getX(), 1e-9);
            // Both flavors copy the document's own BondLength and BoldWidth into the bond display
            // properties as given, 14 and 5.
            BondDisplayProperties bonds = document.getDisplayProperties().getBondDisplayProperties();
            assertEquals(14.0, bonds.getBondLength());
            assertEquals(5.0, bonds.getBoldBondWidth());
        }
        // the CDXML display defaults (a 2-point margin) are written only into the styled document
        assertEquals(2.0, styled.getDisplayProperties().getBondDisplayProperties().getMargin());
        // This only checks that the plain document's margin is not the CDXML default; it does not
        // fix what that margin is.
        assertNotEquals(2.0, plain.getDisplayProperties().getBondDisplayProperties().getMargin());
    }

    @Test
    void bracketedGroupBecomesARepeatingUnitWithItsBrackets() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("polybutylene.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        // getAllGroups() is a stream and the repeating unit is its first element.
        Molecule butane = document.findMolecule("2").orElseThrow();
        RepeatingUnit sru = (RepeatingUnit) butane.getAllGroups().findFirst().orElseThrow();
        assertEquals(List.of("4", "6"), sru.getAtoms().stream().map(Atom::getReferenceId).collect(Collectors.toList()));
        // The bracket label "n" becomes the repetition label, read together with the head-to-head
        // pattern and the flipped flag.
        assertEquals("n", sru.getRepetitionLabel().orElseThrow());
        assertEquals(RepetitionPattern.HEAD_TO_HEAD, sru.getRepetitionPattern().orElseThrow());
        assertTrue(sru.isFlipped());
        // the crossing bonds of the two bracket attachments
        assertEquals("9", sru.getHead().get(0).getReferenceId());
        assertEquals("11", sru.getTail().get(0).getReferenceId());
        // the brackets belong to the group, not to the document's graphics
        assertEquals(2, document.getCustomDisplayProperties().getDisplayProperties(sru).orElseThrow()
                .getBrackets().size());
        // After the brackets are moved to the group's display properties, no graphic is left in
        // the document.
        assertTrue(document.getGraphicalElements().isEmpty());
    }

    @Test
    void graphicsKeepTheirStyleColourAndText() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(read("graphics.cdxml"),
                DocumentImporterContext.builder().asCDXML().build());

        List<GraphicalElement> graphics = document.getGraphicalElements();
        // The three graphics keep document order: rectangle, arrow, text.
        assertEquals(3, graphics.size());
        Rectangle rectangle = (Rectangle) graphics.get(0);
        // colour 4: the third entry of the colour table, after the two implicit ones
        assertEquals("#ff0000", rectangle.getLineColor().orElseThrow().toHexString());
        assertEquals(LineStyle.DASHED, rectangle.getLineStyle().orElseThrow());
        Arrow arrow = (Arrow) graphics.get(1);
        // 7.7 is the arrow head's x after conversion to model coordinates, and the arc parameters
        // show a curved arrow.
        assertEquals(7.7, arrow.getHead().getLocation().getX(), 1e-9);
        assertTrue(arrow.getArcParams().isPresent());
        TextBox text = (TextBox) graphics.get(2);
        // getTextualContent joins the text box's runs into plain text, with the box centred
        // horizontally.
        assertEquals("Hello", text.getTextualContent());
        assertEquals(TextBox.HorizontalAlignment.CENTER, text.getHorizontalAlignment().orElseThrow());
    }

    @Test
    void anImportBegunDuringAnotherKeepsEachDocumentsColours() throws Exception {
        String red = read("graphics.cdxml");
        // Swaps the only red colour entry for blue, so the two imports differ only in the colour
        // of the rectangle.
        String blue = red.replace("<color r=\"1\" g=\"0\" b=\"0\"/>", "<color r=\"0\" g=\"0\" b=\"1\"/>");
        List<ChemicalDocument> inner = new ArrayList<>();
        // the blue document is imported while the red one builds its first graphic
        GraphicalElementFactory graphics = (GraphicalElementFactory) Proxy.newProxyInstance(
                GraphicalElementFactory.class.getClassLoader(), new Class<?>[]{GraphicalElementFactory.class},
                (proxy, method, args) -> {
                    // The guard runs the nested import only once: on the first factory call,
                    // before the outer rectangle is made. The blue import's context sets no
                    // factory, so it does not come back through this proxy.
                    if (inner.isEmpty()) {
                        inner.add(new DocumentImporter().importDocument(blue, DocumentImporterContext.builder().asCDXML().build()));
                    }
                    // Every call is then handed on to the default factory unchanged, so the proxy
                    // alters only the timing of the imports.
                    return method.invoke(DefaultGraphicalElementFactory.INSTANCE, args);
                });
        // The outer import uses the proxy factory, so the blue document is read while the red one
        // is still being built.
        ChemicalDocument outer = new DocumentImporter().importDocument(red,
                DocumentImporterContext.builder().asCDXML().withGraphicalElementFactory(graphics).build());

        // Each document keeps its own colour: red for the outer one and blue for the inner one. A
        // colour table shared between the two overlapping imports would give them the same colour.
        assertEquals("#ff0000", ((Rectangle) outer.getGraphicalElements().get(0)).getLineColor().orElseThrow().toHexString());
        assertEquals("#0000ff", ((Rectangle) inner.get(0).getGraphicalElements().get(0)).getLineColor().orElseThrow().toHexString());
    }

    @Test
    void truncatedInputIsReported() throws Exception {
        // The ethanol resource is reused, so each cut marker below must occur in it.
        String whole = read("ethanol.cdxml");
        DocumentImporterContext cdxml = DocumentImporterContext.builder().asCDXML().build();
        // cut inside a node's attributes, between two bonds, and before the closing CDXML tag
        for (String end : new String[]{"p=\"130", "<b id=\"7\"", "</CDXML>"}) {
            // The input is cut just before the marker. If a marker were absent, indexOf would
            // return -1 and substring would throw before the import ran, so the test would not
            // reach the format check.
            String cut = whole.substring(0, whole.indexOf(end));
            assertThrows(FormatMismatchException.class, () -> new DocumentImporter().importDocument(cut, cdxml),
                    "cut before " + end);
        }
    }
}
