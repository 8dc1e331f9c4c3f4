/*
 * Turns an atom list into a JSON object with its element symbols in sorted order, and marks it
 * "inverted" when the list type is NONE_OF; toJson builds the object and hands the array to
 * createSymbolList.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.atomquery.AtomList;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;

import java.util.Set;

public class AtomListExporter implements JsonExporter {
    private final AtomList atomList;

    public AtomListExporter(AtomList atomList) {
        this.atomList = atomList;
    }

    @Override
    public JsonObject toJson() {
        JsonObject result = new JsonObject();
        result.addArray("elements", this.createSymbolList(this.atomList.getAtoms()));
        // Any other list type leaves out "inverted" entirely instead of writing false.
        if(AtomListType.NONE_OF == this.atomList.getType()) {
            result.addProperty("inverted", true);
        }

        return result;
    }

    private JsonArray createSymbolList(Set<Element> elements) {
        JsonArray result = new JsonArray();
        // Sorting the symbol strings gives the same array order whatever order the set iterates
        // in.
        elements.stream().map(Element::getSymbol).sorted().forEach(result::addValue);
        return result;
    }
}
