/*
 * Builds a Component group inside a parent molecule under the given reference id, with context and
 * parent held by the base strategy.
 */
package com.beldetia.noam.tools.model.builders.customizable.groups;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

public class ComponentBuilderStrategy extends AbstractGroupBuilderStrategy<Component> {

	public ComponentBuilderStrategy(BuilderContext context, String referenceId, Molecule parent) {
		// The base class stores parent and referenceId, which build reads.
		super(context, referenceId, parent);
	}

	/**
	 * Creates the component through its parent, which registers it.
	 */
	@Override
	public Component build() {
		return parent.createGroup(referenceId, Component.class);
	}
}
