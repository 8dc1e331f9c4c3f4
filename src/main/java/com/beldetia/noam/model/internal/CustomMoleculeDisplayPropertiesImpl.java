/*
 * Holds one optional molecule location. It is null until the package-private setter runs and is
 * read back as an empty Optional. Passing null clears it again.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.CustomMoleculeDisplayProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * Custom display settings of a molecule; {@link DefaultCustomDisplayProperties} sets them.
 */
public class CustomMoleculeDisplayPropertiesImpl implements CustomMoleculeDisplayProperties {

    private Point location;

    @Override
    public Optional<Point> getLocation() {
        return Optional.ofNullable(location);
    }

    void setLocation(final Point location) {
        this.location = location;
    }
}
