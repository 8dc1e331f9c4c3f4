package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;

import java.util.Map;

/**
 * Abbreviation is a group replacing a subgraph in the molecule's graph. It usually forms a layer over the structure to be readily
 * interchangeable with its substructure.
 *<p>
 * They are defined in the dataitems located in the molecule containing.
 * </p>
 *
 */
public interface Abbreviation extends Group {

	/**
	 * Adds new attachment point to the abbreviation.
	 *
	 * @param index Input clerical index of attachment point
	 * @param atom Atom to be connected to the attachment point
	 * @return Internal identifier of newly added attachment point starting from 0
	 */
	int addAttachmentPoint(Integer index, Atom atom);

	/**
	 * Adds new attachment point to the abbreviation.
	 *
	 * @param attachmentIndex Input clerical index of attachment point
	 * @param atom Atom to be connected to the attachment point
	 * @param bond Bond to connect the atom with at attachment point
	 * @return Internal identifier of newly added attachment point
	 * @see AttachmentIndex lists the permissable values for the index
	 */
	int addAttachmentPoint(Integer attachmentIndex, Atom atom, Bond bond);

	/**
	 * @return Map from attachment point index to the instance describing them.
	 */
	Map<Integer, AttachmentPoint> getAttachmentPoints();

	/**
	 * Updates attachment point's cutting partner atom and the actual cutting bond specification
	 *
	 * @param attachmentIndex Identifier of attachment point
	 * @param atom Atom related to the specified attachment point
	 * @param bond Bond that has been attached between an atom of the molecule and the one of the atachment point
	 * @return Whether the update was successful
	 * @see AttachmentIndex that is a possible value for {@code attachmentIndex} identifying the attachment point to update
	 */
	boolean updateAttachmentPoint(int attachmentIndex, Atom atom, Bond bond);

}
