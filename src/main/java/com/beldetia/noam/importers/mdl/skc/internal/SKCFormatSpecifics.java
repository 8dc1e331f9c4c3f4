/*
 * Fixed SKC geometry settings: passes 20 to the AbstractFormatSpecifics constructor and reports 10
 * units per point.
 */
package com.beldetia.noam.importers.mdl.skc.internal;

import com.beldetia.noam.model.geom.AbstractFormatSpecifics;

public class SKCFormatSpecifics extends AbstractFormatSpecifics {

    public SKCFormatSpecifics() {
        super(20d);
    }

    @Override
    public double getUnitsPerPoint() {
        return 10;
    }
}
