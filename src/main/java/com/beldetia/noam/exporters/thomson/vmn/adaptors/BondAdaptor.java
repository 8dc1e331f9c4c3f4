/*
 * Encodes a bond's type as two mapped bytes for templates, and "type" is the only property it
 * answers. Bonds between ordinary atoms send the bond type value, with every unlisted type sent as
 * 1, followed by a zero byte. Bonds that touch an attachment point encode the type and the
 * attachment order counted down from 256 and 255.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

final class BondAdaptor implements ModelAdaptor {

  public Object getProperty(Interpreter interp, ST self, Object o,
      Object property, String propertyName) throws STNoSuchPropertyException {
    Bond bond = (Bond)o;
    switch(propertyName){
      case "type": {
        return handleBondType(bond);
      }
      default: {
        throw new STNoSuchPropertyException(null, bond, propertyName);
      }
    }
  }

  private String handleBondType(Bond bond) {
    String returnValue;
    if (bond.getStart().getNature() != AtomNature.ATTACHMENT_POINT &&
        bond.getEnd().getNature() != AtomNature.ATTACHMENT_POINT) {
      switch (bond.getType()) {
        case SINGLE: case DOUBLE: case TRIPLE: case AROMATIC: {
          // Only single, double, triple and aromatic bonds send their own value; every other type
          // falls to the default and sends 1.
          returnValue = UnicodeStringMapper.mapByte((byte)bond.getType().getValue());
          returnValue += UnicodeStringMapper.mapByte((byte)0);
          break;
        }
        default: {
          returnValue = UnicodeStringMapper.mapByte((byte)1);
          returnValue += UnicodeStringMapper.mapByte((byte)0);
        }
      }
    } else {
      // Bond to an attachment point: encodes the bond type and the attachment order.
      returnValue = UnicodeStringMapper.mapByte((byte)(256 - bond.getType().getValue()));
      // The orders of both ends are summed, with a missing one counting as 0, so a single
      // attachment-point end of order 2 gives a second byte of 255 − 2 = 253.
      int attachmentOrder =
          bond.getStart().getRGroupAttachmentOrder().orElse(0) + bond.getEnd().getRGroupAttachmentOrder().orElse(0);
      returnValue += UnicodeStringMapper.mapByte((byte)(255 - attachmentOrder));

    }
    return returnValue;
  }
}
