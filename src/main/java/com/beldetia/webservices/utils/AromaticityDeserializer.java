/*
 * Binds EnumDeserializer to AromaticityType by passing it every constant of that enum.
 */
package com.beldetia.webservices.utils;

import com.beldetia.webservices.enums.AromaticityType;

public class AromaticityDeserializer extends EnumDeserializer<AromaticityType> {

    public AromaticityDeserializer() {
        super(AromaticityType.values());
    }

}
