/*
 * Writes one "bond" element for any BondLike, with data taken from a BondLikeExporterContext.
 * Attributes are appended in a fixed order: id, atomRefs2, order or convention, queryType, hashed,
 * bold, topology, reacting center and color sequence. Children are first rendered into a separate
 * writer one indent level deeper, through a copy of the context. If that writer stays empty, the
 * element is self-closed; otherwise its content is placed between the opening and closing tags.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;

import java.util.Optional;

class BondLikeExporter<T extends BondLike> extends MrvExporterSupport {

    private final T bond;

    private final BondLikeExporterContext<T> context;

    BondLikeExporter(BondLikeExporterContext<T> context) {
        super(context.getWriter());
        this.bond = context.getBond();
        this.context = context;
    }

    @Override
    public void export() {
        beginElement("bond");
        appendAttributeWithSpace("id", context.getBondIndex(bond));
        appendAtomRefs2();
        appendBondType();
        appendBondQuery();
        appendHashed();
        appendBold();
        appendTopology();
        appendReactingCenter();
        appendColorSequence();
        // Children must be rendered before the tag is finished, because their presence decides
        // between a self-closed and an open element.
        DocumentWriter childrenWriter = getExportedBondLikeChildrenWriter();
        if (childrenWriter.isEmpty()) {
            selfCloseElement();
        } else {
            endElement();
            context.getWriter().append(childrenWriter);
            closeElement();
        }
    }

    private void appendBondQuery() {
        getQueryTypeValue().ifPresent(queryTypeValue -> appendAttributeWithSpace("queryType", queryTypeValue));
    }

    private Optional<String> getQueryTypeValue() {
        // Only the four query bond types produce a queryType; every other type writes no
        // attribute.
        return switch (bond.getType()) {
            case ANY -> Optional.of("Any");
            case SINGLE_OR_DOUBLE -> Optional.of("SD");
            case SINGLE_OR_AROMATIC -> Optional.of("SA");
            case DOUBLE_OR_AROMATIC -> Optional.of("DA");
            default -> Optional.empty();
        };
    }

    private void appendBondType() {
        // COORDINATE is written as a convention rather than an order; types not listed write
        // neither attribute.
        switch (bond.getRepresentingType()) {
            case COORDINATE -> appendAttributeWithSpace("convention", "cxn:coord");
            case AROMATIC -> appendAttributeWithSpace("order", "A");
            case SINGLE -> appendAttributeWithSpace("order", "1");
            case DOUBLE -> appendAttributeWithSpace("order", "2");
            case TRIPLE -> appendAttributeWithSpace("order", "3");
            default -> {
            }
        }
    }

    private DocumentWriter getExportedBondLikeChildrenWriter() {
        // The context copy bound to this writer makes child exporters write into the buffer
        // instead of the main writer.
        DocumentWriter childrenWriter = context.getWriter().newInstance();
        childrenWriter.increaseIndentLevel();
        BondLikeExporterContext<T> bodyBaseExporterContext = context.newInstance(childrenWriter);
        new BondLikeChildrenExporter<>(bodyBaseExporterContext).export();
        return childrenWriter;
    }

    private void appendColorSequence() {
        context.getSequenceNumber(bond)
                .ifPresent(seq -> appendAttributeWithSpace("mrvSetSeq", String.valueOf(seq)));
    }

    private void appendBold() {
        getCustomBondStyle()
                .ifPresent(style -> {
                    // appendBold and appendHashed read the same single style, so at most one of
                    // mrvBold and mrvHashed is written.
                    if (style == BondStyle.BOLD) {
                        appendAttributeWithSpace("mrvBold", "true");
                    }
                });
    }

    private Optional<BondStyle> getCustomBondStyle() {
        return context.customDisplayProperties.getDisplayProperties(bond)
                .flatMap(CustomBondDisplayProperties::getBondStyle);
    }

    private void appendTopology() {
        bond.getQueries().getTopology().ifPresent(topology -> {
            // Any topology other than IN_CHAIN is written as "ring".
            String topologyString = topology == Topology.IN_CHAIN ? "chain" : "ring";
            appendAttributeWithSpace("topology", topologyString);
        });
    }

    private void appendReactingCenter() {
        bond.getQueries().getReactingCenterType().ifPresent(
                center -> appendAttributeWithSpace("mrvReactingCenter", new ReactingCenterTypeConverter().convert(center)));
    }

    private void appendHashed() {
        getCustomBondStyle()
                .ifPresent(style -> {
                    if (style == BondStyle.HASHED) {
                        appendAttributeWithSpace("mrvHashed", "true");
                    }
                });
    }

    private void appendAtomRefs2() {
        // Goes through the context's getStart and getEnd, which subclasses override;
        // BondExporterContext, for example, returns replacer atoms here.
        String startRef = context.getAtomIndex(context.getStart());
        String endRef = context.getAtomIndex(context.getEnd());
        appendAttributeWithSpace("atomRefs2", startRef + " " + endRef);
    }
}
