/*
 * Serializes one electron as its id, the id of its host atom and its type name. A "location" key
 * is added only when the location is not Point.ORIGO.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.geom.Point;

class ElectronExporter implements JsonExporter {

    private final Electron electron;

    ElectronExporter(Electron electron) {
        this.electron = electron;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", electron.getReferenceId())
            .addProperty("hostAtom", electron.getHostAtom().getReferenceId())
            .addProperty("type", electron.getType().name());

        // The check is by reference, so the location is left out only when it is the Point.ORIGO
        // object itself.
        if (electron.getLocation() != Point.ORIGO) {
            json.addProperty("location", electron.getLocation());
        }
        return json;
    }

}
