/*
 * Builds a JSON object for a plain graphical element, with its id and shape always set and stroke,
 * drop shadow and bounds added only when present. Subclasses supply the shape value and the key
 * under which the stroke object is stored, and may override the stroke or shadow step. Shadow and
 * bounds go through ShadowExporter and BoundsExporter; an empty result from either leaves its
 * property out. toJson always returns a present Optional.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;

import java.util.Optional;

abstract class AbstractPlainGraphicalElementExporter implements JsonExporter<JsonObject> {
  protected final PlainGraphicalElement element;
  private final String       strokePropertyKey;
  protected final String     shapePropertyValue;

  AbstractPlainGraphicalElementExporter(PlainGraphicalElement element, String shape, String strokePropertyKey) {
    this.element = element;
    this.strokePropertyKey = strokePropertyKey;
    shapePropertyValue = shape;
  }

  @Override
  public Optional<JsonObject> toJson() {
    JsonObject json = new JsonObject();
    json.addProperty("id", element.getReferenceId());
    json.addProperty("shape", shapePropertyValue);
    exportStroke(json);
    exportShadow(json);
    exportBounds(json);
    return Optional.of(json);
  }

  protected void exportStroke(JsonObject json) {
    // The stroke object is added only if at least one of colour, thickness or style is set, and
    // each unset part is left out of it.
    if (element.getLineColor().isPresent() || element.getLineThickness().isPresent() || element.getLineStyle().isPresent()) {
      JsonObject strokeJson = new JsonObject();
      element.getLineColor().ifPresent(color -> strokeJson.addProperty("color", color.toHexString()));
      element.getLineThickness().ifPresent(thickness -> strokeJson.addProperty("thickness", thickness.doubleValue()));
      element.getLineStyle().ifPresent(lineStyle -> strokeJson.addProperty("style", lineStyle.toString()));
      json.addProperty(strokePropertyKey, strokeJson);
    }
  }

  protected void exportShadow(JsonObject json) {
    getExportedShadow().ifPresent(shadow -> json.addProperty("dropShadow", shadow));
  }

  private Optional<JsonObject> getExportedShadow() {
    return element.getShadow()
        .flatMap(shadow -> new ShadowExporter(shadow).toJson());
  }

  private void exportBounds(JsonObject json) {
    // Bounds are stored under "points"; with no bounds or an empty export, that key is absent.
    element.getBounds().flatMap(bounds ->
      new BoundsExporter(bounds).toJson()
    ).ifPresent(boundsJson -> json.addProperty("points", boundsJson));
  }
}
