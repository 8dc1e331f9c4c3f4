/*
 * Serializes a Markush scaffold by checking its runtime type. A molecule scaffold becomes molecule
 * JSON and a reaction scaffold becomes reaction JSON, both built with the same extra properties.
 * For any other kind of scaffold, toJson throws.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.extra.ExtraProperties;

public class ScaffoldExporter implements JsonExporter {

    private final MarkushScaffold scaffold;
    private final ExtraProperties extraProperties;

    ScaffoldExporter(MarkushScaffold scaffold, ExtraProperties extraProperties) {
        this.scaffold = scaffold;
        this.extraProperties = extraProperties;
    }

    @Override
    public JsonObject toJson(){
        // Molecule is tested first, so an object that is both a Molecule and a Reaction would be
        // exported as a molecule.
        if (scaffold instanceof Molecule) {
            Molecule scaffoldMol = (Molecule) scaffold;
            return new MoleculeExporter(scaffoldMol, extraProperties).toJson();
        } else if (scaffold instanceof Reaction) {
            Reaction scaffoldReaction = (Reaction) scaffold;
            return new ReactionExporter(scaffoldReaction, extraProperties).toJson();
        } else {
            // The failure happens when toJson is called, not when the exporter is constructed.
            throw new IllegalStateException("Scaffold is neither an instance of Molecule nor of Reaction");
        }
    }
}
