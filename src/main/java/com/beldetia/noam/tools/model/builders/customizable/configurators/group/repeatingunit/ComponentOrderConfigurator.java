/*
 * Sets a fixed order on a Component when configured, using the value given at construction so one
 * instance applies the same order to every component it is passed.
 */
package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.groups.Component;

public class ComponentOrderConfigurator implements ComponentConfigurator {

	private final int order;
	
	public ComponentOrderConfigurator(int order) {
		this.order = order;
	}
	
	@Override
	public void configure(Component group) {
		group.setOrder(order);
	}

}
