/*
 * Static helpers that read quoted attribute values out of CXON parse-tree contexts for molecules,
 * reactions, atoms, bonds and customized atom display properties, and turn some of them into model
 * values. Each getter streams the context's attribute list, maps every entry to the wanted
 * sub-rule and passes the result to getOptionalQuotedFieldValue, which keeps present entries,
 * strips the quote marks and returns the first one. Required fields go through
 * getQuotedFieldValue, which throws IllegalStateException when nothing is found. Element, bond
 * type and color fall back to carbon, SINGLE or an empty Optional, while bond end atoms must
 * already be in the given molecule.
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
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.graphical.Color;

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

@Deprecated
class ContextUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContextUtils.class);

    /**
     * These names are used only to build log and exception messages, so changing them alters
     * wording but never parsing.
     */
    private static final String REF_ID = "reference id";
    private static final String ATOM_LABEL = "label";
    private static final String NATURE = "nature";
    private static final String COLOR = "color";
    private static final String MOLECULE = "molecule";
    private static final String REACTION = "reaction";
    private static final String ATOM = "atom";
    private static final String END_ATOM = "end atom for bond";
    private static final String START_ATOM = "start atom for bond";
    private static final String BOND = "bond";
    private static final String CUSTOMIZED_ATOM_DISPLAY_PROPERTY = "individual atom display property";

    private ContextUtils() {
    }

    /**
     * Throws IllegalStateException when the molecule has no id attribute, and logs a warning and
     * keeps the first id when it has several.
     */
    static String getRefIdFrom(final CXONParser.MoleculeContext ctx) {
        return getQuotedFieldValue(
                ctx.moleculeAttributes().moleculeAttribute().stream().map(CXONParser.MoleculeAttributeContext::id),
                CXONParser.IdContext::QUOTED,
                REF_ID,
                MOLECULE
        );
    }


    static String getRefIdFrom(final CXONParser.ReactionContext ctx) {
        return getQuotedFieldValue(
                ctx.reactionAttributes().reactionAttribute().stream().map(CXONParser.ReactionAttributeContext::id),
                CXONParser.IdContext::QUOTED,
                REF_ID,
                REACTION
        );
    }

    private static String getLabelFrom(final CXONParser.AtomContext ctx) {
        return getQuotedFieldValue(
                ctx.atomAttributes().atomAttribute().stream().map(CXONParser.AtomAttributeContext::label),
                CXONParser.LabelContext::QUOTED,
                ATOM_LABEL,
                ATOM
        );
    }

    /**
     * Turns an empty result into an exception with a message such as "No label found for atom", so
     * callers get either a non-null string or a failure.
     */
    private static <T extends ParserRuleContext> String getQuotedFieldValue(Stream<T> valueStream,
                                                                            Function<T, TerminalNode> mapperToQuoted,
                                                                            String fieldName,
                                                                            String elementName) {
        Optional<String> opt = getOptionalQuotedFieldValue(valueStream, mapperToQuoted, fieldName, elementName);
        return opt.orElseThrow(() -> new IllegalStateException(String.format("No %s found for %s", fieldName, elementName)));
    }

    /**
     * A single attribute list mixes all attribute kinds, so the mapper yields a null child for
     * entries of another kind, and these nulls are dropped before the quoted token is read.
     */
    private static <T extends ParserRuleContext> Optional<String> getOptionalQuotedFieldValue(Stream<T> valueStream,
                                                                                              Function<T, TerminalNode> mapperToQuoted,
                                                                                              String fieldName,
                                                                                              String elementName) {
        // For the attributes id "a1", label "C", id "a2", mapping by id gives the candidates [a1,
        // a2].
        List<String> valueCandidates = valueStream.filter(Objects::nonNull)
                .map(mapperToQuoted)
                .map(ParseTree::getText)
                .map(ContextUtils::stripQuoteMarks)
                .collect(Collectors.toList());

        if (valueCandidates.isEmpty()) {
            return Optional.empty();
        }

        // Duplicates are tolerated rather than rejected: with [a1, a2] a warning lists both and
        // "a1" is returned.
        if (valueCandidates.size() > 1) {
            LOGGER.warn("Multiple possible {}s found for {}: {}. Using the first", fieldName, elementName, valueCandidates);
        }
        return Optional.of(valueCandidates.get(0));
    }

    /**
     * Expects the token text to start and end with a double quote, so "\"C1\"" becomes "C1"; the
     * asserts check this only when assertions are enabled.
     */
    private static String stripQuoteMarks(final String quoted) {
        assert "\"".equals(quoted.substring(0, 1));
        assert "\"".equals(quoted.substring(quoted.length() - 1));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * The nature is read only when the label does not resolve. An atom without a nature therefore
     * throws only when its label alone does not resolve.
     */
    static Element getElementFrom(final CXONParser.AtomContext ctx) {
        String label = getLabelFrom(ctx);

        // Falls back to the nature only when the label is not a known symbol, then to carbon
        return new ElementEnumRetrieverService().resolveElementBySymbol(label)
                .orElseGet(() -> {
                    // Called only inside the fallback, so a missing nature attribute throws here
                    // and not when the label already resolves.
                    String nature = getNature(ctx);
                    return resolveElementByNature(nature).orElseGet(() -> {
                        LOGGER.warn("Element couldn't be resolved by label '{}' (or nature '{}')", label, nature);
                        // Carbon is the last resort, so an atom with an unknown label and an
                        // unmatched nature still imports, with only a warning logged.
                        return ElementEnum.CARBON;
                    });
                });
    }

    private static Optional<ElementEnum> resolveElementByNature(String nature) {
        Objects.requireNonNull(nature, "Element nature cannot be null");

        // Matches the nature text exactly against the enum constant name of each element's atom
        // nature, taking the first element in declaration order, so a nature shared by several
        // elements resolves to the earliest one.
        return Arrays.stream(ElementEnum.values())
                .filter(element -> element.getAtomNature().name().equals(nature))
                .findFirst();
    }

    static String getNature(final CXONParser.AtomContext ctx) {
        return getQuotedFieldValue(
                ctx.atomAttributes().atomAttribute().stream().map(CXONParser.AtomAttributeContext::nature),
                CXONParser.NatureContext::QUOTED,
                NATURE,
                ATOM
        );
    }

    static String getRefIdFrom(final CXONParser.AtomContext ctx) {

        return getQuotedFieldValue(
                ctx.atomAttributes().atomAttribute().stream().map(CXONParser.AtomAttributeContext::id),
                CXONParser.IdContext::QUOTED,
                REF_ID,
                ATOM
        );
    }

    static BondType getBondTypeFrom(final CXONParser.BondContext ctx) {
        String bondType = getBondTypeStringFrom(ctx);

        // The comparison is case-sensitive and exact, so "double" or " DOUBLE" fall to the default
        // branch.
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
            // Unknown types do not fail the import; the bond becomes SINGLE and the original text
            // is logged.
            default:
                LOGGER.warn("Unknown bond type: {}. Using default: SINGLE", bondType);
                return BondType.SINGLE;
        }

    }

    private static String getBondTypeStringFrom(final CXONParser.BondContext ctx) {
        return getQuotedFieldValue(
                ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::type),
                CXONParser.TypeContext::QUOTED,
                "type",
                "bond"
        );
    }


    /**
     * The end atom's reference id is looked up in the molecule passed in, so the atoms must be
     * added to it before the bonds that point to them are read.
     */
    static NOAMAtom getEndAtomFrom(final CXONParser.BondContext ctx,
                                   final NOAMMolecule molecule) {
        String endAtomRefId = getQuotedFieldValue(
                ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::endAtom),
                CXONParser.EndAtomContext::QUOTED,
                REF_ID,
                END_ATOM
        );
        return getAtom(endAtomRefId, molecule);
    }


    static NOAMAtom getStartAtomFrom(final CXONParser.BondContext ctx,
                                     final NOAMMolecule molecule) {
        String startAtomRefId = getQuotedFieldValue(
                ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::startAtom),
                CXONParser.StartAtomContext::QUOTED,
                REF_ID,
                START_ATOM
        );

        return getAtom(startAtomRefId, molecule);
    }

    /**
     * Fails with IllegalStateException naming the reference id when the molecule holds no atom
     * with that id.
     */
    private static NOAMAtom getAtom(final String refId,
                                    final NOAMMolecule molecule) {
        return molecule.findAtom(refId)
                .orElseThrow(() -> new IllegalStateException(String.format("No atom found with reference id \"%s\"", refId)));
    }

    static String getRefIdFrom(final CXONParser.BondContext ctx) {
        return getQuotedFieldValue(
                ctx.bondAttributes().bondAttribute().stream().map(CXONParser.BondAttributeContext::id),
                CXONParser.IdContext::QUOTED,
                REF_ID,
                BOND
        );
    }

    /**
     * An IllegalArgumentException from the Color constructor is turned into an empty Optional, so
     * a bad color value skips the coloring instead of aborting the import.
     */
    private static Optional<Color> getColor(String value) {
        try {
            return Optional.of(new Color(value));
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Illegal color. Adding color to object is skipped.", e);
            return Optional.empty();
        }
    }

    /**
     * Unlike the color, the id of a customized atom property is required and its absence throws.
     */
    public static String getRefIdFrom(CXONParser.CustomizedAtomPropertiesContext ctx) {
        return getQuotedFieldValue(
                ctx.customizedAtomProperty().stream().map(CXONParser.CustomizedAtomPropertyContext::id),
                CXONParser.IdContext::QUOTED,
                REF_ID,
                CUSTOMIZED_ATOM_DISPLAY_PROPERTY
        );
    }

    /**
     * A missing color attribute returns an empty Optional without any warning, and an invalid one
     * returns empty after getColor logs a warning.
     */
    public static Optional<Color> getIndividualAtomColor(CXONParser.CustomizedAtomPropertiesContext ctx) {
        Optional<String> colorOpt = getOptionalQuotedFieldValue(
                ctx.customizedAtomProperty().stream().map(CXONParser.CustomizedAtomPropertyContext::color),
                CXONParser.ColorContext::QUOTED,
                COLOR,
                CUSTOMIZED_ATOM_DISPLAY_PROPERTY
        );

        return colorOpt.flatMap(ContextUtils::getColor);
    }

}
