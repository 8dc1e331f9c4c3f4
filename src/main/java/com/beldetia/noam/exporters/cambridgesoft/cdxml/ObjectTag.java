package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

/**
 * An objecttag to write: its name, the text shown and where, and the text's color. Name, location
 * and color may be null.
 */
class ObjectTag {

    private final Point location;
    private final List<FormattedText> texts;
    private final String name;
    private final Color color;

    ObjectTag(Point location, List<FormattedText> texts, String name) {
        this(location, texts, name, null);
    }

    ObjectTag(Point location, List<FormattedText> texts, String name, Color color) {
        this.location = location;
        this.texts = texts;
        this.name = name;
        this.color = color;
    }

    Optional<Point> getLocation() {
        return Optional.ofNullable(location);
    }

    List<FormattedText> getTexts() {
        return texts;
    }

    Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    Optional<Color> getColor() {
        return Optional.ofNullable(color);
    }
}
