/*
 * Converts the two accepted CXON attached-data location strings into the matching position enum
 * value, case-sensitively; any other string throws IllegalArgumentException, and a null string
 * makes the switch throw NullPointerException.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;
import com.beldetia.noam.tools.model.builders.customizable.converters.AttachedDataPositionTypeConverter;

class CxonAttachedDataLocationTypeConverter implements AttachedDataPositionTypeConverter {
    @Override
    public CustomAttachedDataDisplayProperties.AttachedDataPositionType convert(String type) {
        switch (type){
            case "ABSOLUTE":
                return CustomAttachedDataDisplayProperties.AttachedDataPositionType.ABSOLUTE;
            case "MOVE_WITH_TARGET":
                return CustomAttachedDataDisplayProperties.AttachedDataPositionType.MOVE_WITH_TARGET;
            default:
                // Unlike the group-type converter, this message does not include the rejected
                // value.
                throw new IllegalArgumentException("Unkown attached data location type");
        }
    }
}
