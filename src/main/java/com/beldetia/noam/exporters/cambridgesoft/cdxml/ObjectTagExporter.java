/*
 * Builds every attribute first, then either self-closes or nests one t element that holds one s
 * element per text. contentPositioning must be called before export to add the Positioning
 * attribute, and the flag stays set for any later export.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.stream.Collectors;

/**
 * Writes an objecttag element with the tag's text as its Value; with a location, the tag's text is written as a t child at that
 * point. {@link #contentPositioning()} asks for the text to be positioned by the tag.
 */
class ObjectTagExporter extends CdxmlExporterSupport implements Exporter {

    private final ObjectTag objectTag;
    private boolean positioned;

    ObjectTagExporter(ObjectTag objectTag, CdxmlExporterContext context) {
        super(context);
        this.objectTag = objectTag;
    }

    void contentPositioning() {
        positioned = true;
    }

    @Override
    public void export() {
        beginElement("objecttag");
        appendAttributeWithSpace("TagType", "String");
        objectTag.getName().ifPresent(name -> appendAttributeWithSpace("Name", new Escaper().escape(name)));
        // All text contents are joined with no separator, and null content counts as empty. For
        // example, texts "ab", null and "c" give "abc".
        String value = objectTag.getTexts().stream()
                .map(text -> text.getContent() == null ? "" : text.getContent())
                .collect(Collectors.joining());
        // An empty Value, which includes the case of no texts, is left out.
        if (!value.isEmpty()) {
            appendAttributeWithSpace("Value", new Escaper().escape(value));
        }
        if (positioned) {
            appendAttributeWithSpace("Positioning", "auto");
        }
        // Without a location no t child is written, so the text appears only in Value.
        if (objectTag.getLocation().isEmpty()) {
            selfCloseElement();
            return;
        }
        endElement();
        increaseIndentLevel();
        beginElement("t");
        appendLocationAttributeWithSpace(objectTag.getLocation().get());
        endElement();
        increaseIndentLevel();
        objectTag.getTexts().forEach(text -> {
            beginElement("s");
            // A color attribute is added only when a color was given and the color table has an
            // index for it. Every s element gets that same index.
            objectTag.getColor()
                    .flatMap(color -> getContext().getColorTableManager().getColorIndex(color))
                    .ifPresent(index -> appendAttributeWithSpace("color", index));
            endElementNoLineBreak();
            append(new Escaper().escape(text.getContent() == null ? "" : text.getContent()));
            closeElement();
        });
        // The two decreases and closes pair with the two earlier increases, closing t first and
        // then objecttag.
        decreaseIndentLevel();
        closeElement();
        decreaseIndentLevel();
        closeElement();
    }
}
