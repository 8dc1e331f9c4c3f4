/*
 * Writes one MRV bond element. The bond is skipped if it belongs to a contracted substructure
 * group; otherwise the element gets id, atomRefs2 and order attributes and optional mrvHashed and
 * mrvBold flags. It then self-closes or nests the children written by BondChildrenExporter. Atom
 * and bond ids pass through ReIndexer instances, and a bond end inside a contracted group is
 * redirected to that group's replacer atom.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.DisplayProperties;

import java.util.Map;
import java.util.Optional;

class BondExporter extends ExporterSupport {

    private final DisplayProperties displayProperties;
    private final BondDisplayProperties bondDisplayProperties;
    private final Bond bond;
    /**
     * Resolves group reference ids to groups, both for the skip check and for the atom
     * replacement.
     */
    private Map<String, SubstructureGroup> sGroups;

    private final ReIndexer atomReIndexer;
    private final ReIndexer bondReIndexer;

    BondExporter(final Bond bond, final DisplayProperties displayProperties, final Map<String, SubstructureGroup> sGroups,
                 final DocumentWriter writer) {
        this(bond, displayProperties, sGroups, writer, ReIndexer.IDENTITY_RE_INDEXER, ReIndexer.IDENTITY_RE_INDEXER);
    }

    BondExporter(final Bond bond, final DisplayProperties displayProperties, final Map<String, SubstructureGroup> sGroups,
                 final DocumentWriter writer,
                 final ReIndexer atomReIndexer, final ReIndexer bondReIndexer) {
        super(writer);
        this.bond = bond;
        this.displayProperties = displayProperties;
        this.bondDisplayProperties = displayProperties.getBondDisplayProperties();
        this.sGroups = sGroups;
        this.atomReIndexer = atomReIndexer;
        this.bondReIndexer = bondReIndexer;
    }

    @Override
    public void export() {

        // A bond in any contracted group produces no output at all, not even an empty element.
        if (isBondInAContractedGroup()) {
            return;
        }

        beginElement("bond");

        appendSpace();
        appendAttribute("id", bondReIndexer.getIndexFor(bond.getReferenceId()));

        appendSpace();
        appendAtomRefs2();

        appendSpace();
        appendOrder();

        // Hashed is checked before bold, which fixes the order of the two attributes when both
        // apply.
        appendHashedIfApplicable();
        appendBoldIfApplicable();

        // The children check must come before the start tag ends: with children, the tag is ended,
        // indented content is written and the element is closed; without them, it self-closes.
        final BondChildrenExporter childrenExporter = new BondChildrenExporter(bond, bondDisplayProperties, writer);
        if (childrenExporter.areThereChildrenToBeExported()) {
            endElement();
            writer.increaseIndentLevel();

            childrenExporter.export();

            writer.decreaseIndentLevel();
            closeElement();

        } else {
            selfCloseElement();
        }
    }

    private boolean isBondInAContractedGroup() {
        // True as soon as any group the bond references counts as contracted in the group display
        // properties.
        return bond.getGroupReferences()
                .stream()
                .map(ref -> sGroups.get(ref))
                .anyMatch(displayProperties.getGroupDisplayProperties()::isContracted);
    }

    private void appendBoldIfApplicable() {
        // Either the model's bold flag or a BOLD display style is enough.
        if (bond.isBold() || bondDisplayProperties.getBondStyle(bond) == BondStyle.BOLD) {
            appendSpace();
            appendAttribute("mrvBold", "true");
        }
    }

    private void appendHashedIfApplicable() {
        if (bond.isHashed() || bondDisplayProperties.getBondStyle(bond) == BondStyle.HASHED) {
            appendSpace();
            appendAttribute("mrvHashed", "true");
        }
    }

    private void appendOrder() {
        // Stereo types are written as order 1, since their stereo meaning goes into the bondStereo
        // child; other types write their own value.
        appendAttribute("order", bond.getType().isStereo() ? 1 : bond.getType().getValue());
    }

    private void appendAtomRefs2() {
        final Atom start = replaceAtomForCrossingBonds(bond.getStart());
        final Atom end = replaceAtomForCrossingBonds(bond.getEnd());
        // Two re-indexed atom ids separated by one space, for example "a1 a2".
        appendAttribute("atomRefs2", atomReIndexer.getIndexFor(start.getReferenceId()) + " " + atomReIndexer.getIndexFor(end.getReferenceId()));
    }

    /**
     * Stream order decides: the first contracted group among the atom's references supplies the
     * replacer atom, and the atom itself is returned when none is contracted.
     */
    private Atom replaceAtomForCrossingBonds(final Atom atom) {

        final Optional<SubstructureGroup> contractedGroup = atom.getGroupReferences()
                .stream()
                .map(ref -> sGroups.get(ref))
                .filter(displayProperties.getGroupDisplayProperties()::isContracted)
                .findFirst();

        if (contractedGroup.isPresent()) {
            return displayProperties.getGroupDisplayProperties().getContractedReplacerAtom(contractedGroup.get());
        }

        return atom;
    }
}
