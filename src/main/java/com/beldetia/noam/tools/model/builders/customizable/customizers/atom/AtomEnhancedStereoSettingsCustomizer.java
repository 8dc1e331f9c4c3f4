/*
 * Collects an optional location and colour for an atom's enhanced stereo label and writes them
 * into display properties on customize. The setters only store values. customize writes just the
 * values that were set.
 */
package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.tools.model.builders.customizable.customizers.CustomStereoSettingsSettable;

public class AtomEnhancedStereoSettingsCustomizer implements AtomCustomizer, CustomStereoSettingsSettable {
	
	
	private Point location;
	private Color color;
	
	@Override
	public void setLocation(Point location) {
		this.location = location;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;		
	}

	@Override
	public void customize(Atom subject, CustomDisplayProperties properties) {
		// Each setting is written only if set, so an unset one leaves any existing value in the
		// properties unchanged.
		if (location != null) {
			properties.setEnhancedStereoLocation(subject, location);
		}
		if (color != null) {
			properties.setEnhancedStereoLabelColor(subject, color);
		}
	}

}
