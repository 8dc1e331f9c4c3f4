/*
 * Serializes a document's reaction display settings into the inherited properties object. The
 * detection flag and the four sketch arrow dimensions are each checked against their default by
 * the value selector. After them, per-reaction arrow overrides are gathered under "customized".
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.ReactionDisplayProperties;

class ReactionDisplayPropertyExporter extends AbstractDisplayPropertyExporter {

    private final ReactionDisplayProperties actual;

    /**
     * Defaults read once from the shared DEFAULTS, one per setting compared in toJson.
     */
    private static final ReactionDisplayProperties REACTION_DEFAULTS = DEFAULTS.getReactionDisplayProperties();

    ReactionDisplayPropertyExporter(ChemicalDocument document, ValueSelector valueSelector) {
        super(document, valueSelector);
        actual = document.getDisplayProperties().getReactionDisplayProperties();
    }

    /**
     * Walks every reaction in the document; if none has a custom arrow, the "customized" key is
     * left out.
     */
    private void appendCustomizedProperties() {
        JsonArray jsonArray = new JsonArray();
        document.getReactions().forEach(
                reaction -> appendReactionArrow(reaction, jsonArray)
        );
        if (!jsonArray.isEmpty()) {
            properties.addProperty("customized", jsonArray);
        }
    }

    /**
     * A reaction without a custom arrow adds nothing. One with an arrow is serialized by
     * CustomReactionDisplayPropertiesExporter, keyed by the reaction's reference id.
     */
    private void appendReactionArrow(Reaction reaction, JsonArray jsonArray) {
        this.actual.getReactionArrow(reaction).ifPresent(
                arrow -> jsonArray.addValue(
                        new CustomReactionDisplayPropertiesExporter(reaction.getReferenceId(), arrow).toJson()
                )
        );
    }


    @Override
    public JsonObject toJson() {
        // A key is added only when the selector returns a value for the document's setting and its
        // default.
        valueSelector.select(actual.isAutomaticReactionDetection(), REACTION_DEFAULTS.isAutomaticReactionDetection())
                .ifPresent(v ->  properties.addProperty("automaticReactionDetection", v));
        valueSelector.select(actual.getSketchArrowHeadLength(), REACTION_DEFAULTS.getSketchArrowHeadLength())
                .ifPresent(v -> properties.addProperty("sketchArrowHeadLength", v));
        valueSelector.select(actual.getSketchArrowHeadWidth(), REACTION_DEFAULTS.getSketchArrowHeadWidth())
                .ifPresent(v -> properties.addProperty("sketchArrowHeadWidth", v));
        valueSelector.select(actual.getSketchArrowTailLength(), REACTION_DEFAULTS.getSketchArrowTailLength())
                .ifPresent(v -> properties.addProperty("sketchArrowTailLength", v));
        valueSelector.select(actual.getSketchArrowTailWidth(), REACTION_DEFAULTS.getSketchArrowTailWidth())
                .ifPresent(v -> properties.addProperty("sketchArrowTailWidth", v));

        // Runs after the scalar settings, so "customized" is added after them.
        appendCustomizedProperties();

        return properties;
    }



}
