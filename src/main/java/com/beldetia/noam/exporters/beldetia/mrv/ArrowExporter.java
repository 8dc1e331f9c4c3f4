/*
 * Writes an arrow as an MPolyline element. The opening tag carries the id, common graphical
 * properties, an optional arc angle, head flags, head size and tail flag, and tail and head MPoint
 * children follow it. The export order matters: every attribute must be appended between
 * beginElement and endElement, and the points must come after endElement and before closeElement.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.geom.CircleParams;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.Optional;

class ArrowExporter extends WithLineExporter {

    /**
     * Head sizes used when the head has no ending style; they are applied after the conversion
     * step, so convertLength never touches them.
     */
    private static final Double DEFAULT_HEAD_LENGTH = 0.6;
    private static final Double DEFAULT_HEAD_WIDTH = 0.4;

    private final Arrow arrow;

    ArrowExporter(Arrow arrow, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.arrow = arrow;
    }

    @Override
    public void export() {
        beginElement("MPolyline");
        appendgeneratedId();
        appendCommonGraphicalProperties(arrow);
        appendArcAngleIfPresent();
        appendHeadFlags();
        appendHeadLengthAndWidth();
        appendTailIfPresent();
        endElement();

        increaseIndentLevel();
        new MPointExporter(arrow.getTail().getLocation(), writer).export();
        new MPointExporter(arrow.getHead().getLocation(), writer).export();
        decreaseIndentLevel();

        closeElement();
    }

    private void appendHeadFlags() {
        // At most one headFlags value is written, and an arc overrides every other case. A double
        // arrow gets 8 when the tail has no style, 16 when both ends share a style, and nothing
        // when both ends are styled differently; a single arrow's flag follows its line style.
        if (arrow.getArcParams().isPresent()) {
            appendHeadFlag(128); //ArrowArc
        } else if (arrow.getArrowType() == Arrow.ArrowType.DOUBLE) {
            if (arrow.getTail().getStyle().isEmpty()) {
                appendHeadFlag(8); //ArrowHollow
            } else if (arrow.getHead().getStyle().equals(arrow.getTail().getStyle())) {
                appendHeadFlag(16); //ArrowSolid
            }
        } else {
            arrow.getLineStyle().ifPresent(style -> {
                if (style == LineStyle.DASHED) {
                    appendHeadFlag(32); // ArrowDashed
                } else if (style == LineStyle.CROSSED) {
                    appendHeadFlag(64); // ArrowSlash
                }
            });
        }
    }

    private void appendHeadFlag(int headFlag) {
        appendAttributeWithSpace("headFlags", headFlag);
    }

    private void appendHeadLengthAndWidth() {
        Optional<ArrowEndingStyle> optStyle = arrow.getHead().getStyle();
        appendAttributeWithSpace("headLength", optStyle
                .map(ArrowEndingStyle::getLength)
                .map(this::convertLength)
                .orElse(DEFAULT_HEAD_LENGTH));
        appendAttributeWithSpace("headWidth", optStyle
                .map(ArrowEndingStyle::getWidth)
                .map(this::convertLength)
                .orElse(DEFAULT_HEAD_WIDTH));
    }

    private void appendTailIfPresent() {
        if (arrow.getTail().getStyle().isPresent()
                || arrow.getArrowType() == Arrow.ArrowType.DOUBLE) {
            appendAttributeWithSpace("tailFlags", 1); //ArrowTail
        }
    }

    private void appendArcAngleIfPresent() {
        arrow.getArcParams().ifPresent(arcParams -> {
            // Arc params other than CircleParams are turned into a circle through the tail and
            // head locations so that a central angle can be read.
            CircleParams circleParams = (arcParams instanceof CircleParams) ?
                    (CircleParams) arcParams :
                    CircleParams.create(arrow.getTail().getLocation(), arrow.getHead().getLocation(), arcParams);
            appendAttributeWithSpace("arcAngle", circleParams.getCentralAngle());
        });
    }

    /**
     * Divides by 28 and rounds to four decimals, e.g. 14 gives 140000/28 = 5000, which becomes
     * 0.5, and 1 gives round(357.14) = 357, which becomes 0.0357.
     */
    private double convertLength(double value) {
        return ((double) Math.round(value * 10000 / 28)) / 10000;
    }
}
