/*
 * Holds a paragraph as an ordered list of formatted text blocks plus optional list-item settings
 * (indentation level and list type), which stay empty until set. The plain text joins the blocks'
 * contents; hashing uses that text, while equality compares only the block lists.
 */
package com.beldetia.noam.model.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * NOAM representation for a paragraph of formatted text blocks.
 */
public class Paragraph {


    /**
     * List item formatting info.
     */
    private Integer indentationLevel;
    private ListType listType;

    /**
     * Text blocks holding this paragraph's content.
     */
    private final List<FormattedText> formattedTexts;

    /**
     * Constructor. A null list of contents creates an empty paragraph.
     */
    public Paragraph(List<FormattedText> contents) {
        // The caller's list is kept as is, so later changes to it, or to the list returned by
        // getTexts, change this paragraph.
        this.formattedTexts = Optional.ofNullable(contents)
                .orElse(new ArrayList<>());
    }

    public List<FormattedText> getTexts() {
        return this.formattedTexts;
    }

    /**
     * Joins with no separator: blocks "Hello" and " world" give "Hello world"; no blocks give "".
     */
    public String getTextualContent() {
        return formattedTexts.stream()
                .map(FormattedText::getContent)
                .collect(Collectors.joining());
    }

    public Optional<Integer> getIndentationLevel() {
        return Optional.ofNullable(indentationLevel);
    }

    public void setIndentationLevel(int indentationLevel) {
        // Zero is accepted; only negative levels are rejected.
        if (indentationLevel < 0) {
            throw new IllegalArgumentException("Negative indentation not allowed.");
        }
        this.indentationLevel = indentationLevel;
    }

    public Optional<ListType> getListType() {
        return Optional.ofNullable(listType);
    }

    public void setListType(final ListType listType) {
        Objects.requireNonNull(listType, "List item's type cannot be null");
        this.listType = listType;
    }

    @Override
    public int hashCode() {
        // Equal block lists have equal contents, so they join to the same string and hash alike.
        return getTextualContent().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Paragraph)) {
            return false;
        }
        // Indentation level and list type are ignored here.
        return formattedTexts.equals(((Paragraph) obj).getTexts());
    }
}
