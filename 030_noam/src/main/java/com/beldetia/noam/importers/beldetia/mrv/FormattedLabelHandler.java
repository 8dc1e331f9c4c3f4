package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVShortTeXLexer;
import com.beldetia.noam.generative.grammars.MRVShortTeXParser;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.testutils.FormattedTextBuilder;
import com.beldetia.noam.tools.model.builders.ExtraPropertyBuilder;
import com.beldetia.noam.tools.model.finder.ModelElementFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Collects formatted labels parsed from ShortTeX extra properties, keyed by the reference id of
 * their owner, and hands them out once the molecule has been extracted.
 */
class FormattedLabelHandler {

    private static final String FORMATTED_LABEL_PROPERTY_NAME = "graphicalMarvinProperty::FormattedLabel";
    private static final String FORMATTED_LEFT_LABEL_PROPERTY_NAME = "graphicalMarvinProperty::FormattedLeftLabel";
    private static final String FORMATTED_RIGHT_LABEL_PROPERTY_NAME = "graphicalMarvinProperty::FormattedRightLabel";

    /*
     * These maps keep the formatted text by the reference id of its owner
     * to make the final connection once the molecule is fully extracted
     */
    private final Map<String, List<FormattedText>> formattedLabels = new HashMap<>();
    private final Map<String, List<FormattedText>> formattedLeftLabels = new HashMap<>();
    private final Map<String, List<FormattedText>> formattedRightLabels = new HashMap<>();

    private final Map<String, List<FormattedText>> leftNames = new HashMap<>();
    private final Map<String, List<FormattedText>> rightNames = new HashMap<>();

    /**
     * Handles formatted text contents.
     *
     * @param extraPropertyBuilder The extra property.
     * @param shortTeXText         The value of the short tex.
     * @return <code>true</code> if the formatted text was handled.
     */
    boolean handleFormattedTexts(ExtraPropertyBuilder extraPropertyBuilder, String shortTeXText) {
        // Only the three exact, case-sensitive label property names are handled. Any other
        // property returns false so the caller can process it some other way.
        FormattedType formattedType = getFormattedType(extraPropertyBuilder.getName());
        if (FormattedType.NONE == formattedType) {
            return false;
        }

        // Parses the ShortTeX value into a list of formatted text runs, one per text node.
        final MrvShortTeXBuildListener listener = new MrvShortTeXBuildListener();
        final MRVShortTeXLexer lexer = new MRVShortTeXLexer(CharStreams.fromString(shortTeXText));
        new ParseTreeWalker().walk(listener,
            new MRVShortTeXParser(new CommonTokenStream(lexer)).s()
        );

        // The key is the owner's reference id. A later property of the same type for the same
        // owner replaces the earlier list.
        String key = extraPropertyBuilder.getParent().getRefId();

        final List<FormattedText> formattedContent = listener.getContents();
        switch (formattedType) {
            case LABEL: {
                formattedLabels.put(key, formattedContent);    
                break;
            }
            case LEFT_LABEL: {
                formattedLeftLabels.put(key, formattedContent);
                break;
            }
            case RIGHT_LABEL: {
                formattedRightLabels.put(key, formattedContent);
                break;
            }
            // NONE has already returned above, so this is reached only by a type that has no case
            // here.
            default: {
                throw new IllegalStateException("Unhandled formatted type " + formattedType);
            }
        }
        return true;
    }

    /**
     * Handles the left identifier of the abbreviation.
     *
     * @param moleculeRefId The molecule reference id.
     * @param content       The left part of content.
     */
    void addLeftName(String moleculeRefId, String content) {
        // Names are stored as a single unformatted run, and a later call for the same molecule
        // replaces the earlier one.
        FormattedText formattedText = new FormattedTextBuilder().withContent(content).build();
        leftNames.put(moleculeRefId, List.of(formattedText));
    }

    /**
     * Handles the right identifier of the abbreviation.
     *
     * @param moleculeRefId The molecule reference id.
     * @param content       The right part of content.
     */
    void addRightName(String moleculeRefId, String content) {
        FormattedText formattedText = new FormattedTextBuilder().withContent(content).build();
        rightNames.put(moleculeRefId, List.of(formattedText));
    }

    private enum FormattedType {
        LABEL, LEFT_LABEL, RIGHT_LABEL, NONE;
    }

    private FormattedType getFormattedType(String name) {
        if (name.equals(FORMATTED_LABEL_PROPERTY_NAME)) {
            return FormattedType.LABEL;
        }
        if (name.equals(FORMATTED_LEFT_LABEL_PROPERTY_NAME)) {
            return FormattedType.LEFT_LABEL;
        }
        if (name.equals(FORMATTED_RIGHT_LABEL_PROPERTY_NAME)) {
            return FormattedType.RIGHT_LABEL;
        }
        return FormattedType.NONE;
    }

    /**
     * Converts the textual content of the atoms to the corresponding formatted text.
     *
     * @param document The document holding the atom display properties.
     * @param molecule The molecule whose atoms are looked up.
     */
    void applyFormattedLabels(ChemicalDocument document, Molecule molecule) {

        ModelElementFinder finder = new ModelElementFinder();

        // Only keys that resolve to an atom of this molecule are applied. The rest are dropped by
        // the clear below.
        formattedLabels.forEach((key, value) -> {
            Optional<Atom> atom = finder.findAtom(molecule, key);
            atom.ifPresent(foundAtom -> {
                document.getDisplayProperties().getAtomDisplayProperties().setFormattedLabel(foundAtom, value);
            });
        });

        // After this, getFormattedLabel no longer sees these labels, so groups must ask for theirs
        // before this is called.
        formattedLabels.clear();
    }

    /**
     * Precedence is right label, then plain label, then right name.
     */
    Optional<List<FormattedText>> getFormattedLabel(Group group) {
        String refId = group.getReferenceId();
        if (formattedRightLabels.containsKey(refId)) {
            return Optional.of(formattedRightLabels.get(refId));
        }
        if (formattedLabels.containsKey(refId)) {
            return Optional.of(formattedLabels.get(refId));
        }
        if (rightNames.containsKey(refId)) {
            return Optional.of(rightNames.get(refId));
        }
        return Optional.empty();
    }

    /**
     * A formatted left label wins over a plain left name.
     */
    Optional<List<FormattedText>> getFormattedLeftLabel(Group group) {
        String refId = group.getReferenceId();
        if (formattedLeftLabels.containsKey(refId)) {
            return Optional.of(formattedLeftLabels.get(refId));
        }
        if (leftNames.containsKey(refId)) {
            return Optional.of(leftNames.get(refId));
        }
        return Optional.empty();
    }
}
