/*
 * Builds a Mixture group by asking the parent molecule to create one under the stored reference
 * id.
 */
package com.beldetia.noam.tools.model.builders.customizable.groups;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

public class MixtureBuilderStrategy extends AbstractGroupBuilderStrategy<Mixture> {
	
	public MixtureBuilderStrategy(BuilderContext context, String referenceId, Molecule parent) {
		// The superclass keeps the reference id and parent that build() reads later.
		super(context, referenceId, parent);
	}

	/**
	 * Creates the mixture through its parent, which registers it.
	 */
	@Override
	public Mixture build() {
		return parent.createGroup(referenceId, Mixture.class);
	}
}
