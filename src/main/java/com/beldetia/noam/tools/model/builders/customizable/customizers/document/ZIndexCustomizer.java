package com.beldetia.noam.tools.model.builders.customizable.customizers.document;

import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.ZOrderDisplayProperties;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects z-indices by reference id and applies them to the stored elements later.
 */
public class ZIndexCustomizer {

	private final Map<String, Integer> zOrder;
	private final BuilderContext context;

	public ZIndexCustomizer(BuilderContext context) {
		this.zOrder = new HashMap<>();
		this.context = context;
	}

	/**
	 * A repeated id overwrites its earlier index.
	 */
	public void add(int order, String referenceId) {
		zOrder.put(referenceId, order);
	}

	public void add(String referenceId) {
		// Places the element above every element added so far
		if (zOrder.isEmpty()) {
			zOrder.put(referenceId, 1);
		} else {
			// For example, with stored indices 3 and 7, the new element gets 8. Re-adding an id
			// that is already the maximum raises it by one.
			int max = Collections.max(zOrder.values());
			zOrder.put(referenceId, max + 1);
		}
	}

	public void customize(CustomDisplayProperties customDisplayProperties) {
		// Each element gets its own index, so the unordered HashMap iteration does not affect the
		// result. Every id must resolve in storage. The z order is kept for model and graphical
		// elements; an element of another kind has none.
		ZOrderDisplayProperties zOrderDisplayProperties = customDisplayProperties.getZOrderDisplayProperties();
		zOrder.forEach((referenceId, zIndex) -> {
			Referenceable element = context.getStorage().getElement(referenceId);
			if (element instanceof GraphicalElement graphicalElement) {
				zOrderDisplayProperties.set(graphicalElement, zIndex);
			} else if (element instanceof ModelElement modelElement) {
				zOrderDisplayProperties.set(modelElement, zIndex);
			}
		});
	}

}
