/*
 * Writes a reaction element that holds an optional arrow, followed by the reactant, agent and
 * product lists in that order. A list whose collection is empty is omitted entirely, and each
 * molecule in a list is written by a new MoleculeExporter that shares this exporter's context.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.graphical.Arrow;

import java.util.List;
import java.util.Optional;

final class ReactionExporter extends ExporterSupport {

  private final Reaction reaction;
  private final BaseExporterContext context;
  private final ReactionDisplayProperties reactionDisplayProperties;

  ReactionExporter(Reaction reaction, ReactionDisplayProperties reactionDisplayProperties,
      BaseExporterContext context) {
    super(context.getWriter());
    this.reaction = reaction;
    this.reactionDisplayProperties = reactionDisplayProperties;
    this.context = context;
  }

  public void export() {
    beginElement("reaction");
    endElement();
    increaseIndentLevel();
    appendReactionArrow();
    appendReactants();
    appendAgents();
    appendProducts();
    decreaseIndentLevel();
    closeElement();
  }

  private void appendReactionArrow() {
    Optional<Arrow> reactionArrowDisplayProperty = reactionDisplayProperties
        .getReactionArrow(reaction);
    // With no arrow in the display properties, the reaction is written without an arrow element.
    if (!reactionArrowDisplayProperty.isPresent()) {
      return;
    }
    beginElement("arrow");
    Arrow arrow = reactionArrowDisplayProperty.get();
    appendAttributeWithSpace("type", getReactionArrowType(arrow));
    // The tail gives the x1/y1 coordinates and the head gives the x2/y2 coordinates.
    appendAttributeWithSpace("x1", arrow.getTail().getLocation().getX());
    appendAttributeWithSpace("y1", arrow.getTail().getLocation().getY());
    appendAttributeWithSpace("x2", arrow.getHead().getLocation().getX());
    appendAttributeWithSpace("y2", arrow.getHead().getLocation().getY());
    selfCloseElement();
  }

  /**
   * Maps arrow shape and end styles to a type name. A DOUBLE arrow with an empty tail style is
   * RETROSYNTHETIC whatever the head style; a DOUBLE arrow whose head and tail styles are equal is
   * EQUILIBRIUM; any other DOUBLE arrow is DEFAULT. A non-double arrow with equal head and tail
   * styles is RESONANCE, and otherwise DEFAULT.
   */
  private String getReactionArrowType(Arrow arrow) {
    if (arrow.getArrowType() == Arrow.ArrowType.DOUBLE) {
      if (arrow.getTail().getStyle().isEmpty()) {
        return "RETROSYNTHETIC";
      } else if (arrow.getHead().getStyle().equals(arrow.getTail().getStyle())) {
        return "EQUILIBRIUM";
      }
    } else if (arrow.getHead().getStyle().equals(arrow.getTail().getStyle())) {
      return "RESONANCE";
    }
    return "DEFAULT";
  }

  private void appendReactants() {
    // An empty reactant collection writes no reactantList element; agents and products follow the
    // same rule.
    if (reaction.getReactants().isEmpty()) {
      return;
    }
    beginElement("reactantList");
    endElement();
    increaseIndentLevel();
    appendComponents(reaction.getReactants());
    decreaseIndentLevel();
    closeElement();
  }

  private void appendAgents() {
    if (reaction.getAgents().isEmpty()) {
      return;
    }
    beginElement("agentList");
    endElement();
    increaseIndentLevel();
    appendComponents(reaction.getAgents());
    decreaseIndentLevel();
    closeElement();
  }

  private void appendProducts() {
    if (reaction.getProducts().isEmpty()) {
      return;
    }
    beginElement("productList");
    endElement();
    increaseIndentLevel();
    appendComponents(reaction.getProducts());
    decreaseIndentLevel();
    closeElement();
  }

  private void appendComponents(List<Molecule> components) {
    for (Molecule component : components) {
      // Each component is written as a complete molecule element inside the current list.
      MoleculeExporter moleculeExporter = new MoleculeExporter(component, context);
      moleculeExporter.export();
    }
  }

}
