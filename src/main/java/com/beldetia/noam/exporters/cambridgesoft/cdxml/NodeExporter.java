/*
 * Base template for writing one CDXML n element. export() runs a fixed sequence: the id from the
 * context, then the optional position, NodeType and Attachments, then subclass attributes, and
 * finally either nested children or a self-closing tag. Subclasses supply the reference and
 * override only the hooks they need, since every hook defaults to empty.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

abstract class NodeExporter extends CdxmlExporterSupport implements Exporter {

    NodeExporter(CdxmlExporterContext context) {
        super(context);
    }

    @Override
    public void export() {
        exportNode();
    }

    protected void exportNode() {
        beginElement("n");
        appendAttributeWithSpace("id", getContext().getIdFor(getReference()));
        getLocation().ifPresent(this::appendLocationAttributeWithSpace);
        getNodeType().ifPresent(this::appendNodeType);
        getAttachments().ifPresent(this::appendAttachments);
        appendAttributes();
        // Children need an open tag, indented content and an explicit close; without children, one
        // self-closing tag is enough.
        if (hasChildren()) {
            endElement();

            increaseIndentLevel();
            exportChildren();
            decreaseIndentLevel();

            closeElement();
        } else {
            selfCloseElement();
        }
    }

    /**
     * The object whose context id becomes the node's id attribute.
     */
    protected abstract Referenceable getReference();

    protected Optional<Point> getLocation() {
        return Optional.empty();
    }

    protected Optional<String> getNodeType() {
        return Optional.empty();
    }

    protected Optional<String> getAttachments() {
        return Optional.empty();
    }

    protected void appendAttributes() {
        // no extra attributes by default
    }

    protected boolean hasChildren() {
        return false;
    }

    protected void exportChildren() {
        // no children by default
    }

    private void appendNodeType(String nodeType) {
        appendAttributeWithSpace("NodeType", nodeType);
    }

    private void appendAttachments(String attachments) {
        appendAttributeWithSpace("Attachments", attachments);
    }

}
