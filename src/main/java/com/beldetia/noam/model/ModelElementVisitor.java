package com.beldetia.noam.model;

/**
 * Visitor of the model elements, one overload per model type.
 */
public interface ModelElementVisitor {

    void dispatchVisit(ModelElement element);

    void visit(Atom atom);

    void visit(Bond bond);

    void visit(SubstructureGroup group);

    void visit(Molecule molecule);

    void visit(Reaction reaction);

    void visit(MarkushStructure markush);

    void visit(PositionVariationBond positionVariationBond);

    /**
     * Complex coordinate bonds are skipped unless a visitor asks for them.
     */
    default void visit(ComplexCoordinateBond complexCoordinateBond) {
    }
}
