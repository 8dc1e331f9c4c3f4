/*
 * Extracts typed values from the ANTLR parse contexts of the JSON grammar for the model-building
 * listener. Every quoted-field lookup goes through one generic helper. That helper maps a stream
 * of attribute sub-contexts to their QUOTED token text, strips the surrounding quotes and keeps
 * the first candidate. A missing required field raises IllegalStateException, while an unknown
 * element label or bond type falls back to Carbon or SINGLE with a log entry. Start and end atoms
 * of a bond are resolved only against atoms already added to the given molecule, so referenced
 * atoms must be read before the bonds that use them.
 */
package com.beldetia.noam.importers.beldetia.json;

import com.beldetia.noam.generative.grammars.JSONParser;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.utility.ElementUtils;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Utility class to keep numerous context value calculators {@link ParserRuleContext} objects.
 * This class cannot be instantiated nor can it be sub classed.
 */
class ContextUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContextUtils.class);

    /**
     * Field names used only to build log and exception messages.
     */
    private static final String REF_ID = "reference id";
    private static final String ATOM_LABEL = "atom label";

    /**
     * Private constructor so the class is used only through its static helpers.
     */
    private ContextUtils() { }

    /**
     * The attribute list mixes attribute kinds; id() yields null for attributes that are not ids,
     * and the helper filters those out.
     */
    static String getRefIdFrom(JSONParser.MoleculeContext ctx) {
        return getQuotedFieldValue(ctx.moleculeAttributes().moleculeAttribute()
                                   .stream().map(JSONParser.MoleculeAttributeContext::id),
                                   JSONParser.IdContext::QUOTED,
                                   REF_ID, "molecule");

    }

    private static String getLabelFrom(JSONParser.AtomContext ctx) {
        return getQuotedFieldValue(ctx.atomAttributes().atomAttribute()
                                   .stream().map(JSONParser.AtomAttributeContext::label),
                                   JSONParser.LabelContext::QUOTED,
                                   ATOM_LABEL, "atom");
    }

    /**
     * Keeps the non-null value contexts, takes each one's QUOTED text and strips the quotes. For
     * example, attributes id "m1" and id "m2" give [m1, m2], log a warning and return "m1". An
     * empty list throws IllegalStateException. fieldName and elementName only shape the messages.
     */
    private static <T extends ParserRuleContext> String getQuotedFieldValue(Stream<T> valueStream,
                                                                            Function<T, TerminalNode> mapperToQuoted,
                                                                            String fieldName, String elementName) {
        List<String> valueCandidates = valueStream
                                        .filter(Objects::nonNull)
                                        .map(mapperToQuoted)
                                        .map(ParseTree::getText)
                                        .map(ContextUtils::stripQuoteMarks)
                                        .collect(Collectors.toList());
        if (valueCandidates.isEmpty()) {
            throw new IllegalStateException(String.format("No %s found for %s", fieldName, elementName));
        }
        if (valueCandidates.size() > 1) {
            LOGGER.warn("Multiple possible {}s found for {}: {}. Using the first",
                        fieldName, elementName, valueCandidates);
        }
        return valueCandidates.get(0);
    }

    /**
     * Drops the first and last character. The asserts check that they are double quotes only when
     * assertions are enabled. For example, "\"C\"" gives "C" and "\"\"" gives an empty string.
     * Input shorter than two characters throws StringIndexOutOfBoundsException.
     */
    static String stripQuoteMarks(String quoted) {
        assert "\"".equals(quoted.substring(0, 1));
        assert "\"".equals(quoted.substring(quoted.length() - 1));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * A NoSuchElementException from the symbol lookup is answered with Carbon, so the atom is
     * still created. Any other exception propagates.
     */
    static Element getElementFrom(JSONParser.AtomContext ctx) {
        String label = getLabelFrom(ctx);
        try {
            return ElementUtils.getElementForSymbol(label);
        } catch (NoSuchElementException e) {
            LOGGER.info("Label \"{}\" not found in periodic table. Atom instantiated as Carbon.", label);
            return ElementEnum.CARBON;
        }
    }

    static String getRefIdFrom(JSONParser.AtomContext ctx) {
        return getQuotedFieldValue(ctx.atomAttributes().atomAttribute()
                                   .stream().map(JSONParser.AtomAttributeContext::id),
                                   JSONParser.IdContext::QUOTED,
                                   REF_ID, "atom");
    }

    /**
     * The match is exact and case-sensitive, so "single" in lower case falls to the default branch
     * and yields SINGLE with a warning.
     */
    static BondType getBondTypeFrom(JSONParser.BondContext ctx) {
        String bondTypeString = getBondTypeStringFrom(ctx);
        switch (bondTypeString) {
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
            LOGGER.warn("Unknown bond type: \"{}\". Making bond SINGLE", bondTypeString);
            return BondType.SINGLE;
        }
    }

    private static String getBondTypeStringFrom(JSONParser.BondContext ctx) {
        return getQuotedFieldValue(ctx.bondAttributes().bondAttribute()
                                   .stream().map(JSONParser.BondAttributeContext::type),
                                   JSONParser.TypeContext::QUOTED,
                                   "type", "bond");
    }

    /**
     * The end atom is found by its reference id inside the molecule built so far; an unknown id
     * throws IllegalStateException.
     */
    static Atom getEndAtomFrom(JSONParser.BondContext ctx, Molecule molecule) {
        String endAtomRefId = getQuotedFieldValue(ctx.bondAttributes().bondAttribute()
                                                  .stream().map(JSONParser.BondAttributeContext::endAtom),
                                                  JSONParser.EndAtomContext::QUOTED,
                                                  REF_ID, "end atom for bond");
        return getAtom(endAtomRefId, molecule);
    }

    static Atom getStartAtomFrom(JSONParser.BondContext ctx, Molecule molecule) {
        String startAtomRefId = getQuotedFieldValue(ctx.bondAttributes().bondAttribute()
                                                    .stream().map(JSONParser.BondAttributeContext::startAtom),
                                                    JSONParser.StartAtomContext::QUOTED,
                                                    REF_ID, "start atom for bond");
        return getAtom(startAtomRefId, molecule);
    }

    /**
     * Linear scan comparing each atom's reference id with equals. No match throws; duplicates log
     * a warning and the first atom in the molecule's order wins.
     */
    private static Atom getAtom(String refId, Molecule molecule) {
        List<Atom> candidates = molecule.getAtoms()
                                            .stream()
                                            .filter(noamAtom -> noamAtom.getReferenceId().equals(refId))
                                            .collect(Collectors.toList());
        if (candidates.isEmpty()) {
            throw new IllegalStateException(String.format("No atom found with reference id \"%s\"", refId));
        }
        if (candidates.size() > 1) {
            LOGGER.warn("Multiple possible atoms found with reference id \"{}\". Using the first", refId);
        }
        return candidates.get(0);
    }

    static String getRefIdFrom(JSONParser.BondContext ctx) {
        return getQuotedFieldValue(ctx.bondAttributes().bondAttribute()
                                   .stream().map(JSONParser.BondAttributeContext::id),
                                   JSONParser.IdContext::QUOTED,
                                   REF_ID, "bond");
    }

    /**
     * A NUMBER token containing a dot is parsed as a double, otherwise as an int widened to
     * double, e.g. "3" gives 3.0 and "2.5" gives 2.5. A QUOTED token has its quotes stripped and
     * is then parsed as a double, e.g. "\"1.5\"" gives 1.5. NUMBER wins when both tokens are
     * present. Non-numeric text throws NumberFormatException.
     */
    static double calculateDoubleValue(TerminalNode numberNode, TerminalNode quotedNode) {
        if (null != numberNode) {
            if (numberNode.getText().contains(".")) {
                return Double.parseDouble(numberNode.getText());
            } else {
                return Integer.parseInt(numberNode.getText());
            }
        } else if (null != quotedNode) {
            return Double.parseDouble(ContextUtils.stripQuoteMarks(quotedNode.getText()));
        }
        throw new IllegalArgumentException("Right value must be either NUMBER or QUOTED.");
    }

}
