/*
 * Writes an Abbreviation group as a CDXML Fragment node. The node's attributes carry the ordering
 * of crossing bonds. Its children are, in order: a fragment element, the text label, and the extra
 * properties. The fragment element holds the group's atoms and bonds, plus one external connection
 * point atom and one linking bond for each attachment point. Attachment points become AuxBondData
 * records whose end ids are drawn lazily from the context, so the connection order, the auxiliary
 * atom and the auxiliary bond all share one id.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Exports an Abbreviation as a CDXML Fragment node.
 */
class AbbreviationExporter extends NodeExporter {

    private final Abbreviation group;

    AbbreviationExporter(Abbreviation group, CdxmlExporterContext context) {
        super(context);
        this.group = group;
    }

    @Override
    protected Referenceable getReference() {
        return group;
    }

    @Override
    protected Optional<Point> getLocation() {
        return Optional.ofNullable(group.getLocation());
    }

    @Override
    protected Optional<String> getNodeType() {
        return Optional.of("Fragment");
    }

    @Override
    protected void appendAttributes() {
        appendBondOrdering();
    }

    @Override
    protected boolean hasChildren() {
        // label is always present
        return true;
    }

    @Override
    protected void exportChildren() {
        appendFragment();
        appendLabel();
        appendExtraProperties();
    }

    private void appendExtraProperties() {
        new ExtraPropertyExporter(group, context).export();
    }

    private void appendBondOrdering() {
        List<Bond> crossingBonds = Util.getCrossingBondsOrdered(group);
        // With zero or one crossing bond there is nothing to order, so the BondOrdering attribute
        // is left out.
        if (crossingBonds.size() < 2) {
            // no bond ordering needed
            return;
        }
        // Each bond is mapped to its context id and the ids are joined with spaces, e.g. two bonds
        // with ids 5 and 9 give "5 9".
        String ids = crossingBonds.stream()
                .map(b -> getContext().getIdFor(b))
                .collect(Collectors.joining(" "));
        appendAttributeWithSpace("BondOrdering", ids);
    }

    private void appendFragment() {
        beginElement("fragment");
        appendAttributeWithSpace("id", getContext().getNextId());
        List<AuxBondData> auxBonds = createAuxBondData();
        // Attributes must be appended before endElement closes the opening tag. When there are at
        // least two attachment points, this call is the first to read the end ids, so those ids
        // are drawn here.
        appendConnectionOrder(auxBonds);

        endElement();

        // Atoms and bonds are indented one level inside the fragment, and the level is restored
        // before the closing tag.
        increaseIndentLevel();
        appendAtoms(auxBonds);
        appendBonds(auxBonds);
        decreaseIndentLevel();

        closeElement();
    }

    private void appendConnectionOrder(List<AuxBondData> auxBonds) {
        // A single attachment point needs no connection order; its end id is then drawn later,
        // when the auxiliary atom is written.
        if (auxBonds.size() < 2) {
            //no connection order
            return;
        }

        String auxAtomIds = auxBonds.stream()
                .map(AuxBondData::getEnd)
                .collect(Collectors.joining(" "));
        appendAttributeWithSpace("ConnectionOrder", auxAtomIds);
    }

    private List<AuxBondData> createAuxBondData() {
        Map<Integer, AttachmentPoint> aps = group.getAttachmentPoints();
        ArrayList<Integer> orderList = new ArrayList<>(aps.keySet());
        // Attachment points are taken in ascending key order, e.g. keys 3 and 1 yield the point
        // for 1 and then the one for 3. The connection order, auxiliary atoms and auxiliary bonds
        // all follow this one sequence.
        return orderList.stream()
                .sorted()
                .map(i -> aps.get(i))
                .map(ap -> new AuxBondData(ap, getContext()))
                .toList();

    }

    private void appendAtoms(List<AuxBondData> auxBonds) {
        // All atom exporters share one context copy, flagged false for multiple attachment points
        // and carrying the group's parent molecule.
        AtomExporterContext atomExporterContext = new AtomExporterContext(getContext(), false, group.getParent());
        group.getAtoms().stream()
                .sorted(context.getRAttachmentOrderAtEnd())
                .forEach(atom -> new AtomExporter(atom, atomExporterContext)
                        .export());
        // Auxiliary atoms follow the group's real atoms, one per attachment point.
        auxBonds.forEach(this::appendAuxiliaryAtom);
    }

    private void appendAuxiliaryAtom(AuxBondData abd) {
        beginElement("n");
        appendAttributeWithSpace("id", abd.getEnd());
        appendAttributeWithSpace("NodeType", "ExternalConnectionPoint");
        selfCloseElement();
    }

    private void appendBonds(List<AuxBondData> auxBonds) {
        BondSorter bondSorter = new BondSorter(group.getParent());
        bondSorter.sort(group.getBonds())
                .forEach(bond -> new BondExporter(bond, getContext())
                        .export());
        // Each auxiliary bond links the attachment atom (B) to its external connection point (E).
        auxBonds.forEach(this::appendAuxiliaryBond);
    }

    private void appendAuxiliaryBond(AuxBondData ab) {
        beginElement("b");
        appendAttributeWithSpace("id", getContext().getNextId());
        appendAttributeWithSpace("B", ab.getStart());
        appendAttributeWithSpace("E", ab.getEnd());
        selfCloseElement();
    }

    private void appendLabel() {
        // The custom formatted label is used when display properties exist for the group and that
        // label is not empty. Otherwise the group name is wrapped in a one-run paragraph.
        Paragraph label = getContext().getDocument().getCustomDisplayProperties().getDisplayProperties(group)
                .map(CustomGroupDisplayProperties::getFormattedLabel)
                .filter(fl -> !fl.isEmpty())
                .map(Paragraph::new)
                .orElseGet(this::getName);
        String tmpId = getContext().getSupplementaryIdGenerator().next();
        // The text box gets a supplementary id and empty bounds; it is built just to pass the
        // label to TextBoxExporter.
        TextBox textBox = DefaultGraphicalElementFactory.INSTANCE.createTextBox(tmpId, new Bounds(), List.of(label));
        new TextBoxExporter(textBox, getContext(), true)
                .export();

    }

    private Paragraph getName() {
        FormattedText ft = new FormattedText(group.getName());
        return new Paragraph(List.of(ft));
    }

    /**
     * Pairs the id of an attachment point's atom (start) with the id of the matching external
     * connection point (end).
     */
    private static class AuxBondData {

        private final CdxmlExporterContext context;
        private final String start;
        /**
         * Left unassigned until the first getEnd call.
         */
        private String end;

        AuxBondData(AttachmentPoint ap, CdxmlExporterContext context) {
            this.context = context;
            this.start = context.getIdFor(ap.getAtom());
        }

        String getStart() {
            return start;
        }

        String getEnd() {
            // Caching the first drawn id keeps later calls from drawing a new one, so the
            // auxiliary atom id and the bond's E attribute match.
            if (end == null) {
                end = context.getNextId();
            }
            return end;
        }
    }

}
