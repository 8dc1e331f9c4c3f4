package com.beldetia.webservices.utils;

import com.beldetia.webservices.exception.BadRequestException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads an enum constant from JSON text matching its {@code toString()} (or its name), case
 * insensitively.
 *
 * @param <T> the enum type
 */
public class EnumDeserializer<T extends Enum<T>> extends JsonDeserializer<T> {

  private final T[] values;

  public EnumDeserializer(T[] values) {
    this.values = values;
  }

  @Override
  public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
    String text = p.getValueAsString();
    for (T value : values) {
      if (value.toString().equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
        return value;
      }
    }
    throw new BadRequestException("Unknown value: " + text);
  }
}
