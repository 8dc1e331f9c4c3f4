/*
 * Turns the text of CDXML attribute values, given as parse-tree terminal nodes, into strings,
 * integers, doubles, booleans and points. The value methods start from parseString, which passes
 * the text through Unescaper, and the list and point methods then split it on single spaces.
 * Malformed values are logged and come back as an empty Optional or an empty list instead of an
 * exception, while a null node makes parseString throw. Points are made by the injected
 * PointFactory, whose format specifics also receive the bond length set here.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.importers.cambridgesoft.AbstractFormatSpecifics;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CdxmlValueParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(CdxmlValueParser.class);
    private static final String BOOLEAN_YES = "yes";

    private final PointFactory pointFactory;


    public CdxmlValueParser(PointFactory pointFactory) {
        this.pointFactory = pointFactory;
    }


    /**
     * Zero is accepted and only negatives throw. The length is written into the point factory's
     * format specifics, which must be an AbstractFormatSpecifics or the cast fails.
     */
    void setBondLength(double bondLength) {
        if (bondLength < 0) {
            throw new IllegalArgumentException("Bond length cannot be negative");
        }
        ((AbstractFormatSpecifics)this.pointFactory.getFormatSpecifics()).setBondLength(bondLength);
    }


    public String parseString(TerminalNode valueHolder) {
        Objects.requireNonNull(valueHolder, "Missing input");
        String text = valueHolder.getText();
        // A node whose text is null yields the empty string, which the callers below treat as a
        // missing value and log.
        return (null != text ? new Unescaper().unescape(text) : "");
    }


    /**
     * The listener's name for {@link #parseString(TerminalNode)} where a value must be there: a
     * null node throws.
     */
    public String strictParseString(TerminalNode valueHolder) {
        return parseString(valueHolder);
    }


    public Optional<String> parseOptionalString(TerminalNode valueHolder) {
        // A missing node is the one case mapped to empty without a warning; a present node with
        // empty text gives Optional.of("").
        if (valueHolder == null) {
            return Optional.empty();
        }
        return Optional.of(this.parseString(valueHolder));
    }


    public List<String> parseStringList(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);
        if (content.isEmpty()) {
            LOGGER.warn("Parsing null as an string-list. (returned an empty list)");
            return List.of();
        }
        // Splitting on a single space leaves empty tokens where spaces repeat, so those are
        // filtered out: "a  b" gives [a, b].
        String[] contents = content.split(" ");
        return Arrays.stream(contents)
                     .filter(c -> !c.isEmpty())
                     .toList();
    }


    public Optional<Point> parseLocation(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);

        if (content.isEmpty()) {
            LOGGER.warn("Cannot parse null as location. Ignoring value.");
            return Optional.empty();
        }

        // Empty tokens are not filtered here, so "1  2" splits into three tokens ("1", "", "2"),
        // keeps all three after the z check, and is rejected below.
        String[] coordinateString = content.split(" ");
        // A zero third coordinate is dropped: "10.5 20 0" is read as the 2D point (10.5, 20),
        // while "10.5 20 3" stays at three tokens and is rejected.
        if (3 == coordinateString.length) {
            coordinateString = this.drop3rdZeroCoord(coordinateString);
        }
        if (2 != coordinateString.length) {
            LOGGER.warn("Cannot parse \"{}\" as location. Not 2-dimensional. Ignoring value.", content);
            return Optional.empty();
        }
        return this.getCoordinates(coordinateString[0],
                                   coordinateString[1]);
    }


    private String[] drop3rdZeroCoord(String[] coords) {
        // Callers pass exactly three tokens. A third token that is not a number, or not equal to
        // zero (both 0 and -0.0 count as zero), leaves the array unchanged, so the caller's length
        // check rejects it.
        assert 2 < coords.length;

        double z;
        try {
            z = Double.parseDouble(coords[2]);
        } catch (NumberFormatException e) {
            return coords;
        }
        if (0 == z) {
            return new String[] { coords[0], coords[1] };
        }
        // 3d coordinate
        return coords;
    }


    public Optional<Point> parseLocation3D(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);

        if (content.isEmpty()) {
            LOGGER.warn("Cannot parse null as location. Ignoring value.");
            return Optional.empty();
        }

        String[] coordinateString = content.split(" ");
        // Exactly three single-space-separated tokens are required, and the z value is kept even
        // when it is zero.
        if (3 != coordinateString.length) {
            LOGGER.warn("Cannot parse \"{}\" as location. Not 3-dimensional. Ignoring value.", content);
            return Optional.empty();
        }
        return this.getCoordinates(coordinateString[0],
                                   coordinateString[1],
                                   coordinateString[2]);
    }


    /**
     * Both coordinates must parse or the whole point is dropped; the numbers are handed to the
     * point factory as read.
     */
    private Optional<Point> getCoordinates(String coordX, String coordY) {
        try {
            double x = Double.parseDouble(coordX);
            double y = Double.parseDouble(coordY);
            return Optional.of(pointFactory.create(x, y));
        } catch (NumberFormatException e) {
            LOGGER.warn("Cannot parse \"{}\" as location. One of the coordinates is not a number. Ignoring value.",
                    coordX + " " + coordY);
            return Optional.empty();
        }
    }


    private Optional<Point> getCoordinates(String coordX, String coordY, String coordZ) {
        try {
            double x = Double.parseDouble(coordX);
            double y = Double.parseDouble(coordY);
            double z = Double.parseDouble(coordZ);
            return Optional.of(pointFactory.create(x, y, z));
        } catch (NumberFormatException e) {
            LOGGER.warn("Cannot parse \"{}\" as location. One of the coordinates is not a number. Ignoring value.",
                    coordX + " " + coordY + " " + coordZ);
            return Optional.empty();
        }
    }


    public List<Point> parsePoints(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);

        if (content.isEmpty()) {
            LOGGER.warn("Cannot parse null as points. Ignoring value.");
            return List.of();
        }

        String[] coordinates = content.split(" ");
        // Empty tokens from repeated spaces are removed before pairing, so "0 0  10 5" gives the
        // points (0,0) and (10,5).
        List<String> notEmptyCoords = Arrays.stream(coordinates)
                                            .filter(coord -> !coord.isEmpty())
                                            .toList();
        // An odd token count such as "0 0 10" cannot be paired and yields an empty list.
        if (0 != notEmptyCoords.size() % 2) {
            LOGGER.warn("Cannot parse \"{}\" as list of locations. Odd list length. Ignoring value.", content);
            return List.of();
        }
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < notEmptyCoords.size(); i += 2) {
            this.getCoordinates(notEmptyCoords.get(i), notEmptyCoords.get(i + 1))
                .ifPresent(points::add);
        }
        // All or nothing: if any pair fails to parse, as in "0 0 x 5", the points already built
        // are discarded and an empty list is returned.
        if (points.size() != notEmptyCoords.size() / 2) {
            LOGGER.warn("Not all of the coordinates is parsed. Ignoring result.");
            return List.of();
        }
        return points;
    }


    public Optional<Integer> parseInt(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);
        // Only whole integers pass, so "2.5" or " 7" fail in Integer.parseInt and give empty.
        if (content.isEmpty()) {
            LOGGER.warn("Cannot parse null as an int. Ignoring value.");
            return Optional.empty();
        }
        return this.getIntValue(content);
    }


    public List<Integer> parseIntList(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);

        if (content.isEmpty()) {
            LOGGER.warn("Parsing null as an int-list. (returned an empty list)");
            return List.of();
        }

        String[] contents = content.split(" ");
        // Unlike parsePoints, bad tokens are skipped one by one: "1 x 3" gives [1, 3] with a
        // warning logged for x.
        return Arrays.stream(contents)
                     .filter(c -> !c.isEmpty())
                     .map(this::getIntValue)
                     .filter(Optional::isPresent)
                     .map(Optional::get)
                     .toList();
    }


    private Optional<Integer> getIntValue(String content) {
        try {
            return Optional.of(Integer.parseInt(content));
        } catch (NumberFormatException e) {
            LOGGER.warn("Cannot parse \"{}\" as an int. Ignoring value.", content);
            return Optional.empty();
        }
    }


    public Optional<Double> parseDouble(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);
        if (content.isEmpty()) {
            LOGGER.warn("Cannot parse null as an int. Ignoring value.");
            return Optional.empty();
        }
        if (content.isEmpty()) {
            LOGGER.warn("Cannot parse empty string as an int. Ignoring value.");
            return Optional.empty();
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3", "NaN" and surrounding spaces,
            // so these give a value.
            return Optional.of(Double.parseDouble(content));
        } catch (NumberFormatException e) {
            LOGGER.warn("Cannot parse \"{}\" as an double. Ignoring value.", content);
            return Optional.empty();
        }
    }


    boolean parseYes(TerminalNode valueHolder) {
        String content = this.parseString(valueHolder);
        // The match on yes ignores case, so "Yes" and "YES" are true and any other text, including
        // empty, is false; a null node still throws.
        return content.equalsIgnoreCase(BOOLEAN_YES);
    }
}
