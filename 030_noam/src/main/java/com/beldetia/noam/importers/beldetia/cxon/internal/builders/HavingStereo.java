package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.geom.Point;

/**
 * Interface for components that can have stereo labels.
 *
 */
public interface HavingStereo {

    /**
     * Point where the component's stereo label is placed.
     */
    void setStereoLabelLocation(Point location);
}
