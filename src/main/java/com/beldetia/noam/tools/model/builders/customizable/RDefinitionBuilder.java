/*
 * Gathers an RDefinition from a name and the storage ids of its alternative structures. On build,
 * each id is resolved to a molecule in the shared storage, marked as an RDefinition component,
 * added as an alternative and removed from the document's molecules, so the structures live only
 * inside the definition. The finished definition is kept for get and saved to storage; get returns
 * null before build.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.ArrayList;
import java.util.List;

public class RDefinitionBuilder implements Builder<RDefinition> {

    private final BuilderContext context;

    private RDefinition result;

    private String name;
    private final List<String> alternativeIds = new ArrayList<>();

    public RDefinitionBuilder(BuilderContext context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addAlternativeId(String id) {
        alternativeIds.add(id);
    }

    RDefinition get() {
        return this.result;
    }

    boolean isEmpty() {
        return this.alternativeIds.isEmpty();
    }

    @Override
    public RDefinition build() {
        BuilderStorage storage = context.getStorage();
        RDefinition rDef = new RDefinition(name);
        alternativeIds.forEach(id -> {
            Molecule structure = storage.getElement(id, Molecule.class);
            structure.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
            rDef.addAlternative(structure);
            context.getDocument().removeMolecule(structure);
        });
        this.result = rDef;
        storage.storeRDefinition(rDef);
        return rDef;
    }

}
