/*
 * Writes an arrow as a graphical element with shape "ARROW": its stroke under "line", the arrow
 * type as text, a head and a tail object each with its location, and the arc parameters only when
 * the arrow has them.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

class ArrowExporter
        extends AbstractWithLineExporter
        implements JsonExporter {

    /**
     * Style written for a head that has none, so every exported head object carries a "style" key.
     */
    private final static ArrowEndingStyle DEFAULT_HEAD_STYLE =
            new ArrowEndingStyle(17.0, 11.0,
                    ArrowEndingStyle.Type.BLOCK, ArrowEndingStyle.Alignment.BOTH);

    private final Arrow arrow;

    ArrowExporter(Arrow arrow) {
        super(arrow, "ARROW", "line");
        this.arrow = arrow;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        json.addProperty(new JsonProperty("arrowType", this.arrow.getArrowType().toString()));
        json.addProperty(new JsonProperty("head", createHead(this.arrow)));
        json.addProperty(new JsonProperty("tail", createTail(this.arrow)));

        // No "arc" key is written for an arrow without arc parameters.
        this.arrow.getArcParams().ifPresent(arcParams -> json.addProperty(
                new JsonProperty("arc", new ArcParamsExporter(arcParams).toJson())));

        return json;
    }

    private JsonObject createHead(Arrow arrow) {
        ArrowEnding head = arrow.getHead();
        JsonObject headObject = new JsonObject();
        headObject.addLocation(head.getLocation());
        ArrowEndingStyle style = head.getStyle().orElse(DEFAULT_HEAD_STYLE);
        setStyle(headObject, style);
        return headObject;
    }

    private JsonObject createTail(Arrow arrow) {
        ArrowEnding tail = arrow.getTail();
        JsonObject tailJson = new JsonObject();
        tailJson.addLocation(tail.getLocation());
        // A tail without a style gets no "style" key, since no default applies to tails.
        tail.getStyle().ifPresent(style -> setStyle(tailJson, style));
        return tailJson;
    }

    /**
     * Head and tail styles both go through ArrowEndingStyleExporter and end up under the same
     * "style" key.
     */
    private void  setStyle(JsonObject arrowEndingObject, ArrowEndingStyle style) {
        arrowEndingObject.addProperty("style", new ArrowEndingStyleExporter(style).toJson());
    }
}
