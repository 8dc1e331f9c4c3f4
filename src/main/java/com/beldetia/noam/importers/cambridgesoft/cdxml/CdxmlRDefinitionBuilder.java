/*
 * Builds an R-definition from CDXML that carries the element's id and takes its name from a
 * text-box builder. The name is read from the text box only when build runs. Both hasName and
 * build need setNameBuilder to have been called first.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.RDefinitionBuilder;
import com.beldetia.noam.tools.model.builders.customizable.TextBoxBuilder;

import java.util.Objects;

class CdxmlRDefinitionBuilder extends RDefinitionBuilder {

    private String id;
    private TextBoxBuilder nameBuilder;

    CdxmlRDefinitionBuilder(BuilderContext context) {
        super(context);
    }

    void setId(String id) {
        this.id = Objects.requireNonNull(id, "RDefinition's id cannot be null");
    }

    String getId() {
        return this.id;
    }

    boolean isIdNeeded() {
        // True while setId has not been called; setId rejects null, so once set the id cannot go
        // back to null.
        return this.id == null;
    }

    public void setNameBuilder(TextBoxBuilder nameBuilder) {
        this.nameBuilder = nameBuilder;
    }

    boolean hasName(String groupName) {
        return this.nameBuilder.getTextualContent().equals(groupName);
    }

    @Override
    public RDefinition build() {
        this.setName(this.nameBuilder.getTextualContent());
        return super.build();
    }
}
