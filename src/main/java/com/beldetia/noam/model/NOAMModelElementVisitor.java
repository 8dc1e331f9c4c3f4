/*
 * Double-dispatch visitor with one visit overload per model type; the argument's compile-time type
 * selects which overload runs.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.visitor.Visitor;

public interface NOAMModelElementVisitor extends Visitor<NOAMModelElementVisitor, NOAMModelElement> {

    void visit(NOAMAtom atom);

    void visit(NOAMBond bond);

    void visit(SubstructureGroup group);

    void visit(NOAMMolecule molecule);

    void visit(NOAMReaction reaction);

    void visit(NOAMMarkushStructure markushStructure);

    void visit(NOAMPositionVariationBond positionVariationBond);
}
