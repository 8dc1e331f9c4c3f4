/*
 * Turns a link node atom and a repetition range into a repeating unit of the parent molecule,
 * marked with the link-node convention. Callers set the link node and the range end, and must set
 * the parent before build. Build yields empty when the link node or range end is missing, throws
 * when the parent is missing, and otherwise labels the unit from the range; for example, an end of
 * 3 gives "1-3". The link node atom is looked up in the shared builder storage by its reference
 * id.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.MdlConventionRU;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.Optional;

public class LinkNodeBuilder implements Builder<Optional<RepeatingUnit>> {

    private final BuilderContext builderContext;
    private Integer rangeEnd;
    private Integer rangeStart = 1;
    private AtomBuilder linkNode;
    private Molecule parent;

    public LinkNodeBuilder(BuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    public void setLinkNode(AtomBuilder atomBuilder) {
        this.linkNode = atomBuilder;
    }

    public boolean isLinkNodeSet() {
        return this.linkNode != null;
    }

    public void setRangeEnd(int value) {
        if (value < 2) {
            throw new IllegalArgumentException("Range end must be larger than 1");
        }
        this.rangeEnd = value;
    }

    /**
     * Only 1 is accepted and the field already holds 1, so the value is not stored.
     */
    public void setRangeStart(int value) {
        if (value != 1) {
            throw new IllegalArgumentException("Range start must be 1");
        }
    }

    void setParent(Molecule parent) {
        this.parent = parent;
    }

    @Override
    public Optional<RepeatingUnit> build() {
        if (linkNode == null || rangeEnd == null || rangeEnd < 2) {
            return Optional.empty();
        }
        if (parent == null) {
            throw new IllegalStateException("parent is not set");
        }
        String ruLabel = createRuLabel();
        // The repeating unit reuses the link node's reference id as its own. The parent creates
        // it and registers it among its groups.
        final RepeatingUnit ru = parent.createGroup(linkNode.getReferenceId(), RepeatingUnit.class);
        ru.setRepetitionLabel(ruLabel);
        Atom linkNodeAtom = (Atom) builderContext.getStorage().getElement(linkNode.getReferenceId());
        ru.addAtom(linkNodeAtom);
        ru.setMdlConvention(MdlConventionRU.LINK_NODE);
        return Optional.of(ru);
    }

    private String createRuLabel() {
        return rangeStart + "-" + rangeEnd;
    }

}
