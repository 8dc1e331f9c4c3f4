/*
 * Writes a bond-like object as a b element whose id, B and E attributes are the context ids of the
 * object and its two end atoms, leaving subclasses to add attributes and children through hook
 * methods. The element is self-closed unless hasChildren returns true, in which case
 * exportChildren runs between an indented opening and closing tag.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Referenceable;

abstract class BondLikeExporter extends CdxmlExporterSupport implements Exporter {

  BondLikeExporter(CdxmlExporterContext context) {
    super(context);
  }

  @Override
  public void export() {
    exportBond();
  }

  protected void exportBond() {
    beginElement("b");
    appendAttributeWithSpace("id", getContext().getIdFor(getReference()));
    appendAttributeWithSpace("B", getContext().getIdFor(getStartAtom()));
    appendAttributeWithSpace("E", getContext().getIdFor(getEndAtom()));
    appendAttributes();
    if (hasChildren()) {
      endElement();
      increaseIndentLevel();
      exportChildren();
      decreaseIndentLevel();
      closeElement();
    } else {
      selfCloseElement();
    }
  }

  protected abstract BondLike getReference();

  protected abstract Referenceable getStartAtom();

  protected abstract Referenceable getEndAtom();

  protected void appendAttributes() {
    // can be overridden
  }

  protected boolean hasChildren() {
    return false;
  }

  protected void exportChildren() {
    // can be overridden
  }
}
