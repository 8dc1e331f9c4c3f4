package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.WithBounds;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Base class of exporters that export plain graphical elements.
 *
 * @param <T> subtype of {@link PlainGraphicalElement}
 */
abstract class PlainGraphicalElementExporter<T extends PlainGraphicalElement> extends CdxmlExporterSupport implements Exporter {

    protected final T graphicalElement;
    private final String graphicTypeAttributeValue;

    /**
     *
     * @param graphicalElement the exported object
     * @param context the context of exporting
     * @param graphicType the value of the GraphicType attribute according to the CDXML standard
     *                    ({@code null} means absence of the attribute)
     */
    PlainGraphicalElementExporter(T graphicalElement, CdxmlExporterContext context, String graphicType) {
        super(context);
        this.graphicalElement = Objects.requireNonNull(graphicalElement, "graphical element cannot be null");
        graphicTypeAttributeValue = graphicType;
    }

    /**
     * Constructor for elements for which GraphicType attribute is undefined.
     *
     * @param graphicalElement the exported object
     * @param context the context of exporting
     */
    PlainGraphicalElementExporter(T graphicalElement, CdxmlExporterContext context) {
       this(graphicalElement, context, null);
    }

    /**
     * Every attribute goes into the opening tag, so each append step must run before endElement or
     * selfCloseElement closes it.
     */
    @Override
    public void export() {
        beginGraphic();
        appendId();
        appendGraphicType();
        appendBounds();
        appendCommonGraphicalAttributes();
        appendTypeSpecificAttributes();
        // Without children the graphic is a single self-closing tag; with them, the opening tag is
        // ended, children are indented one level deeper, and a closing tag follows.
        if (hasChildren()) {
            endElement();
            increaseIndentLevel();
            appendChildElements();
            decreaseIndentLevel();
            closeElement();
        } else {
            selfCloseElement();
        }
    }

    /**
     * A subclass overriding this must write color and line width itself, or they are left out of
     * the output.
     */
    protected void appendCommonGraphicalAttributes() {
        appendColor();
        appendLineWidth();
    }

    private void beginGraphic() {
        beginElement("graphic");
    }

    protected void appendId() {
        appendAttributeWithSpace("id", getContext().getIdFor(graphicalElement));
    }

    /**
     * Appends bounding box attribute of graphics object if any
     */
    protected void appendBounds() {
        Optional<Bounds> boundsOpt = graphicalElement instanceof WithBounds withBounds
            ? Optional.ofNullable(withBounds.getBounds()) : Optional.empty();

        // Bounds equal to a default-constructed Bounds count as no bounds, so no BoundingBox
        // attribute is written for them.
        if (Optional.of(new Bounds()).equals(boundsOpt)) {
            return;
        }

        // Written as top-left followed by bottom-right.
        boundsOpt.ifPresent(b -> appendBoundingBox(List.of(b.getTopLeft(), b.getBottomRight())));
    }

    private void appendLineWidth() {
        graphicalElement.getLineThickness()
            .ifPresent(thickness -> appendAttributeWithSpace("LineWidth", thickness.doubleValue()));
    }

    protected void appendColor() {
        graphicalElement.getLineColor()
            .ifPresent(color -> new ColorExporter(color, getContext()).export());
    }

    private void appendGraphicType() {
        appendAttributeWithSpace("GraphicType", graphicTypeAttributeValue);
    }

    /**
     * Appends attributes exclusively associated with a given graphical element. Specifically, these are attributes other than
     * id, GraphicType, BoundingBox, Color, and LineWidth. This method is only called after all attributes common
     * to all graphical objects have already been rendered.
     */
    protected void appendTypeSpecificAttributes() { }
    
    /**
     * Specifies whether to call {@code appendChildElements()} or not.
     * 
     * @return the default is {@code false}, child classes may override this value.
     */
    protected boolean hasChildren() {
        return false;
    }
    
    protected void appendChildElements() { }
}
