/*
 * Collects graphical-object properties as the importer reads them, in any order, and chooses a
 * concrete builder only on build. The shape name selects a line, arrow, text box, bracket or
 * rectangle builder. build creates that delegate, replays every collected property onto it and
 * returns the delegate's result; an unknown shape logs a warning and yields empty. setShapeStr
 * must be called before build, because the shape name is read without a null check.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class DelegatingGraphicalObjectBuilder implements GraphicalObjectBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(DelegatingGraphicalObjectBuilder.class);

    private final NOAMGraphicalElementFactory graphicalElementFactory;
    private String shapeStr;
    private String lineColorStr;
    /**
     * Boxed so that null means "not set" and is not forwarded, while a real 0.0 thickness is still
     * passed on. The other Double fields work the same way.
     */
    private Double lineThickness;
    /**
     * Points keep their insertion order and are replayed in that order. The list is never cleared,
     * so points added after one build also reach the next.
     */
    private List<Point> points = new LinkedList<>();
    private Point arrowHead;
    private Point arrowTail;
    private NOAMArrow.ArrowType arrowType;
    private Double arrowHeadLength;
    private Double arrowHeadWidth;
    private List<FormattedText> content;
    private boolean autoResize;
    private Color sectionDefaultFontColor;
    private Color fillColor;
    private NOAMTextBox.HorizontalAlignment horizontalAlignment;
    private NOAMTextBox.VerticalAlignment verticalAlignment;
    private NOAMBracket.BracketType bracketType;

    /**
     * The factory is handed to every delegate that getDelegate creates.
     */
    public DelegatingGraphicalObjectBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        this.graphicalElementFactory = graphicalElementFactory;
    }

    /**
     * Each call creates a fresh delegate and replays all stored state, so repeated builds produce
     * independent elements from the same properties.
     */
    @Override
    public Optional<NOAMGraphicalElement> build() {
        GraphicalObjectBuilder delegated = getDelegate();
        if (null == delegated) {
            return Optional.empty();
        }
        forwardPropertiesTo(delegated);
        return delegated.build();
    }

    private void forwardPropertiesTo(GraphicalObjectBuilder delegated) {
        // The shape is forwarded lowercased, matching the lowercased value used to choose the
        // delegate.
        delegated.setShapeStr(this.shapeStr.toLowerCase());

        for (Point point : points) {
            delegated.addPoint(point);
        }

        // Unset optional properties are skipped, so the delegate never receives null for them.
        if (null != lineColorStr) {
            delegated.setLineColorStr(lineColorStr);
        }

        if (null != arrowHead) {
            delegated.setArrowHead(arrowHead);
        }

        if (null != arrowTail) {
            delegated.setArrowTail(arrowTail);
        }

        if (null != arrowType) {
            delegated.setArrowType(arrowType);
        }

        if (null != arrowHeadLength) {
            delegated.setArrowHeadLength(arrowHeadLength);
        }

        if (null != arrowHeadWidth) {
            delegated.setArrowHeadWidth(arrowHeadWidth);
        }

        if (null != lineThickness) {
            delegated.setLineThickness(lineThickness);
        }

        // The content list reference is passed on as is, without being copied here.
        if (null != content) {
            delegated.setContent(content);
        }

        // Forwarded only when true, because the interface offers an enabling setter but no
        // disabling one.
        if (autoResize) {
            delegated.setAutoResizeEnabled();
        }

        if (null != sectionDefaultFontColor) {
            delegated.setSectionDefaultFontColor(sectionDefaultFontColor);
        }

        if (null != fillColor) {
            delegated.setFillColor(fillColor);
        }

        if (null != horizontalAlignment) {
            delegated.setHorizontalAlignment(horizontalAlignment);
        }

        if (null != verticalAlignment) {
            delegated.setVerticalAlignment(verticalAlignment);
        }

        if (null != bracketType) {
            delegated.setBracketType(bracketType);
        }
    }

    /**
     * Matching is case-insensitive, so "TextBox" selects TextBoxBuilder. Any other name returns
     * null, which build turns into an empty result.
     */
    private GraphicalObjectBuilder getDelegate() {
        switch (shapeStr.toLowerCase()) {
            case "line":
                return new LineBuilder(graphicalElementFactory);
            case "arrow":
                return new ArrowBuilder(graphicalElementFactory);
            case "textbox":
                return new TextBoxBuilder(graphicalElementFactory);
            case "bracket":
                return new BracketBuilder(graphicalElementFactory);
            case "rectangle":
                return new RectangleBuilder(graphicalElementFactory);
            default:
                LOGGER.warn("Unknown graphical object type \"{}\". Object creation is skipped.", shapeStr);
                return null;
        }
    }

    @Override
    public void setShapeStr(String shapeStr) {
        this.shapeStr = shapeStr;
    }

    @Override
    public void setLineColorStr(String lineColorStr) {
        this.lineColorStr = lineColorStr;
    }

    @Override
    public void setLineThickness(double lineThickness) {
        this.lineThickness = lineThickness;
    }

    @Override
    public void addPoint(Point point) {
        points.add(point);
    }

    @Override
    public void setArrowHead(Point arrowHead) {
        this.arrowHead = arrowHead;
    }

    @Override
    public void setArrowTail(Point arrowTail) {
        this.arrowTail = arrowTail;
    }

    @Override
    public void setArrowType(NOAMArrow.ArrowType arrowType) {
        this.arrowType = arrowType;
    }

    @Override
    public void setArrowHeadLength(double arrowHeadLength) {
        this.arrowHeadLength = arrowHeadLength;
    }

    @Override
    public void setArrowHeadWidth(double arrowHeadWidth) {
        this.arrowHeadWidth = arrowHeadWidth;
    }

    @Override
    public void setBracketType(NOAMBracket.BracketType bracketType) {
        this.bracketType = bracketType;
    }

    @Override
    public void setContent(List<FormattedText> content) {
        this.content = content;
    }

    @Override
    public void setAutoResizeEnabled() {
        // One-way flag: once enabled, it cannot be turned off on this builder.
        this.autoResize = true;
    }

    @Override
    public void setSectionDefaultFontColor(Color color) {
        this.sectionDefaultFontColor = color;
    }

    @Override
    public void setFillColor(Color color) {
        this.fillColor = color;
    }

    @Override
    public void setHorizontalAlignment(NOAMTextBox.HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    @Override
    public void setVerticalAlignment(NOAMTextBox.VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }
}
