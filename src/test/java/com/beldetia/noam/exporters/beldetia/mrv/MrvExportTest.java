/*
 * Exports documents as MRV, parses the XML with the JDK's DOM parser and checks atoms, bonds,
 * charges, the wedge code, an abbreviation written as a superatom S-group, the display-defaults
 * header, locale-independent number formatting, formatted-text style switching, attachment points
 * and position-variation bonds. The export helper always uses the alanine and ethanol document and
 * checks the format name on the way; tests that need another document build and parse it inline.
 * Elements are looked up by their id attribute rather than by position.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import com.beldetia.noam.exporters.ExportFlavor;
import com.beldetia.noam.exporters.writers.StringBuilderDocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.text.FormattedText;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class MrvExportTest {

    /**
     * The format is asserted before exporting, so a builder that picks the wrong writer fails here
     * for every test using this helper.
     */
    private static Document export(DocumentExporterContext context) throws Exception {
        DocumentExporter exporter = new DocumentExporter(context);
        assertEquals("mrv", exporter.getFormat());
        byte[] mrv = exporter.export(ExportDocuments.alanineAndEthanol());
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(mrv));
    }

    /**
     * Scans the given elements in order; a missing id throws an AssertionError naming it, so the
     * test fails with a message instead of a NullPointerException.
     */
    private static Element byId(NodeList elements, String id) {
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (id.equals(element.getAttribute("id"))) {
                return element;
            }
        }
        throw new AssertionError("no element with id " + id);
    }

    @Test
    void writesAtomsChargesWedgeAndSuperatomGroup() throws Exception {
        Document mrv = export(DocumentExporterContext.builder().toMrv().build());

        NodeList atoms = mrv.getElementsByTagName("atom");
        NodeList bonds = mrv.getElementsByTagName("bond");
        // getElementsByTagName searches the whole document, so these counts cover both molecules:
        // 6 + 3 atoms and 5 + 2 bonds.
        assertEquals(9, atoms.getLength());
        assertEquals(7, bonds.getLength());
        assertEquals("N", byId(atoms, "a3").getAttribute("elementType"));
        assertEquals("1", byId(atoms, "a3").getAttribute("formalCharge"));
        assertEquals("-1", byId(atoms, "a6").getAttribute("formalCharge"));
        assertEquals("a2 a3", byId(bonds, "b2").getAttribute("atomRefs2"));
        // The DOWN bond is written as a bondStereo child with the text H.
        assertEquals("H", byId(bonds, "b2").getElementsByTagName("bondStereo").item(0).getTextContent());
        assertEquals("2", byId(bonds, "b4").getAttribute("order"));

        // The abbreviation is a nested molecule element with id g1, which is why the lookup
        // searches molecule tags.
        Element group = byId(mrv.getElementsByTagName("molecule"), "g1");
        assertEquals("SuperatomSgroup", group.getAttribute("role"));
        assertEquals("OH", group.getAttribute("title"));
        assertEquals("g1", byId(atoms, "a9").getAttribute("sgroupRef"));
    }

    @Test
    void writesDisplayDefaultsOnlyForThatFlavor() throws Exception {
        // The default flavour writes no MHead element, while WITH_DISPLAY_DEFAULTS writes exactly
        // one.
        assertEquals(0, export(DocumentExporterContext.builder().toMrv().build())
            .getElementsByTagName("MHead").getLength());
        Document withDefaults = export(
            DocumentExporterContext.builder().toMrv().withExportFlavor(ExportFlavor.WITH_DISPLAY_DEFAULTS).build());
        assertEquals(1, withDefaults.getElementsByTagName("MHead").getLength());
    }

    @Test
    void writesCoordinatesWithADotInAnyLocale() throws Exception {
        // The default locale is switched to German, whose decimal separator is a comma, and
        // restored in finally so later tests run under the original one; y = 1.5 must still come
        // out as 1.5000.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Document mrv = export(DocumentExporterContext.builder().toMrv().build());
            assertEquals("1.5000", byId(mrv.getElementsByTagName("atom"), "a3").getAttribute("y3"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void writesBoldAndItalicAgainAfterASectionWithoutFont() {
        FormattedText first = new FormattedText("CH");
        first.setFont(new NoamFont("Arial", true, true, 10));
        FormattedText third = new FormattedText("OH");
        third.setFont(new NoamFont("Arial", true, true, 10));
        StringBuilderDocumentWriter writer = new StringBuilderDocumentWriter();

        new FormattedTextExporter(List.of(first, new FormattedText("2"), third), writer).export();

        // The fontless middle section turns bold and italic off, the third section turns them on
        // again, and the font name and size are not written a second time.
        assertEquals("{font=Arial,bold,italic,size=10}CH{nobold,noitalic}2{bold,italic}OH", writer.toString());
    }

    @Test
    void writesOneAttachmentPointAttributeOnAGroupAtomOfAnRGroupMember() throws Exception {
        ChemicalDocument document = ExportDocuments.ethanolOnly();
        Molecule ethanol = document.getMolecules().get(0);
        // An R-group attachment point atom bonded to ethanol's first carbon is added to the
        // molecule before export.
        Atom point = DefaultComponentFactory.INSTANCE.createAtom("a10", ElementEnum.RGROUP_ATTACHMENTPOINT);
        point.setLocation(new Point(4, 0.75, 0));
        ethanol.addAtom(point);
        ethanol.addBond(DefaultComponentFactory.INSTANCE.createBond("b8", ethanol.getAtoms().get(0), point,
                BondType.SINGLE));

        byte[] mrv = new DocumentExporter(DocumentExporterContext.builder().toMrv().build()).export(document);
        NodeList atoms = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(mrv)).getElementsByTagName("atom");

        // Only ethanol is exported, so the written ids follow atom position: the oxygen, modelled
        // as a9, is found as a3 and carries its group reference g1 plus one attachmentPoint
        // attribute of 0.
        Element oxygen = byId(atoms, "a3");
        assertEquals("g1", oxygen.getAttribute("sgroupRef"));
        assertEquals("0", oxygen.getAttribute("attachmentPoint"));
    }

    @Test
    void writesTheCenterOfAPositionVariationBondAsAStarAtom() throws Exception {
        ChemicalDocument document = ExportDocuments.ethanolOnly();
        Molecule ethanol = document.getMolecules().get(0);
        Atom chlorine = DefaultComponentFactory.INSTANCE.createAtom("a10", ElementEnum.CHLORINE);
        chlorine.setLocation(new Point(6, 3, 0));
        ethanol.addAtom(chlorine);
        ethanol.addPositionVariationBond(DefaultComponentFactory.INSTANCE.createPositionVariationBond("b8",
                List.of(ethanol.getAtoms().get(0), ethanol.getAtoms().get(1)), List.of(chlorine), BondType.SINGLE));

        byte[] mrv = new DocumentExporter(DocumentExporterContext.builder().toMrv().build()).export(document);
        Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(mrv));

        // The position-variation bond becomes a molecule element whose id joins the bond id with
        // the model ids of its two centre atoms; its center attribute names an atom that must be
        // written as the star atom *.
        String center = byId(parsed.getElementsByTagName("molecule"), "b8_a7_a8").getAttribute("center");
        assertEquals("*", byId(parsed.getElementsByTagName("atom"), center).getAttribute("elementType"));
    }
}
