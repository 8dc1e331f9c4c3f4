package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An objecttag read from CDXML: its name, the texts it shows and where the text stands. A bracket
 * keeps its tags; the "bracketusage" tag shows the repetition label of the group, the
 * "polymerrepeat" tag its repetition pattern (the names the CDXML exporter writes).
 */
class ObjectTag {

    private static final String BRACKET_USAGE = "bracketusage";

    private static final String POLYMER_REPEAT = "polymerrepeat";

    private final String name;

    private final List<String> contents = new ArrayList<>();

    private Point contentLocation;

    ObjectTag(String name) {
        this.name = name;
    }

    void setContents(List<String> contents) {
        this.contents.clear();
        this.contents.addAll(contents);
    }

    /**
     * {@return the texts, in the order they were read; the list cannot be changed}
     */
    List<String> getContents() {
        return Collections.unmodifiableList(contents);
    }

    void setContentLocation(Point contentLocation) {
        this.contentLocation = contentLocation;
    }

    /**
     * {@return where the tag's text stands, null when the tag had no text}
     */
    Point getContentLocation() {
        return contentLocation;
    }

    boolean isBracketUsage() {
        return BRACKET_USAGE.equalsIgnoreCase(name);
    }

    boolean isPolymerRepeat() {
        return POLYMER_REPEAT.equalsIgnoreCase(name);
    }
}
