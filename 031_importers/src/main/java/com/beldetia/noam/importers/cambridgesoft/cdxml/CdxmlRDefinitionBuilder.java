/*
 * Adds a CDXML id and a text-box builder for the name to the generic R-definition builder. The id
 * starts unset, which isIdNeeded reports, and setId rejects null, so once set it stays set. build
 * copies the name builder's text into the name before the superclass builds.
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

    /**
     * Creates a {@code RDefinitionBuilder} instance.
     *
     * @param context {@code BuilderContext}
     */
    CdxmlRDefinitionBuilder(final BuilderContext context) {
        super(context);
    }

    void setId(final String id) {
        this.id = Objects.requireNonNull(id, "RDefinition's id cannot be null");
    }

    String getId() {
        return id;
    }

    boolean isIdNeeded() {
        return id == null;
    }

    public void setNameBuilder(final TextBoxBuilder nameBuilder) {
        this.nameBuilder = nameBuilder;
    }

    @Override
    public RDefinition build() {
        // setNameBuilder must be called before build, because the name is read from the text box
        // only at this point.
        setName(nameBuilder.getTextualContent());
        return super.build();
    }

}
