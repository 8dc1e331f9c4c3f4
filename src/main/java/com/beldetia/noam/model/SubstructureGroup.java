package com.beldetia.noam.model;

import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.geom.Point;

import java.util.Map;
import java.util.Optional;

/**
 * A group is itself a Molecule that has a parent and can be moved to another parent or detached
 * from it.
 */
public interface SubstructureGroup extends Molecule {
  @Override
  void setNature(MoleculeNature nature);

  @Override
  MoleculeNature getNature();

  GroupNature getGroupNature();

  void setLocation(Point point);

  Point getLocation();

  @Override
  void setName(String name);

  @Override
  String getName();

  /**
   * @param id A possible ID of the attachment point; occasionally coming from the parsed file
   * @param atom If non-null, the attachment point will be between this atom inside and an
   * undetermined atom outside.
   * @return the assigned ID
   */
  int addAttachmentPoint(Integer id, Atom atom);

  /**
   * @param id A possible ID of the attachment point
   * @param insideAtom If non-null, an atom inside the group is one end of the attachment point
   * @param bond If non-null, the bond of the attachment point
   * @return the assigned ID for the new attachment point
   */
  int addAttachmentPoint(Integer id, Atom insideAtom, Bond bond);

  /**
   * Keys are the IDs that the addAttachmentPoint overloads return.
   */
  Map<Integer, AttachmentPoint> getAttachmentPoints();

  /**
   * @return true if that ID was updated
   */
  boolean updateAttachmentPoint(int id, Atom insideAtom, Bond bond);

  /**
   * Empty when no pattern has been set; GroupNature.canHaveRepetitionPattern names the natures
   * that use one.
   */
  Optional<RepetitionPattern> getRepetitionPattern();

  void setRepetitionPattern(RepetitionPattern pattern);

  boolean isFlipped();

  void setFlipped(boolean flipped);

  /** if {@link #getRepetitionPattern()} is empty, this property is simply ignored */
  Optional<String> getRepetitionLabel();

  /**
   * The label only matters while a repetition pattern is present.
   */
  void setRepetitionLabel(String label);

  Optional<Integer> getComponentOrder();

  void setComponentOrder(Integer order);

  Molecule getParent();

  /** move or detach from the parent */
  void moveTo(Molecule newParent);

  /**
   * Empty when no data is set; GroupNature.canHaveAttachedData is true only for ATTACHED_DATA.
   */
  Optional<AttachedData> getAttachedData();

  void setAttachedData(AttachedData data);
}
