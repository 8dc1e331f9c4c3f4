/*
 * A PointFactory whose constructor receives a new SKCFormatSpecifics.
 */
package com.beldetia.noam.importers.mdl.skc.internal;

import com.beldetia.noam.model.geom.PointFactory;

public class SKCPointFactory extends PointFactory {

    public SKCPointFactory() {
        super(new SKCFormatSpecifics());
    }
}
