package com.beldetia.noam.tools.model.builders.groups;

import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.tools.model.builders.BuilderContext;

public class ComponentBuilderStrategy extends AbstractGroupBuilderStrategy<Component> {

	/**
	 * The reference id and parent are kept for build().
	 */
	public ComponentBuilderStrategy(BuilderContext context, String referenceId, Structure parent) {
		super(context, referenceId, parent);
	}

	/**
	 * Creates the component through the context's group factory.
	 */
	@Override
	public Component build() {
		return context.getGroupFactory().createComponent(referenceId, parent);
	}
}
