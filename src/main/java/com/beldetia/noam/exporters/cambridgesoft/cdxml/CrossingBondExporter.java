/*
 * Writes a bond that crosses into a group as a bond-like element running from the outer atom to
 * the group itself, so the group stands in for the inner end of the bond.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;

class CrossingBondExporter extends BondLikeExporter {

	private final Bond crossingBond;
	private final Atom outer;
	private final Group group;

	CrossingBondExporter(
			Bond crossingBond,
			Atom outer,
			Group group,
			CdxmlExporterContext context
	) {
		super(context);
		this.crossingBond = crossingBond;
		this.outer = outer;
		this.group = group;
    }

	@Override
	protected BondLike getReference() {
		return crossingBond;
	}

	@Override
	protected Atom getStartAtom() {
		return outer;
	}

	@Override
	protected Referenceable getEndAtom() {
		return group;
	}

	@Override
	protected void appendAttributes() {
		appendBondOrder();
	}

	private void appendBondOrder() {
		BondType bondType = crossingBond.getType();

		// The Order attribute is written only when the converter maps this bond type; otherwise
		// the element carries no order.
		new BondTypeConverter().convert(bondType).ifPresent(order ->
				appendAttributeWithSpace("Order", order));
	}
}
