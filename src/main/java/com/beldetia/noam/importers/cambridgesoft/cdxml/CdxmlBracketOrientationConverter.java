package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.tools.model.builders.customizable.converters.BracketOrientationConverter;

import java.util.Objects;

/**
 * Reads the bracket orientation from a BracketType attribute: a value with the Pair suffix (such
 * as SquarePair, as the CDXML exporter writes it) is a double bracket, any other a single one;
 * case is ignored.
 */
final class CdxmlBracketOrientationConverter implements BracketOrientationConverter {

    @Override
    public Bracket.BracketOrientation convert(String orientation) {
        Objects.requireNonNull(orientation, "orientation cannot be null");
        return orientation.toLowerCase().endsWith("pair")
                ? Bracket.BracketOrientation.DOUBLE
                : Bracket.BracketOrientation.SINGLE;
    }
}
