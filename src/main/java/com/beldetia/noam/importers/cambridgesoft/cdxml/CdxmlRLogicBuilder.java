/*
 * Adds to the R-logic builder a definition name that CdxmlMarkushBuilder later uses to look up the
 * R-definition this logic targets.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.RLogicBuilder;

class CdxmlRLogicBuilder extends RLogicBuilder {

    /**
     * Matched against R-definition names in CdxmlMarkushBuilder.addRLogicBuilder.
     */
    private String definitionName;


    CdxmlRLogicBuilder(BuilderContext context) {
        super(context);
    }


    /**
     * The name is stored without any check. A null name, or one matching no definition, makes
     * addRLogicBuilder return false and leaves the builder unadded.
     */
    void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }


    String getDefinitionName() {
        return this.definitionName;
    }
}
