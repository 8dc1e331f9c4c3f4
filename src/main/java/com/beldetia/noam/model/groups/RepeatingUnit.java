package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.RepetitionPattern;

import java.util.List;
import java.util.Optional;

/**
 * Repeating unit bracketed by the head and tail bond lists. Pattern and label are Optional, and
 * empty means none is set, although the setters take plain values. Per the docs, the tail is
 * meaningful only in the repeating state. The flipped flag controls whether digit numbering
 * restarts inside the unit. The label is free text such as n, m-n or h.
 */
public interface RepeatingUnit extends Group {

	/**
	 * @return Repeating unit repetition pattern (what repetition means) as an prescribed enum value.
	 */
	Optional<RepetitionPattern> getRepetitionPattern();

	/**
	 * @param repetitionPattern Repetition pattern specifying what multiplication of the sub-structure around the bond mean
	 */
	void setRepetitionPattern(RepetitionPattern repetitionPattern);

	/**
	 * Is the multiplication nested, when the queried value true
	 *
	 * @return whether the restart of the digit numbering starts in the repeating unit again when written out
	 */
	boolean isFlipped();

	/**
	 * Sets whether the restart of the digit numbering should be done within the repeating unit.
	 *
	 * @param flipped whether the multiplication is nested
	 */
	void setFlipped(boolean flipped);

	/**
	 * @return List of bonds triggering multiplication
	 */
	List<Bond> getHead();

	/**
	 * @param head new list of bonds triggering the multiplication
	 */
	void setHead(List<Bond> head);

	/**
	 * Undefined unless repetition state is true, when it give direction to the multiplication
	 *
	 * @return List of bonds triggering multiplication
	 */
	List<Bond> getTail();

	/**
	 * @param tail new list of bonds triggering the separation to unrepeated direction from the multiplication
	 */
	void setTail(List<Bond> tail);

	/**
	 * Label attached to the bond expressing explicit consent about repeating
	 * 
	 * @return repetition label <br>
	 *         Local repetition label declares certain degrees of freedom: <ul>
	 *         <li>{@code n} indicates that the number of repetition is not specified explicitly, and can be seen only as parameter in representation,
	 *         <li>{@code m-n} indicates the unspecified ranges of a sum necessary to give entirety (sum from m to n or unbounded sums)
	 *         <li>{@code h} indicates not necessarily linear connection along the repeating sub-structure
	 *         </ul>
	 */
	Optional<String> getRepetitionLabel();

	/**
	 * Explicit repetition declaration for bond of connection
	 * 
	 * @param repetitionLabel String-defined consent about usage of repetition of the connected bond
	 */
	void setRepetitionLabel(String repetitionLabel);


	/**
	 * The MDL convention the unit follows (e.g. a link node); empty when none is recorded.
	 */
	default Optional<MdlConventionRU> getMdlConvention() {
		return Optional.empty();
	}

	/**
	 * @param convention the MDL convention the unit follows; a link node needs a repetition label
	 *                   of the form {@code 1-n} with n above 1
	 */
	void setMdlConvention(MdlConventionRU convention);
}
