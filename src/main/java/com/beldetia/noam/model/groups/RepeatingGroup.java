package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.RepetitionPattern;

import java.util.List;
import java.util.Optional;

/**
 * An {@link Group} that repeats a specific substructure the specified number of times to represent polymers. The
 * substructure itself is a {@link Structure}.
 *
 * <p>A RepeatingGroup owns a {@link RepetitionPattern}.
 *
 * <p>{@link Bond}s can be attachment bonds at the tail or head of the RepeatingGroup, meaning that the on-tail or
 * on-head parts are retained in the repetition of the substructure. If a RepeatingGroup has an explicitly {@code null}
 * <em>head</em>, it means that there is no head, while a RepeatingGroup with an unset ({@code null}) <em>head</em>
 * means that we do not know whether there is a head or not.
 */
public interface RepeatingGroup extends Group {

    /**
     * Returns the specification of definite and indefinite repetition patterns and their number or range.
     *
     * @return Repetition pattern if it is set.
     */
    Optional<RepetitionPattern> getRepetitionPattern();

    /**
     * Sets the specification of definite and indefinite repetition patterns and their number or range using {@link
     * RepetitionPattern}.
     *
     * @param repetitionPattern repetition pattern to set
     * @throws NullPointerException if {@code repetitionPattern} is {@code null}
     */
    void setRepetitionPattern(RepetitionPattern repetitionPattern);

    /**
     * Returns flipped or unflipped orientation of substructure pattern. Flip means the order of tail and head
     * attachment points are swapped.
     *
     * @return Flip if it is set.
     */
    Optional<Boolean> isFlipped();

    /**
     * Sets flipped or unflipped orientation of substructure pattern.
     *
     * @param value Value of flipped.
     */
    void setFlipped(boolean value);

    /**
     * Returns the list of connection points and possibly hydrogen count attached to the head atoms. Returns complex
     * coordinate bond with the attached atom object instead of {@link Bond}.
     *
     * @return List of complex coordinate bonds attached to the head atoms of the substructure.
     */
    List<BondLike> getHead();

    /**
     * Sets the list of connection points and possibly hydrogen count attached to the head atoms. The list of {@link
     * BondLike} contains {@link Bond} and {@link ComplexCoordinateBond}, which contains atom or complex atom reference
     * that is part of the substructure.
     *
     * @param head List of head objects in form of bond or complex coordinate bond.
     */
    void setHead(List<BondLike> head);

    /**
     * Returns the list of connection points and possibly hydrogen count attached to the tail atoms. Returns complex
     * coordinate bond with the attached atom object instead of {@link Bond}.
     *
     * @return List of complex coordinate bond or bond attached to the tail atoms of the substructure.
     */
    List<BondLike> getTail();

    /**
     * Sets the list of connection points and possibly hydrogen count attached to the tail atoms. The list of {@link
     * BondLike} contains {@link Bond} and {@link ComplexCoordinateBond}, which contains atom or complex atom reference
     * that is part of the substructure.
     *
     * @param tail List of tail objects in form of bond or complex coordinate bond.
     */
    void setTail(List<BondLike> tail);

}
