/*
 * Collects settings for one arrow ending, given as values or as strings passed through the
 * context's converters, and builds it once. The style is created only if a type was set; unset
 * length, width and alignment fall back to defaults at build time. copyStyleTo lets one ending
 * reuse another's style settings before building.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

public class ArrowEndBuilder implements Builder<ArrowEnding> {

    /**
     * Only used to reach the converters for the string setters.
     */
    private final BuilderContext builderContext;
    /**
     * Set by doBuild; once non-null, build refuses to run again.
     */
    private ArrowEnding result;

    private Point location;
    private ArrowEndingStyle.Alignment alignment;
    /**
     * Length and width are boxed so that null means "not set"; the style then gets the default
     * length 17 and width 11 (those of the other arrow ending builders), and alignment BOTH.
     */
    private static final double DEFAULT_LENGTH = 17d;
    private static final double DEFAULT_WIDTH = 11d;
    private Double length;
    private ArrowEndingStyle.Type type;
    private Double width;

    public ArrowEndBuilder(BuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setAlignment(String alignment) {
        this.alignment = builderContext.getConverterFactory().getArrowEndingAlignmentConverter().convert(alignment);
    }

    public void setAlignment(ArrowEndingStyle.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setType(String type) {
        this.type = builderContext.getConverterFactory().getArrowEndingTypeConverter().convert(type);
    }

    public void setType(ArrowEndingStyle.Type type) {
        this.type = type;
    }

    /**
     * Keeps a type set earlier, whether by value, by string or by copyStyleTo.
     */
    public void setTypeIfAbsent(ArrowEndingStyle.Type type) {
        if (this.type == null) {
            this.type = type;
        }
    }

    protected void validate() {
        if (result != null) {
            throw new IllegalStateException("Element has been already built.");
        }
    }

    /**
     * Hands this ending's style settings (type, length, width, alignment) to the other builder;
     * its location stays.
     */
    void copyStyleTo(ArrowEndBuilder target) {
        target.type = type;
        target.length = length;
        target.width = width;
        target.alignment = alignment;
    }

    final ArrowEnding doBuild() {
        ArrowEndingStyle style = null;
        // Without a type the ending gets a null style, and any length, width or alignment set is
        // dropped. With type set, length 20 and nothing else, the style gets length 20, width 11
        // and alignment BOTH.
        if (type != null) {
            style = new ArrowEndingStyle(
                    length != null ? length : DEFAULT_LENGTH,
                    width != null ? width : DEFAULT_WIDTH,
                    type,
                    alignment != null ? alignment : ArrowEndingStyle.Alignment.BOTH);
        }
        result = new ArrowEnding(location, style);
        return result;
    }

    @Override
    public final ArrowEnding build() {
        // A second build throws IllegalStateException; doBuild called alone skips this check.
        validate();
        return doBuild();
    }

}
