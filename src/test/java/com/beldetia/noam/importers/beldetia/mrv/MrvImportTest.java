/*
 * Tests that MRV input is imported into the chemical model. Each XML fixture is held as a string
 * constant and fed to a shared DocumentImporter, usually with the MRV format forced through
 * asMrv(). The test then inspects the resulting ChemicalDocument: molecules and bonds, a reaction
 * with its arrow, an S-group, free graphics, charge display positions, and the error raised for
 * malformed input. Several tests build variants of METHYLAMMONIUM with String.replace, so they
 * rely on the exact text of that constant.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

import org.junit.jupiter.api.Test;

class MrvImportTest {

    /** Methylammonium with a wedge from C to N and a +1 charge on N, atoms as elements. */
    private static final String METHYLAMMONIUM = String.join("\n",
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
            "<cml xmlns=\"http://www.xml-cml.org/schema\" version=\"test\">",
            "<MDocument>",
            "  <MChemicalStruct>",
            "    <molecule molID=\"m1\">",
            "      <atomArray>",
            "        <atom id=\"a1\" elementType=\"C\" x2=\"0.0\" y2=\"0.0\"/>",
            "        <atom id=\"a2\" elementType=\"N\" formalCharge=\"1\" x2=\"1.54\" y2=\"0.0\"/>",
            "      </atomArray>",
            "      <bondArray>",
            "        <bond id=\"b1\" atomRefs2=\"a1 a2\" order=\"1\"><bondStereo>W</bondStereo></bond>",
            "      </bondArray>",
            "    </molecule>",
            "  </MChemicalStruct>",
            "</MDocument>",
            "</cml>");

    /** Ethanol to acetaldehyde, atoms as attribute arrays, with a reaction arrow. */
    private static final String OXIDATION = String.join("\n",
            "<cml><MDocument><MChemicalStruct>",
            "<reaction>",
            "<arrow type=\"DEFAULT\" x1=\"3.0\" y1=\"0.0\" x2=\"6.0\" y2=\"0.0\"/>",
            "<reactantList><molecule molID=\"m1\">",
            "<atomArray atomID=\"a1 a2 a3\" elementType=\"C C O\" x2=\"0 1.54 2.31\" y2=\"0 0 1.33\"/>",
            "<bondArray><bond id=\"b1\" atomRefs2=\"a1 a2\" order=\"1\"/><bond id=\"b2\" atomRefs2=\"a2 a3\" order=\"1\"/></bondArray>",
            "</molecule></reactantList>",
            "<productList><molecule molID=\"m2\">",
            "<atomArray atomID=\"a1 a2 a3\" elementType=\"C C O\" x2=\"7 8.54 9.31\" y2=\"0 0 1.33\"/>",
            "<bondArray><bond id=\"b1\" atomRefs2=\"a1 a2\" order=\"1\"/><bond id=\"b2\" atomRefs2=\"a2 a3\" order=\"2\"/></bondArray>",
            "</molecule></productList>",
            "</reaction>",
            "</MChemicalStruct></MDocument></cml>");

    /** Polyethylene-like chain: a structure-repeating-unit S-group over two carbons. */
    private static final String SRU = String.join("\n",
            "<cml><MDocument><MChemicalStruct>",
            "<molecule molID=\"m1\">",
            "<atomArray atomID=\"a1 a2 a3 a4\" elementType=\"C C C C\" x2=\"0 1.54 3.08 4.62\" y2=\"0 0 0 0\"",
            " sgroupRef=\"0 sg1 sg1 0\"/>",
            "<bondArray><bond id=\"b1\" atomRefs2=\"a1 a2\" order=\"1\"/><bond id=\"b2\" atomRefs2=\"a2 a3\" order=\"1\"/>",
            "<bond id=\"b3\" atomRefs2=\"a3 a4\" order=\"1\"/></bondArray>",
            "<molecule molID=\"m2\" id=\"sg1\" role=\"SruSgroup\" atomRefs=\"a2 a3\" title=\"n\" connect=\"ht\"/>",
            "</molecule>",
            "</MChemicalStruct></MDocument></cml>");

    /** A free arrow drawn as a polyline with a head, and a text box with two formatted runs. */
    private static final String GRAPHICS = String.join("\n",
            "<cml><MDocument>",
            "<MPolyline id=\"o1\" headLength=\"0.8\" headWidth=\"0.5\" headFlags=\"2\">",
            "<MPoint x=\"0.0\" y=\"1.0\"/><MPoint x=\"4.0\" y=\"1.0\"/>",
            "</MPolyline>",
            "<MTextBox id=\"o2\" halign=\"CENTER\" valign=\"TOP\" autoSize=\"true\">",
            "<Field name=\"text\"><![CDATA[{D font=SansSerif,size=10}{b}heat{nobold}, 2 h]]></Field>",
            "<MPoint x=\"0\" y=\"3\"/><MPoint x=\"3\" y=\"3\"/><MPoint x=\"3\" y=\"2\"/><MPoint x=\"0\" y=\"2\"/>",
            "</MTextBox>",
            "</MDocument></cml>");

    /**
     * JUnit creates a fresh test instance for each test method by default, so each test gets its
     * own importer, and no state is carried from one test to the next.
     */
    private final DocumentImporter importer = new DocumentImporter();

    /**
     * Names the MRV format in the context, so these imports skip format recognition; only
     * recognizesMrvWithoutAForcedFormat uses a bare context to exercise recognition.
     */
    private static DocumentImporterContext asMrv() {
        return DocumentImporterContext.builder().asMRV().build();
    }

    @Test
    void recognizesMrvWithoutAForcedFormat() throws Exception {
        // The bare context names no format, so the importer must choose the MRV reader from the
        // XML content alone; finding both atoms in the first molecule shows that it did.
        ChemicalDocument document = importer.importDocument(METHYLAMMONIUM,
                DocumentImporterContext.builder().build());

        assertEquals(2, document.getMolecules().get(0).getAtoms().size());
    }

    @Test
    void importsAReactionWithItsArrow() throws Exception {
        ChemicalDocument document = importer.importDocument(OXIDATION, asMrv());

        // OXIDATION has one reaction whose reactantList and productList each hold one molecule, so
        // each side is expected to have size 1.
        Reaction reaction = document.getReactions().get(0);
        assertEquals(1, reaction.getReactants().size());
        assertEquals(1, reaction.getProducts().size());
        Molecule product = reaction.getProducts().get(0);
        // Bonds keep document order, so index 1 is b2; its order="2" in the product maps to
        // DOUBLE, while the reactant's b2 has order 1.
        assertEquals(BondType.DOUBLE, product.getBonds().get(1).getType());
        // In the attribute-array form the space-separated lists are paired by position, so the
        // third elementType entry, O, belongs to a3, which is atom index 2.
        assertEquals("O", product.getAtoms().get(2).getElement().getSymbol());
        // The arrow is not kept as a free graphic; it is looked up in the reaction display
        // properties by its reaction, and orElseThrow fails the test if none was attached.
        Arrow arrow = document.getDisplayProperties().getReactionDisplayProperties().getReactionArrow(reaction)
                .orElseThrow();
        // type="DEFAULT" in the arrow element is expected to map to a single-headed arrow.
        assertEquals(Arrow.ArrowType.SINGLE, arrow.getArrowType());
        // The head comes from x2/y2 (6.0) and the tail from x1/y1 (3.0), so the arrow points from
        // the first coordinate pair to the second.
        assertEquals(6.0, arrow.getHead().getLocation().getX(), 1e-9);
        assertEquals(3.0, arrow.getTail().getLocation().getX(), 1e-9);
    }

    @Test
    void importsAnSGroupOfAMolecule() throws Exception {
        ChemicalDocument document = importer.importDocument(SRU, asMrv());

        // The S-group is written as a nested molecule element with a role, yet the first molecule
        // still holds all four atoms, a1 to a4.
        Molecule molecule = document.getMolecules().get(0);
        assertEquals(4, molecule.getAtoms().size());
        assertEquals(1, molecule.getGroups().size());
        // getGroups() is a map; its one value is the SruSgroup, whose atomRefs "a2 a3" give it two
        // atoms.
        Group group = molecule.getGroups().values().iterator().next();
        assertEquals(2, group.getAtoms().size());
    }

    @Test
    void importsAnArrowAndATextBox() throws Exception {
        ChemicalDocument document = importer.importDocument(GRAPHICS, asMrv());

        // Both top-level objects become graphical elements in document order: the MPolyline first,
        // then the MTextBox.
        List<GraphicalElement> elements = document.getGraphicalElements();
        assertEquals(2, elements.size());
        // A two-point polyline with head attributes becomes an Arrow whose tail is the first
        // MPoint (x 0.0) and whose head is the second (x 4.0).
        Arrow arrow = assertInstanceOf(Arrow.class, elements.get(0));
        assertEquals(0.0, arrow.getTail().getLocation().getX(), 1e-9);
        assertEquals(4.0, arrow.getHead().getLocation().getX(), 1e-9);
        TextBox textBox = assertInstanceOf(TextBox.class, elements.get(1));
        assertEquals(TextBox.HorizontalAlignment.CENTER, textBox.getHorizontalAlignment().orElseThrow());
        // The CDATA markup is split into runs at the bold switches: {b} makes "heat" bold and
        // {nobold} turns bold off for ", 2 h". The leading {D ...} adds no text run, and both runs
        // carry a font.
        List<FormattedText> runs = textBox.getParagraphs().get(0).getTexts();
        assertEquals("heat", runs.get(0).getContent());
        assertTrue(runs.get(0).getFont().orElseThrow().isBold());
        assertEquals(", 2 h", runs.get(1).getContent());
        assertEquals(false, runs.get(1).getFont().orElseThrow().isBold());
    }

    @Test
    void keepsAChargeAngleWhenAnotherMoleculeFollows() throws Exception {
        // Adds a chargeAngle to the nitrogen and inserts a second molecule (one oxygen) before the
        // closing MChemicalStruct. The second target includes the two leading spaces of that line
        // in METHYLAMMONIUM, so both replacements depend on its exact text.
        String twoMolecules = METHYLAMMONIUM.replace("formalCharge=\"1\"", "formalCharge=\"1\" chargeAngle=\"90\"")
                .replace("  </MChemicalStruct>", "<molecule molID=\"m2\"><atomArray>"
                        + "<atom id=\"a1\" elementType=\"O\" x2=\"5\" y2=\"0\"/></atomArray></molecule></MChemicalStruct>");

        ChemicalDocument document = importer.importDocument(twoMolecules, asMrv());

        // The charge location is checked on atom index 1, the charged nitrogen of the first
        // molecule. The second molecule is read after it, so the angle must survive the reading of
        // the next molecule.
        assertEquals(2, document.getMolecules().size());
        assertTrue(document.getDisplayProperties().getAtomDisplayProperties()
                .getChargeLocation(document.getMolecules().get(0).getAtoms().get(1)).isPresent());
    }

    @Test
    void skipsAnMPropThatIsNotANumber() throws Exception {
        // An mprop whose value is not a number is expected to be passed over rather than fail the
        // import; the molecule after it is still read in full.
        ChemicalDocument document = importer.importDocument(
                METHYLAMMONIUM.replace("<MDocument>", "<MDocument><mprop name=\"scale\" value=\"big\"/>"), asMrv());

        assertEquals(2, document.getMolecules().get(0).getAtoms().size());
    }

    @Test
    void reportsMalformedMrv() {
        // Cutting just before </bondArray> leaves bondArray, molecule and every enclosing element
        // unclosed. The importer must report this as a FormatMismatchException instead of
        // returning a partial document.
        String truncated = METHYLAMMONIUM.substring(0, METHYLAMMONIUM.indexOf("</bondArray>"));

        assertThrows(FormatMismatchException.class, () -> importer.importDocument(truncated, asMrv()));
    }
}
