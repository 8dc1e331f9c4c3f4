/*
 * Gives string templates the one bond property, "type", as two mapped bytes. The first byte is the
 * bond type value, negated when either end is an attachment point; the second byte is 0 or is
 * taken from the attachment orders.
 */
package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMBond;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

final class BondAdaptor implements ModelAdaptor
{
	/** Provide property accessors for NOAMBond. */
	public Object getProperty(Interpreter interp, ST self, Object o, Object property, String propertyName) throws STNoSuchPropertyException {
		NOAMBond bond = (NOAMBond) o;
		switch(propertyName) {
		case "type":
			return handleBondType(bond);
		default:
			throw new STNoSuchPropertyException(null, bond, propertyName);
		}
	}

	/** Convert the bond type depending on the context. */
	private String handleBondType(NOAMBond bond) {
		String returnValue;
		if (bond.getStart().getNature() != AtomNature.ATTACHMENT_POINT &&
			bond.getEnd().getNature() != AtomNature.ATTACHMENT_POINT) {
			// For a bond between two ordinary atoms, the type value is followed by a zero byte.
			returnValue = UnicodeStringMapper.mapByte((byte)bond.getType().getValue());
			returnValue += UnicodeStringMapper.mapByte((byte)0);
		} else {
			returnValue = UnicodeStringMapper.mapByte((byte)(0 - bond.getType().getValue()));
			int attachmentOrder = bond.getStart().getRGroupAttachmentOrder()
					+ bond.getEnd().getRGroupAttachmentOrder();
			// The sum of the ends' attachment orders is subtracted from 255: orders 0 and 2 give
			// 253 before the byte cast.
			returnValue += UnicodeStringMapper.mapByte((byte)(255 - attachmentOrder));
		}
		return returnValue;
	}
}
