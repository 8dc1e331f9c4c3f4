/*
 * Base contract for visitable model elements identified by reference id.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.visitor.Visitable;

public interface NOAMModelElement extends Visitable<NOAMModelElementVisitor, NOAMModelElement> {

    String getReferenceId();
}
