package com.beldetia.noam.importers.cambridgesoft.cdxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.noam.generative.grammars.CdxmlParser;
import com.beldetia.noam.generative.grammars.CdxmlParserBaseListener;
import com.beldetia.noam.parsers.cambridgesoft.cdxml.CdxmlParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.jupiter.api.Test;

/**
 * The CDXML grammar as the importer and its recognition module run it: through
 * {@link CdxmlParserFactory}, start rule {@code s}, the listener reading {@code value().QUOTED()}
 * and {@code section.TEXT()}.
 */
class CdxmlGrammarTest {

    static final String ETHANOL = """
        <?xml version="1.0" encoding="UTF-8" ?>
        <!DOCTYPE CDXML SYSTEM "cdxml.dtd" >
        <CDXML BondLength="14.40" LabelFont="3" LabelSize="10" LabelFace="96" color="0" bgcolor="1">
        <colortable>
        <color r="1" g="1" b="1"/>
        <color r="0" g="0" b="0"/>
        </colortable>
        <fonttable>
        <font id="3" charset="iso-8859-1" name="Arial"/>
        </fonttable>
        <page id="1" BoundingBox="0 0 540 720">
        <fragment id="2" BoundingBox="100 100 140 120">
        <n id="3" p="100 110" Z="1"/>
        <n id="4" p="112.47 102.80" Z="2"/>
        <n id="5" p="124.94 110" Z="3" Element="8" NumHydrogens="1"><t p="121.33 113.70" LabelJustification="Left"><s font="3" size="10" face="96">OH</s></t></n>
        <b id="6" Z="4" B="3" E="4"/>
        <b id="7" Z="5" B="4" E="5"/>
        </fragment>
        </page>
        </CDXML>
        """;

    static final String CHLOROACETONITRILE = """
        <?xml version="1.0" encoding="UTF-8" ?>
        <CDXML BondLength="14.40">
        <page id="10">
        <fragment id="11">
        <n id="12" p="50 50"/>
        <n id="13" p="64.4 50"/>
        <n id="14" p="78.8 50" Element="7"/>
        <n id="15" p="40 60" Element="17" Charge="0"/>
        <b id="16" B="12" E="13"/>
        <b id="17" B="13" E="14" Order="3"/>
        <b id="18" B="12" E="15"/>
        </fragment>
        <graphic id="19" BoundingBox="10 10 30 30" GraphicType="Line"/>
        <t id="20" p="10 90"><s font="3" size="10">chloroacetonitrile &amp; more</s></t>
        </page>
        </CDXML>
        """;

    /** Collects what the model build listener reads from atoms, bonds, lines and text sections. */
    private static final class Collector extends CdxmlParserBaseListener {
        final List<String> atoms = new ArrayList<>();
        final List<String> bonds = new ArrayList<>();
        final List<String> sections = new ArrayList<>();
        int lines;
        int colors;

        @Override
        public void enterN(CdxmlParser.NContext ctx) {
            atoms.add("C");
        }

        @Override
        public void enterElement(CdxmlParser.ElementContext ctx) {
            atoms.set(atoms.size() - 1, ctx.value().QUOTED().getText());
        }

        @Override
        public void enterBond(CdxmlParser.BondContext ctx) {
            bonds.add("1");
        }

        @Override
        public void enterB(CdxmlParser.BContext ctx) {
            bonds.set(bonds.size() - 1, bonds.get(bonds.size() - 1) + ":" + ctx.value().QUOTED().getText());
        }

        @Override
        public void enterE(CdxmlParser.EContext ctx) {
            bonds.set(bonds.size() - 1, bonds.get(bonds.size() - 1) + "-" + ctx.value().QUOTED().getText());
        }

        @Override
        public void enterOrder(CdxmlParser.OrderContext ctx) {
            bonds.set(bonds.size() - 1, ctx.value().QUOTED().getText() + bonds.get(bonds.size() - 1).substring(1));
        }

        @Override
        public void enterSection(CdxmlParser.SectionContext ctx) {
            sections.add(ctx.TEXT() == null ? "" : ctx.TEXT().getText());
        }

        @Override
        public void enterLine(CdxmlParser.LineContext ctx) {
            lines++;
        }

        @Override
        public void enterColortableColor(CdxmlParser.ColortableColorContext ctx) {
            colors++;
        }
    }

    private static Collector walk(String cdxml) {
        Collector collector = new Collector();
        new ParseTreeWalker().walk(collector, new CdxmlParserFactory().getStartedParser(cdxml));
        return collector;
    }

    @Test
    void readsAtomsBondsAndLabelsOfTwoDocuments() {
        Collector ethanol = walk(ETHANOL);
        assertEquals(List.of("C", "C", "8"), ethanol.atoms);
        assertEquals(List.of("1:3-4", "1:4-5"), ethanol.bonds);
        assertEquals(List.of("OH"), ethanol.sections);
        assertEquals(2, ethanol.colors);

        Collector nitrile = walk(CHLOROACETONITRILE);
        assertEquals(List.of("C", "C", "7", "17"), nitrile.atoms);
        assertEquals(List.of("1:12-13", "3:13-14", "1:12-15"), nitrile.bonds);
        assertEquals(1, nitrile.lines);
        assertEquals(List.of("chloroacetonitrile &amp; more"), nitrile.sections);
    }

    @Test
    void recognizesCdxmlAndRejectsTruncatedOrOtherInput() {
        CdxmlParserFactory factory = new CdxmlParserFactory();
        assertTrue(factory.recognize(ETHANOL));
        String truncated = ETHANOL.substring(0, ETHANOL.indexOf("E=\"5\""));
        assertFalse(new CdxmlParserFactory().recognize(truncated));
        // the start rule carries the error, so the model build listener's enterS rejects the input
        assertNotNull(new CdxmlParserFactory().getStartedParser(truncated).exception);
        assertNull(new CdxmlParserFactory().getStartedParser(ETHANOL).exception);
        assertFalse(new CdxmlParserFactory().recognize("<cml><MDocument/></cml>"));
        assertFalse(new CdxmlParserFactory().recognize("CCO"));
    }
}
