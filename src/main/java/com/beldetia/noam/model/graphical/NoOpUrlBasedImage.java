/*
 * Gives an image with an empty URL and reference id, and with no crop or placeholder. setCrop and
 * setPlaceHolder discard their values.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Bounds;

import java.util.Optional;

public class NoOpUrlBasedImage implements UrlBasedImage {

	@Override
	public String getReferenceId() {
		return "";
	}

	@Override
	public Bounds getBounds() {
		// Each call builds a new default Bounds, so two calls never return the same object.
		return new Bounds();
	}

	@Override
	public Optional<Bounds> getCrop() {
		return Optional.empty();
	}

	@Override
	public void setCrop(Bounds crop) {
		// no-op, nothing can be set
	}

	@Override
	public void accept(GraphicalElementVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public void setPlaceHolder(String placeHolder) {
		// no-op, nothing can be set
	}

	@Override
	public Optional<String> getPlaceHolder() {
		return Optional.empty();
	}

}
