/*
 * Double-bond stereo descriptors with their text labels, read and written in JSON as those labels
 * by the nested deserializer and serializer. forName resolves a label exactly and throws
 * IllegalArgumentException when none matches. forCisTransValue converts a CIP cis/trans value from
 * the structure library into a constant or null.
 */
package com.beldetia.webservices.response;

import beldetia.struc.CIPStereoDescriptorIface;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;

@JsonDeserialize(using = DoubleBondStereoEnum.DoubleBondStereoEnumDeserializer.class)
@JsonSerialize(using = DoubleBondStereoEnum.DoubleBondStereoEnumSerializer.class)
public enum DoubleBondStereoEnum {

    E("E"),
    Z("Z"),
    E_OR_Z("E/Z"),
    /**
     * Labels mark one side as unspecified: E_OR_UNSPEC is written "E/?" and Z_OR_UNSPEC "?/Z".
     */
    E_OR_UNSPEC("E/?"),
    Z_OR_UNSPEC("?/Z");


    private final String value;

    private DoubleBondStereoEnum(String ds) {
        this.value = ds;
    }

    public static DoubleBondStereoEnum forName(String value) {
        for (DoubleBondStereoEnum element : values()) {
            if (element.value.equals(value)) {
                return element;
            }
        }
        throw new IllegalArgumentException("There is no double stereo value for: " + value);
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static class DoubleBondStereoEnumDeserializer extends JsonDeserializer<DoubleBondStereoEnum> {

        @Override
        public DoubleBondStereoEnum deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // The tree node's text is looked up by label, so the JSON string "E/Z" yields E_OR_Z.
            JsonNode node = jp.getCodec().readTree(jp);
            return DoubleBondStereoEnum.forName(node.asText());
        }

    }

    public static class DoubleBondStereoEnumSerializer extends JsonSerializer<DoubleBondStereoEnum> {

        @Override
        public void serialize(DoubleBondStereoEnum value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            gen.writeString(value.toString());
        }

    }

    public static DoubleBondStereoEnum forCisTransValue(CIPStereoDescriptorIface.CIPValue value) {
        // Null, or a CIP value of another kind, returns null.
        if(!(value instanceof CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue)) {
            return null;
        }
        switch ((CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue)value) {
            // seqCis maps to "?/Z" and seqTrans below to "E/?", while WIGGLY becomes "E/Z".
            case seqCis:
                return Z_OR_UNSPEC;
            case E:
                return E;
            case WIGGLY:
                return E_OR_Z;
            case seqTrans:
                return E_OR_UNSPEC;
            case Z:
                return Z;
            // UNKNOWN has no constant here and returns null like any unlisted value, unlike
            // AtropStereoEnum, which has its own UNKNOWN.
            case UNKNOWN:
            default:
                return null;
        }
    }
}
