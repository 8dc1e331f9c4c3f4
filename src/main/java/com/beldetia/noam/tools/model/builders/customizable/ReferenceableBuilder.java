package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Referenceable;

/**
 * A builder of a document element that other elements refer to by its reference id. It also
 * collects the element's extra properties (key and value may arrive in two steps, as in the CDXML
 * object tags) and writes them into the document once the element is built.
 *
 * @param <T> the type of the built element
 */
public interface ReferenceableBuilder<T extends Referenceable> extends Builder<T> {

    /**
     * {@return the reference id the built element will carry}
     */
    String getReferenceId();

    void setReferenceId(String referenceId);

    void addExtraProperty(String key, String value);

    /**
     * {@return the key of the extra property added last, waiting for its value}
     */
    String getLastExtraPropertyKey();

    void appendExtraPropertyKey(String key);

    void appendExtraPropertyValue(String value);

    /**
     * Adds this builder's extra properties to the other builder.
     */
    void copyExtraPropertiesTo(ReferenceableBuilder<?> target);
}
