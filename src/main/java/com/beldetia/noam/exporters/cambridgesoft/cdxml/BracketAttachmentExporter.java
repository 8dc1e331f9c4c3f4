/*
 * Writes a bracketattachment element tying a bracket to its group, with one crossingbond child per
 * bond that crosses the bracket. The crossing bonds are worked out once in the constructor; each
 * crossingbond records the bond's id and the id of its end atom inside the group, and every
 * attachment and crossingbond takes a fresh id from the context.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.groups.RepeatingGroup;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class BracketAttachmentExporter extends CdxmlExporterSupport implements Exporter {

  private final Bracket bracket;
  private final Group group;
  private final List<Bond> crossingBonds;

  BracketAttachmentExporter(CdxmlExporterContext context, Bracket bracket,
      boolean last, Group group) {
    super(context);
    this.bracket = bracket;
    this.group = group;
    // bracket must be assigned before this call, because the geometric path reads its orientation.
    this.crossingBonds = calculateCrossingBonds(group, last);
  }

  private List<Bond> calculateCrossingBonds(Group group, boolean last) {
    // A repeating group with explicit head or tail bonds uses the tail for the last bracket and
    // the head otherwise, keeping only real bonds; any other group type gets no crossing bonds.
    if (group instanceof RepeatingGroup repeatingGroup) {
      if (repeatingGroup.getHead().isEmpty() && repeatingGroup.getTail().isEmpty()) {
        return getCrossingBondsOf(group);
      }
      return last
          ? filterToBonds(repeatingGroup.getTail())
          : filterToBonds(repeatingGroup.getHead());
    }
    return Collections.emptyList();
  }

  private List<Bond> filterToBonds(List<BondLike> bondLikeList) {
    return bondLikeList.stream()
        .filter(Bond.class::isInstance)
        .map(Bond.class::cast)
        .collect(Collectors.toList());
  }

  private List<Bond> getCrossingBondsOf(Group group) {
    List<Atom> groupAtoms = group.getAtoms();
    List<Bond> bonds = group.getParent().getBonds()
        .stream()
        .filter(bond -> groupAtoms.contains(bond.getStart()) && !groupAtoms.contains(bond.getEnd())
            || !groupAtoms.contains(bond.getStart()) && groupAtoms.contains(bond.getEnd())
        ).toList();
    if (bracket.getOrientation() == Bracket.BracketOrientation.DOUBLE) {
      return bonds;
    } else {
      VerticalBracketCrossingBond verticalCrossingBond = new VerticalBracketCrossingBond();
      return bonds.stream()
          .filter(bond -> verticalCrossingBond.checkCrossing(bracket, bond)).toList();
    }
  }

  @Override
  public void export() {
    beginElement("bracketattachment");
    appendBracketAttachmentAttributes();
    if (!crossingBonds.isEmpty()) {
      endElement();
      appendCrossingBonds();
      closeElement();
    } else {
      selfCloseElement();
    }
  }

  protected void appendBracketAttachmentAttributes() {
    appendAttributeWithSpace("id", getContext().getNextId());
    appendAttributeWithSpace("GraphicID", getContext().getIdFor(bracket));
  }

  private void appendCrossingBonds() {
    increaseIndentLevel();
    crossingBonds.forEach(this::appendCrossingBond);
    decreaseIndentLevel();
  }

  private void appendCrossingBond(Bond bond) {
    beginElement("crossingbond");
    appendAttributeWithSpace("id", getContext().getNextId());
    appendAttributeWithSpace("BondID", getContext().getIdFor(bond));
    appendAttributeWithSpace("InnerAtomID", getContext().getIdFor(getInnerAtom(bond)));
    selfCloseElement();
  }

  private Atom getInnerAtom(Bond bond) {
    List<Atom> groupAtoms = group.getAtoms();
    // If both ends lie in the group, the end atom is chosen.
    return groupAtoms.contains(bond.getEnd()) ? bond.getEnd() : bond.getStart();
  }
}
