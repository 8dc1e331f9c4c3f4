package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A CDXML bracket. Besides its shape it keeps what the group it encloses needs: the bracket usage,
 * the polymer repeat pattern and flip type, and its object tags. A bracket that belongs to a group
 * is taken off the document's graphical elements and drawn with the group.
 */
class CdxmlBracketBuilder extends AbstractGraphicalBuilder<Bracket> {

    private Bracket.BracketType type;
    private Bracket.BracketOrientation orientation;
    private String bracketUsage;
    private String polymerRepeatPattern;
    private String polymerFlipType;
    private final List<ObjectTag> objectTags = new ArrayList<>();

    CdxmlBracketBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        addConfigurator(new CdxmlColorConfigurator(builderContext));
    }

    /**
     * {@return the bounds read for the bracket, empty while none are set}
     */
    Optional<Bounds> getBounds() {
        return Optional.ofNullable(bounds);
    }

    void setType(Bracket.BracketType type) {
        this.type = type;
    }

    void setOrientation(Bracket.BracketOrientation orientation) {
        this.orientation = orientation;
    }

    void setBracketUsage(String bracketUsage) {
        this.bracketUsage = bracketUsage;
    }

    Optional<String> getBracketUsage() {
        return Optional.ofNullable(bracketUsage);
    }

    void setPolymerRepeatPattern(String polymerRepeatPattern) {
        this.polymerRepeatPattern = polymerRepeatPattern;
    }

    Optional<String> getPolymerRepeatPattern() {
        return Optional.ofNullable(polymerRepeatPattern);
    }

    void setPolymerFlipType(String polymerFlipType) {
        this.polymerFlipType = polymerFlipType;
    }

    Optional<String> getPolymerFlipType() {
        return Optional.ofNullable(polymerFlipType);
    }

    void addObjectTag(ObjectTag objectTag) {
        objectTags.add(objectTag);
    }

    /**
     * {@return the object tags in the order they were added; the list cannot be changed}
     */
    List<ObjectTag> getObjectTags() {
        return Collections.unmodifiableList(objectTags);
    }

    @Override
    protected Bracket buildGraphical() {
        return builderContext.getGraphicalElementFactory().createBracket(refId, bounds, type, orientation);
    }
}
