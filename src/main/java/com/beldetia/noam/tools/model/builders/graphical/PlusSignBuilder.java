/*
 * Builds a PlusSign whose bounds come from the points given to addPoint, which are fed to a
 * private bounds builder instead of being kept as a list. build returns empty when the reference
 * id is missing or the bounds builder produces no bounds. Otherwise the factory creates the sign,
 * and only the line color and thickness that were set are copied onto it.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.PlusSign;

import java.util.Optional;

/**
 * A builder of {@link PlusSign}.
 */
public final class PlusSignBuilder extends GraphicalElementBuilder<PlusSign>
        implements HavingPoints, HavingStroke {

    /**
     * Boxed so that null means never set, which leaves whatever thickness the factory gave the
     * sign.
     */
    protected Double lineThickness;
    protected Color lineColor;

    private final BoundsBuilder boundsBuilder = new BoundsBuilder();

    public PlusSignBuilder(final GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "plusSign");
    }

    @Override
    public void addPoint(final Point point) {
        boundsBuilder.addPoint(point);
    }

    @Override
    public Optional<PlusSign> build() {
        if (referenceId == null) {
            return Optional.empty();
        }
        // flatMap skips the lambda when no bounds were produced, so an empty bounds result gives
        // an empty PlusSign result without calling the factory.
        return boundsBuilder.build()
                .flatMap(bounds -> {
                    final PlusSign plusSign = graphicalElementFactory.createPlusSign(referenceId, bounds);
                    if (lineColor != null) {
                        plusSign.setLineColor(lineColor);
                    }
                    if (lineThickness != null) {
                        plusSign.setLineThickness(lineThickness);
                    }
                    return Optional.of(plusSign);
                });
    }

    @Override
    public void setLineColor(final Color color) {
        this.lineColor = color;
    }

    @Override
    public void setLineThickness(final double lineThickness) {
        this.lineThickness = lineThickness;
    }

    @Override
    public void setLineStyle(final String stringLineStyle) {
        // Line style is not supported.
    }

}
