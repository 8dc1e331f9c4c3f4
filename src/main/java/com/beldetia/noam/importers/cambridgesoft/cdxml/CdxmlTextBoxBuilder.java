package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.TextBoxBuilder;

/**
 * A CDXML text. Its location (the "p" attribute) is where the text stands; a text read without a
 * bounding box gets empty bounds at that location, which its auto resize then fits to the text.
 */
class CdxmlTextBoxBuilder extends TextBoxBuilder {

    private Point location;

    CdxmlTextBoxBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
    }

    void setLocation(Point location) {
        this.location = location;
    }

    /**
     * {@return the location of the text, null when none was read}
     */
    Point getLocation() {
        return location;
    }

    @Override
    protected void preBuild() {
        super.preBuild();
        if (bounds == null && location != null) {
            bounds = new Bounds(location, location);
        }
    }
}
