package com.beldetia.noam.tools.model.builders.groups;

import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.tools.model.builders.BuilderContext;

public class MixtureBuilderStrategy extends AbstractGroupBuilderStrategy<Mixture> {
	
	public MixtureBuilderStrategy(BuilderContext context, String referenceId, Structure parent) {
		super(context, referenceId, parent);
	}

	/**
	 * Creates the mixture through the context's group factory.
	 */
	@Override
	public Mixture build() {
		return context.getGroupFactory().createMixture(referenceId, parent);
	}
}
