package com.beldetia.noam.model.atomquery;

import java.util.Optional;

/**
 * <p>
 * This class declares the additional substructure search capabilities for the {@link Atom}s.
 * </p>
 */
public class AtomQueries {

    /**
     * Optional field if {@link Atom#isQueryHydrogen()} is set.
     */
    private Aromaticity aromaticity;

    /**
     * Optional field if {@link Atom#isQueryHydrogen()} is set.<br>
     * By setting it to false the current {@link Atom} will not match for aliphatic {@link Atom}s.
     */
    private Boolean unsaturated;

    /**
     * Unlike aromaticity and unsaturated, this field has no documented precondition. A null value
     * means no reaction stereo constraint, and the getter then returns an empty Optional.
     */
    private ReactionStereoType reactionStereoType;

    /*
     * The following features are available both for hydrogen and non-hydrogen atoms.
     */

    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer degree;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer substitutionCount;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer ringCount;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer valence;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer connections;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer ringBondCount;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer hydrogenCount;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer implicitHydrogenCount;
    /**
     * Optional field matches any atom symbol.<br>
     * Not affected by {@link Atom#getAtomSymbol()}.
     */
    private Integer smallestRingSize;

    /**
     * Passing null clears the constraint, so getAromaticity returns empty again. No check against
     * the hydrogen precondition in the field comment is made here.
     */
    public void setAromaticity(Aromaticity aromaticity) {
        this.aromaticity = aromaticity;
    }

    public Optional<Aromaticity> getAromaticity() {
        return Optional.ofNullable(aromaticity);
    }

    /**
     * The value is boxed, so it has three states: null means no constraint, and true and false are
     * both real constraints.
     */
    public void setUnsaturated(Boolean unsaturated) {
        this.unsaturated = unsaturated;
    }

    public Optional<Boolean> getUnsaturated() {
        return Optional.ofNullable(unsaturated);
    }

    public void setReactionStereoType(ReactionStereoType reactionStereoType) {
        this.reactionStereoType = reactionStereoType;
    }

    public Optional<ReactionStereoType> getReactionStereoType() {
        return Optional.ofNullable(reactionStereoType);
    }

    /**
     * Every getter here wraps its field with Optional.ofNullable, so an unset constraint reads as
     * empty and never as null.
     */
    public Optional<Integer> getConnections() {
        return Optional.ofNullable(connections);
    }

    public void setRingBondCount(Integer ringBondCount) {
        this.ringBondCount = ringBondCount;
    }

    public Optional<Integer> getRingBondCount() {
        return Optional.ofNullable(ringBondCount);
    }

    /**
     * No range check is made: zero or negative counts are stored as given, and null clears the
     * constraint.
     */
    public void setConnections(Integer connections) {
        this.connections = connections;
    }

    public Optional<Integer> getRingCount() {
        return Optional.ofNullable(ringCount);
    }

    public void setRingCount(Integer ringCount) {
        this.ringCount = ringCount;
    }

    public Optional<Integer> getSubstitutionCount() {
        return Optional.ofNullable(substitutionCount);
    }

    public void setSubstitutionCount(Integer substitutionCount) {
        this.substitutionCount = substitutionCount;
    }

    public Optional<Integer> getDegree() {
        return Optional.ofNullable(degree);
    }

    public void setDegree(Integer degree) {
        this.degree = degree;
    }

    public Optional<Integer> getHydrogenCount() {
        return Optional.ofNullable(hydrogenCount);
    }

    public void setHydrogenCount(Integer hydrogenCount) {
        this.hydrogenCount = hydrogenCount;
    }

    public Optional<Integer> getImplicitHydrogenCount() {
        return Optional.ofNullable(implicitHydrogenCount);
    }

    /**
     * This field is independent of hydrogenCount, and setting one never changes the other.
     */
    public void setImplicitHydrogenCount(Integer implicitHydrogenCount) {
        this.implicitHydrogenCount = implicitHydrogenCount;
    }

    public Optional<Integer> getSmallestRingSize() {
        return Optional.ofNullable(smallestRingSize);
    }

    /**
     * Any positive number is stored unchanged; nothing checks that a ring of that size can exist.
     */
    public void setSmallestRingSize(Integer smallestRingSize) {
        this.smallestRingSize = smallestRingSize;
    }

    public Optional<Integer> getValence() {
        return Optional.ofNullable(valence);
    }

    public void setValence(Integer valence) {
        this.valence = valence;
    }

}
