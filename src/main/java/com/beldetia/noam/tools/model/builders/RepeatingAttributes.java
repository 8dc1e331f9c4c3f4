/*
 * Holds the attributes of a repeating-unit element while it sits on the parser stack: value,
 * pattern, head and tail bond ids, and a flip flag. It has no behaviour beyond getters and
 * setters, so every reader sees exactly what the last setter stored.
 */
package com.beldetia.noam.tools.model.builders;

import java.util.List;

/**
 * Sugar for the <code>repeating-unit</code> element.
 */
public final class RepeatingAttributes implements StackElement {

    private String value;
    private String pattern;
    /**
     * Head and tail start as empty immutable lists, so the getters return non-null until a setter
     * stores null; the setters keep the given list itself rather than a copy.
     */
    private List<String> head = List.of();
    private List<String> tail = List.of();
    /**
     * Starts false, but the setter accepts null, so callers unboxing getFlip must handle that
     * case.
     */
    private Boolean flip = false;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public List<String> getHead() {
        return head;
    }

    public void setHeadBondIds(List<String> bondIds) {
        this.head = bondIds;
    }

    public List<String> getTail() {
        return tail;
    }

    public void setTailBondIds(List<String> bondIds) {
        this.tail = bondIds;
    }

    public Boolean getFlip() {
        return this.flip;
    }

    public void setFlip(Boolean flip) {
        this.flip = flip;
    }

}
