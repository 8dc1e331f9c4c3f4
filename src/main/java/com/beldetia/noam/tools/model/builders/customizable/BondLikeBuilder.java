package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;

/**
 * Base of the builders of bonds that end in one atom: it holds the end atom's reference id and the
 * bond type. The start side (one atom or several) is up to the subclass.
 *
 * @param <T> the type of the built bond
 */
public abstract class BondLikeBuilder<T extends BondLike> extends AbstractCustomizableBuilder<T> {

    protected String endAtomReferenceId;

    protected BondType type;

    protected BondLikeBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public String getEndAtomReferenceId() {
        return endAtomReferenceId;
    }

    public void setEndAtomReferenceId(String endAtomReferenceId) {
        this.endAtomReferenceId = endAtomReferenceId;
    }

    public void setType(BondType type) {
        this.type = type;
    }
}
