/*
 * Atropisomer stereo descriptors with their text labels, carried as JSON strings through the
 * nested serializer and deserializer. forName turns a label back into a constant, and
 * forAtropValue converts a CIP value from the structure library into a constant or null. The
 * label, not the constant name, travels in JSON, so M_OR_P is written as "M/P".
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

@JsonDeserialize(using = AtropStereoEnum.AtropStereoEnumDeserializer.class)
@JsonSerialize(using = AtropStereoEnum.AtropStereoEnumSerializer.class)
public enum AtropStereoEnum {

    /**
     * Upper- and lower-case constants are distinct, and forName matches labels exactly, so "m"
     * never resolves to M.
     */
    M("M"),
    P("P"),
    m("m"),
    p("p"),
    M_OR_P("M/P"),
    UNKNOWN("?");

    private final String value;

    private AtropStereoEnum(String ds) {
        this.value = ds;
    }

    public static AtropStereoEnum forName(String value) {
        for (AtropStereoEnum element : values()) {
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

    public static class AtropStereoEnumDeserializer extends JsonDeserializer<AtropStereoEnum> {

        @Override
        public AtropStereoEnum deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Reads the node as text and looks it up by label; an unknown label makes forName
            // throw IllegalArgumentException, which fails the deserialization.
            JsonNode node = jp.getCodec().readTree(jp);
            return AtropStereoEnum.forName(node.asText());
        }

    }

    public static class AtropStereoEnumSerializer extends JsonSerializer<AtropStereoEnum> {

        @Override
        public void serialize(AtropStereoEnum value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            gen.writeString(value.toString());
        }

    }

    public static AtropStereoEnum forAtropValue(CIPStereoDescriptorIface.CIPValue value) {
        // Any CIP value that is not an atropisomer value, including null, yields null instead of
        // an exception.
        if(!(value instanceof CIPStereoDescriptorIface.CIPValue.AtropStereoIUPACValue)) {
            return null;
        }
        switch ((CIPStereoDescriptorIface.CIPValue.AtropStereoIUPACValue)value) {
            case M:
                return M;
            case P:
                return P;
            case m:
                return m;
            case p:
                return p;
            // WIGGLY maps to the either-or constant, serialized as "M/P".
            case WIGGLY:
                return M_OR_P;
            case UNKNOWN:
                return UNKNOWN;
            default:
                return null;
        }
    }
}
