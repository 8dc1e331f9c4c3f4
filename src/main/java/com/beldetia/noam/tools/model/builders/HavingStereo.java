/*
 * Contract for builders accepting the Point where a stereo label sits.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.Point;

public interface HavingStereo  {
    void setStereoLabelLocation(Point stereoLabelLocation);
}
