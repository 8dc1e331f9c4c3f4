package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.Optional;

/** Companion class of BondBuilder to complete {@link AttachmentPoint} with Atom references that have not yet been built. Use with {@link
 * com.beldetia.noam.tools.model.reader.ParseListener#afterBuiltBond exitEdge and afterBuiltBond} */
public final class AttachmentPointBuilder implements Builder<AttachmentPoint> {

  private String atomRef;
  private Integer order;

  private Abbreviation group;

  /**
   * Sets reference id of atom at attachment point. @param atomRef Atom reference identifier
   */
  public void setAtomRef(String atomRef) {
    this.atomRef = atomRef;
  }

  /** Sets output order of attachment point. @param order integer valued order of the attachment point, should be in interval [0,
   * attachmentPoints.size()] */
  public void setOrder(Integer order) {
    this.order = order;
  }

  /**
   * Must be set before build, since the new attachment point is added to this group.
   */
  public void setGroup(Abbreviation group) {
    this.group = group;
  }

  @Override
  public Optional<AttachmentPoint> build() {
    // Checked only with assertions enabled; otherwise a null group fails with NullPointerException
    // at findAtom.
    assert null != group;
    final Atom attachmentAtom = group.findAtom(atomRef).orElseThrow(() -> new IllegalStateException(
        String.format("atom with id %s was not found in group %s, therefore cannot be added as " + "attachment point.", atomRef,
                group.getReferenceId()
        )));
      // Lookup below uses the order returned by addAttachmentPoint rather than the requested one.
      final Integer storedOrder = group.addAttachmentPoint(order,
              attachmentAtom
      );

    // Optional.of throws NullPointerException if nothing is stored at that order.
    return Optional.of(group.getAttachmentPoints().get(storedOrder));
  }
}
