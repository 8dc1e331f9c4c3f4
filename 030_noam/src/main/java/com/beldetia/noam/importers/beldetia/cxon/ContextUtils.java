/*
 * Reads typed values out of CXON parse-tree contexts for molecules, atoms, bonds, sections, text
 * boxes, alignments and per-atom display instructions. Most getters stream an attribute list and
 * map each entry to the one field they want. A shared collector then drops entries of other kinds,
 * strips the surrounding double quotes and keeps the first match. Required fields go through the
 * throwing variant, and optional ones such as colors through the Optional variant. Bond endpoints
 * are resolved against a molecule, so its atoms must already be registered under their reference
 * ids before bonds are read.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.generative.grammars.CXONParser;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.utility.ElementUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Utility class to get specific parts from {@linkplain ParserRuleContext} and
 * its subrules (sections, attributes, etc).
 */
class ContextUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContextUtils.class);

    /**
     * The field and element names below are used only to fill log and exception messages; for
     * example, REF_ID with ATOM gives "No reference id found for atom".
     */
    private static final String REF_ID = "reference id";
    private static final String ATOM_LABEL = "label";
    private static final String NATURE = "nature";
    private static final String TEXT = "text";
    private static final String COLOR = "color";
    private static final String MOLECULE = "molecule";
    private static final String ATOM = "atom";
    private static final String SECTION = "section";
    private static final String TEXTBOX = "text box";
    private static final String END_ATOM = "end atom for bond";
    private static final String START_ATOM = "start atom for bond";
    private static final String BOND = "bond";

    /**
     * Element name used in messages for instruction parts that set display properties on a single
     * atom.
     */
    private static final String CUSTOMIZED_ATOM_DISPLAY_PROPERTY = "individual atom display property";

    private ContextUtils() {
    }

    /**
     * Reads the molecule's quoted id attribute. It throws IllegalStateException if there is none,
     * and uses the first with a warning if there are several.
     */
    static String getRefIdFrom(CXONParser.MoleculeContext ctx) {
        return getQuotedFieldValue(
            ctx.moleculeAttributes().moleculeAttribute().stream().map(CXONParser.MoleculeAttributeContext::id),
            CXONParser.IdContext::QUOTED, REF_ID, MOLECULE
        );
    }

    private static String getLabelFrom(CXONParser.AtomContext ctx) {
        return getQuotedFieldValue(
            ctx.atomAttributes().atomAttribute().stream().map(CXONParser.AtomAttributeContext::label),
            CXONParser.LabelContext::QUOTED, ATOM_LABEL, ATOM
        );
    }

    /**
     * Required-field variant: it delegates collection to getOptionalQuotedFieldValue and turns an
     * empty result into an IllegalStateException naming the field and the element.
     */
    private static <T extends ParserRuleContext> String getQuotedFieldValue(
        Stream<T> valueStream, Function<T, TerminalNode> mapperToQuoted, String fieldName, String elementName) {

        Optional<String> opt = getOptionalQuotedFieldValue(valueStream, mapperToQuoted, fieldName, elementName);
        return opt.orElseThrow(
            () -> new IllegalStateException(String.format("No %s found for %s", fieldName, elementName))
        );
    }

    private static <T extends ParserRuleContext> Optional<String> getOptionalQuotedFieldValue(
        Stream<T> valueStream, Function<T, TerminalNode> mapperToQuoted, String fieldName, String elementName) {

        // An attribute list mixes kinds, and the generated accessor (e.g.
        // AtomAttributeContext::label) yields null for entries of another kind, so nulls are
        // filtered out before the QUOTED token is read. For attributes id "a1", label "C", id
        // "a2", an id lookup collects ["a1", "a2"].
        List<String> valueCandidates = valueStream.filter(Objects::nonNull)
            .map(mapperToQuoted)
            .map(ParseTree::getText)
            .map(ContextUtils::stripQuoteMarks)
            .collect(Collectors.toList());

        if (valueCandidates.isEmpty()) {
            return Optional.empty();
        }

        // Duplicates do not fail: with ["a1", "a2"] a warning is logged and "a1" is returned.
        if (valueCandidates.size() > 1) {
            LOGGER.warn(
                "Multiple possible {}s found for {}: {}. Using the first",
                fieldName, elementName, valueCandidates
            );
        }

        return Optional.of(valueCandidates.get(0));
    }

    /**
     * Single-token variant for rules that hold one QUOTED token: null text gives empty, and any
     * other text is unquoted.
     */
    static Optional<String> getQuotedFieldValue(String text) {
        if (text == null) {
            return Optional.empty();
        }
        return Optional.of(stripQuoteMarks(text));
    }

    /**
     * Removes the first and last characters. The quote checks run only with assertions enabled, so
     * without them any string of two or more characters loses its ends; for example, "\"red\""
     * becomes "red".
     */
    static String stripQuoteMarks(String quoted) {
        assert "\"".equals(quoted.substring(0, 1));
        assert "\"".equals(quoted.substring(quoted.length() - 1));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Resolves by label symbol first, then by nature, and falls back to carbon with a warning.
     * Nature is only read and resolved when the label does not resolve. An atom with no nature
     * attribute therefore throws only when its label does not resolve.
     */
    static Element getElementFrom(CXONParser.AtomContext ctx) {
        // The label is required, so a missing label throws IllegalStateException before any
        // fallback is tried.
        String label = getLabelFrom(ctx);
        return ElementUtils.resolveElementBySymbol(label)
            .orElseGet(() -> {
                String nature = getNature(ctx);
                return resolveElementByNature(nature).orElseGet(() -> {
                    LOGGER.warn("Element couldn't be resolved by label '{}' (or nature '{}')", label, nature);
                    return ElementEnum.CARBON;
                });
            });
    }

    /**
     * Matches the exact, case-sensitive enum constant name of each element's atom nature. It takes
     * the first element, in ElementEnum declaration order, whose nature matches.
     */
    private static Optional<ElementEnum> resolveElementByNature(String nature) {
        Objects.requireNonNull(nature, "Element nature cannot be null");

        return Arrays.stream(ElementEnum.values())
            .filter(element -> element.getAtomNature().name().equals(nature))
            .findFirst();
    }

    static String getNature(CXONParser.AtomContext ctx) {
        return getQuotedFieldValue(
            ctx.atomAttributes().atomAttribute().stream().map(CXONParser.AtomAttributeContext::nature),
            CXONParser.NatureContext::QUOTED, NATURE, ATOM
        );
    }

    /**
     * Text is required, so a section without a text attribute throws IllegalStateException.
     */
    static String getSectionContent(CXONParser.SectionContext ctx) {
        return getQuotedFieldValue(
            ctx.sectionAttributes().sectionAttribute().stream().map(CXONParser.SectionAttributeContext::text),
            CXONParser.TextContext::QUOTED, TEXT, SECTION
        );
    }

    /**
     * Color is optional: no color attribute gives empty; otherwise the unquoted string is handed
     * unchanged to the Color constructor.
     */
    static Optional<Color> getSectionColor(CXONParser.SectionContext ctx) {
        Optional<String> colorOpt = getOptionalQuotedFieldValue(
            ctx.sectionAttributes().sectionAttribute().stream().map(CXONParser.SectionAttributeContext::color),
            CXONParser.ColorContext::QUOTED, COLOR, SECTION
        );
        return colorOpt.map(Color::new);
    }

    static Optional<Color> getTextBoxDefaultColor(CXONParser.GraphicalObjectContext ctx) {
        Optional<String> colorOpt = getOptionalQuotedFieldValue(
            ctx.graphicalObjectAttributes().graphicalObjectAttribute().stream()
                .map(CXONParser.GraphicalObjectAttributeContext::color),
            CXONParser.ColorContext::QUOTED, COLOR, TEXTBOX
        );
        return colorOpt.map(Color::new);
    }

    static String getRefIdFrom(CXONParser.AtomContext ctx) {
        return getQuotedFieldValue(
            ctx.atomAttributes().atomAttribute().stream().map(CXONParser.AtomAttributeContext::id),
            CXONParser.IdContext::QUOTED, REF_ID, ATOM
        );
    }

    /**
     * Matching is exact and case-sensitive, so "single" or an unlisted name falls to the default
     * and becomes SINGLE with a warning instead of failing. Only a missing type attribute throws.
     */
    static BondType getBondTypeFrom(CXONParser.BondContext ctx) {
        String bondType = getBondTypeStringFrom(ctx);
        switch (bondType) {
            case "SINGLE":
                return BondType.SINGLE;
            case "DOUBLE":
                return BondType.DOUBLE;
            case "TRIPLE":
                return BondType.TRIPLE;
            case "AROMATIC":
                return BondType.AROMATIC;
            case "UP":
                return BondType.UP;
            case "DOWN":
                return BondType.DOWN;
            case "UP_OR_DOWN":
                return BondType.UP_OR_DOWN;
            case "COORDINATE":
                return BondType.COORDINATE;
            case "ANY":
                return BondType.ANY;
            default:
                LOGGER.warn("Unknown bond type: \"{}\". Making bond SINGLE", bondType);
                return BondType.SINGLE;
        }
    }

    private static String getBondTypeStringFrom(CXONParser.BondContext ctx) {
        return getQuotedFieldValue(
            ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::type),
            CXONParser.TypeContext::QUOTED, "type", BOND
        );
    }

    /**
     * The end atom's reference id is looked up in the given molecule, so that atom must have been
     * added to it first. An unknown id throws IllegalStateException from getAtom.
     */
    static NOAMAtom getEndAtomFrom(CXONParser.BondContext ctx, NOAMMolecule molecule) {
        String endAtomRefId = getQuotedFieldValue(
            ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::endAtom),
            CXONParser.EndAtomContext::QUOTED, REF_ID, END_ATOM
        );
        return getAtom(endAtomRefId, molecule);
    }

    static NOAMAtom getStartAtomFrom(CXONParser.BondContext ctx, NOAMMolecule molecule) {
        String startAtomRefId = getQuotedFieldValue(
            ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::startAtom),
            CXONParser.StartAtomContext::QUOTED, REF_ID, START_ATOM
        );
        return getAtom(startAtomRefId, molecule);
    }

    private static NOAMAtom getAtom(String refId, NOAMMolecule molecule) {
        return molecule.findAtom(refId).orElseThrow(
            () -> new IllegalStateException(String.format("No atom found with reference id \"%s\"", refId))
        );
    }

    static String getRefIdFrom(CXONParser.BondContext ctx) {
        return getQuotedFieldValue(
            ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::id),
            CXONParser.IdContext::QUOTED, REF_ID, BOND);
    }

    /**
     * Text containing a dot is parsed as a double, and anything else as an int widened to double.
     * For example, "3.5" gives 3.5 and "12" gives 12.0, while integer text outside the int range
     * throws NumberFormatException.
     */
    static double calculateDoubleValue(TerminalNode numberNode) {
        Objects.requireNonNull(numberNode);

        if (numberNode.getText().contains(".")) {
            return Double.parseDouble(numberNode.getText());
        } else {
            return Integer.parseInt(numberNode.getText());
        }
    }

    static Optional<NOAMTextBox.HorizontalAlignment> getHorizontalAlignment(CXONParser.AlignContext ctx) {
        Optional<String> alignOpt = getQuotedFieldValue(ctx.QUOTED().getText());
        return alignOpt.map(ContextUtils::convertToHorizontalAlignment);
    }

    /**
     * Matching is case-insensitive through toUpperCase, so "left" maps to LEFT. Unlike bond types,
     * an unknown value throws IllegalArgumentException instead of falling back.
     */
    private static NOAMTextBox.HorizontalAlignment convertToHorizontalAlignment(String s) {
        switch (s.toUpperCase()) {
            case "CENTER":
                return NOAMTextBox.HorizontalAlignment.CENTER;
            case "LEFT":
                return NOAMTextBox.HorizontalAlignment.LEFT;
            case "RIGHT":
                return NOAMTextBox.HorizontalAlignment.RIGHT;
            default:
                throw new IllegalArgumentException("Unknown horizontal alignment: " + s);
        }
    }

    static Optional<NOAMTextBox.VerticalAlignment> getVerticalAlignment(CXONParser.VerticalAlignContext ctx) {
        Optional<String> alignOpt = getQuotedFieldValue(ctx.QUOTED().getText());
        return alignOpt.map(ContextUtils::convertToVerticalAlignment);
    }

    /**
     * Same scheme as horizontal alignment: "top" maps to TOP, and an unknown value throws
     * IllegalArgumentException.
     */
    private static NOAMTextBox.VerticalAlignment convertToVerticalAlignment(String s) {
        switch (s.toUpperCase()) {
            case "MIDDLE":
                return NOAMTextBox.VerticalAlignment.MIDDLE;
            case "TOP":
                return NOAMTextBox.VerticalAlignment.TOP;
            case "BOTTOM":
                return NOAMTextBox.VerticalAlignment.BOTTOM;
            default:
                throw new IllegalArgumentException("Unknown vertical alignment: " + s);
        }
    }

    /**
     * Reads the id straight from the instruction parts rather than from a nested attribute list. A
     * missing id throws, and if there are several ids the first is used.
     */
    public static String getRefIdFrom(CXONParser.AtomDisplayPropertyInstructionPartsContext ctx) {
        return getQuotedFieldValue(
            ctx.atomDisplayPropertyInstructionPart().stream()
                .map(CXONParser.AtomDisplayPropertyInstructionPartContext::id),
            CXONParser.IdContext::QUOTED, REF_ID,
            CUSTOMIZED_ATOM_DISPLAY_PROPERTY
        );
    }

    /**
     * Optional per-atom color override: an absent color gives empty; otherwise the unquoted string
     * feeds the Color constructor.
     */
    public static Optional<Color> getIndividulaAtomColor(CXONParser.AtomDisplayPropertyInstructionPartsContext ctx) {
        Optional<String> optColorStr = getOptionalQuotedFieldValue(
            ctx.atomDisplayPropertyInstructionPart().stream()
                .map(CXONParser.AtomDisplayPropertyInstructionPartContext::color),
            CXONParser.ColorContext::QUOTED, COLOR,
            CUSTOMIZED_ATOM_DISPLAY_PROPERTY
        );

        return optColorStr.map(Color::new);
    }
}
