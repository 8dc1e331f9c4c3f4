/*
 * Exports documents as CDXML and parses the XML with the JDK's DOM parser to check fragments,
 * nodes, bonds, charges, the wedge and the downward y axis, the uniqueness of every id, radical
 * mapping, the two export flavours, and brackets and arrows written as graphics. The parse helper
 * turns off loading of an external DTD and returns the root element. The children helper walks
 * only direct children, so counts taken with it see a page's fragments or a fragment's own nodes
 * and bonds, while getElementsByTagName is used where any depth is wanted.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.exporters.CommonParameter;
import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import com.beldetia.noam.exporters.ExportFlavor;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

class CdxmlExportTest {

    @Test
    void writesFragmentsWithNodesBondsChargesAndWedge() throws Exception {
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toCdxml().build());
        Element cdxml = parse(exporter.export(ExportDocuments.alanineAndEthanol()));

        assertEquals("cdxml", exporter.getFormat());
        assertEquals("CDXML", cdxml.getTagName());
        assertEquals("28.0", cdxml.getAttribute("BondLength"));
        List<Element> fragments = children(children(cdxml, "page").get(0), "fragment");
        assertEquals(2, fragments.size());

        Element alanine = fragments.get(0);
        List<Element> nodes = children(alanine, "n");
        List<Element> bonds = children(alanine, "b");
        assertEquals(6, nodes.size());
        assertEquals(5, bonds.size());
        // carbon is the default element and is left out; N+ and O- carry their charges
        assertFalse(nodes.get(1).hasAttribute("Element"));
        // Element holds the atomic number, 7 for nitrogen and 8 for oxygen.
        assertEquals("7", nodes.get(2).getAttribute("Element"));
        assertEquals("1", nodes.get(2).getAttribute("Charge"));
        assertEquals("8", nodes.get(5).getAttribute("Element"));
        assertEquals("-1", nodes.get(5).getAttribute("Charge"));
        // Node 4 is a5, the neutral double-bonded oxygen.
        assertFalse(nodes.get(4).hasAttribute("Charge"));
        // the hashed wedge starts at the stereo centre and points to N
        Element wedge = bonds.get(1);
        // B and E reference node ids, so the bond's begin and end are compared through the ids of
        // nodes 1 and 2.
        assertEquals(nodes.get(1).getAttribute("id"), wedge.getAttribute("B"));
        assertEquals(nodes.get(2).getAttribute("id"), wedge.getAttribute("E"));
        assertEquals("WedgedHashBegin", wedge.getAttribute("Display"));
        // Bond 3 is b4, the C=O double bond; a plain single bond such as b1 gets no Display
        // attribute.
        assertEquals("2", bonds.get(3).getAttribute("Order"));
        assertFalse(bonds.get(0).hasAttribute("Display"));
        // y grows downwards in CDXML: N (model y 1.5) is above the stereo centre (model y 0)
        assertTrue(y(nodes.get(2)) < y(nodes.get(1)));

        Element ethanol = fragments.get(1);
        assertEquals(3, children(ethanol, "n").size());
        assertEquals(2, children(ethanol, "b").size());
        // Checked over the whole tree, so a node id reused between the two fragments would fail.
        assertIdsAreUnique(cdxml);
    }

    /**
     * Walks every descendant element; getAttribute returns an empty string for an element with no
     * id, and those are skipped.
     */
    private static void assertIdsAreUnique(Element cdxml) {
        List<String> ids = new ArrayList<>();
        NodeList all = cdxml.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            String id = ((Element) all.item(i)).getAttribute("id");
            if (!id.isEmpty()) {
                assertFalse(ids.contains(id), "duplicate id " + id);
                ids.add(id);
            }
        }
    }

    @Test
    void regeneratedIdsAreUnique() throws Exception {
        ChemicalDocument document = ExportDocuments.alanineAndEthanol();
        Molecule alanine = document.getMolecules().get(0);
        // The repeating unit and its bracket add bracket and graphic elements with ids of their
        // own, so with REGENERATE_IDS set the uniqueness check covers more than nodes and bonds.
        RepeatingUnit unit = alanine.createGroup("g9", RepeatingUnit.class);
        unit.addAtom(alanine.getAtoms().get(0));
        unit.setRepetitionLabel("n");
        document.getCustomDisplayProperties().addBracket(unit, DefaultGraphicalElementFactory.INSTANCE.createBracket("br1",
                new Bounds(new Point(-2, 1), new Point(-1, -1)), Bracket.BracketType.SQUARE, Bracket.BracketOrientation.DOUBLE));
        Element cdxml = parse(new DocumentExporter(DocumentExporterContext.builder().toCdxml()
                .withParameters(CommonParameter.REGENERATE_IDS).build()).export(document));
        assertIdsAreUnique(cdxml);
    }

    @Test
    void trivalentRadicalsAreWrittenAsDoublets() throws Exception {
        // three radical electrons are an odd count, never a singlet; CDXML has no quartet value
        for (RadicalCenter radical : List.of(RadicalCenter.TRIVALENT, RadicalCenter.TRIVALENT_DOUBLET,
                RadicalCenter.TRIVALENT_QUARTET)) {
            ChemicalDocument document = ExportDocuments.ethanolOnly();
            document.getMolecules().get(0).getAtoms().get(0).setRadical(radical);
            // Ethanol is the only fragment, so the first n element in the output is the carbon
            // that was given the radical.
            Element node = (Element) parse(new DocumentExporter(DocumentExporterContext.builder().toCdxml().build())
                    .export(document)).getElementsByTagName("n").item(0);
            // The radical's name is the failure message, so a failure shows which of the three
            // values broke.
            assertEquals("Doublet", node.getAttribute("Radical"), radical.name());
        }
    }

    @Test
    void chemicalContentOnlyLeavesOutDisplayAttributes() throws Exception {
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toCdxml()
                .withExportFlavor(ExportFlavor.CHEMICAL_CONTENT_ONLY).build());
        Element cdxml = parse(exporter.export(ExportDocuments.ethanolOnly()));

        // CHEMICAL_CONTENT_ONLY leaves the root with no attributes at all, bond length included,
        // yet all three nodes are still written.
        assertEquals(0, cdxml.getAttributes().getLength());
        assertEquals(3, cdxml.getElementsByTagName("n").getLength());
    }

    @Test
    void displayDefaultsFillTheCopyAndLeaveTheDocument() throws Exception {
        ChemicalDocument document = ExportDocuments.ethanolOnly();
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toCdxml()
                .withExportFlavor(ExportFlavor.WITH_DISPLAY_DEFAULTS).build());
        Element cdxml = parse(exporter.export(document));

        assertEquals("28.0", cdxml.getAttribute("BondLength"));
        // The bond length comes from the defaults while the document's journal style stays empty,
        // so the defaults are applied without changing the document passed in.
        assertTrue(document.getDisplayProperties().getJournalStyle().isEmpty());
        assertEquals(1, cdxml.getElementsByTagName("fragment").getLength());
    }

    @Test
    void bracketsOfRepeatingUnitsAndGraphicsAreWrittenAndReferenced() throws Exception {
        ChemicalDocument document = ExportDocuments.alanineAndEthanol();
        GraphicalElementFactory graphics = DefaultGraphicalElementFactory.INSTANCE;
        document.addGraphicalElement(graphics.createArrow("ar1", new ArrowEnding(new Point(3, 0)),
                new ArrowEnding(new Point(4, 0)), Arrow.ArrowType.SINGLE));
        Molecule alanine = document.getMolecules().get(0);
        RepeatingUnit unit = alanine.createGroup("g9", RepeatingUnit.class);
        unit.addAtom(alanine.getAtoms().get(0));
        unit.setRepetitionLabel("n");
        // The bracket is tied to the repeating unit through the custom display properties, with
        // the methyl carbon as the unit's only atom.
        document.getCustomDisplayProperties().addBracket(unit, graphics.createBracket("br1",
                new Bounds(new Point(-2, 1), new Point(-1, -1)), Bracket.BracketType.SQUARE, Bracket.BracketOrientation.DOUBLE));

        Element page = children(parse(new DocumentExporter(DocumentExporterContext.builder().toCdxml().build())
                .export(document)), "page").get(0);

        List<Element> graphicElements = children(page, "graphic");
        List<String> graphicIds = graphicElements.stream().map(graphic -> graphic.getAttribute("id")).toList();
        // The arrow is written as a Line graphic with a FullHead arrow type.
        assertTrue(graphicElements.stream().anyMatch(graphic -> "Line".equals(graphic.getAttribute("GraphicType"))
                && "FullHead".equals(graphic.getAttribute("ArrowType"))));
        Element group = children(page, "bracketedgroup").get(0);
        Element methyl = children(children(page, "fragment").get(0), "n").get(0);
        // The bracketed group refers to the unit's atoms by node id; with one atom the attribute
        // is that single id.
        assertEquals(methyl.getAttribute("id"), group.getAttribute("BracketedObjectIDs"));
        List<Element> attachments = children(group, "bracketattachment");
        assertEquals(2, attachments.size());
        // Each of the two attachments must point to a graphic written on the same page.
        attachments.forEach(attachment -> assertTrue(graphicIds.contains(attachment.getAttribute("GraphicID"))));
        assertEquals("SRU", graphicElements.stream().filter(g -> "Bracket".equals(g.getAttribute("GraphicType")))
                .findFirst().orElseThrow().getAttribute("BracketUsage"));
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Stops the parser from fetching an external DTD named in a DOCTYPE, so parsing needs no
        // file or network access; the feature name is one understood by the JDK's Xerces-based
        // parser.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return document.getDocumentElement();
    }

    /**
     * Collects direct element children with exactly the given tag, in document order; text nodes
     * and deeper elements are ignored, unlike getElementsByTagName.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element element && element.getTagName().equals(name)) {
                result.add(element);
            }
        }
        return result;
    }

    private static double y(Element node) {
        // The p attribute holds x and y separated by a space; this takes y, so an attribute
        // without a space throws ArrayIndexOutOfBoundsException.
        return Double.parseDouble(node.getAttribute("p").split(" ")[1]);
    }
}
