/*
 * Records where each piece of attached data is displayed, keyed by object identity, and returns
 * positions as Optionals so that data with no position reads as empty.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.display.AttachedDataDisplayProperties;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class DefaultAttachedDataDisplayProperties implements AttachedDataDisplayProperties {
	
	/**
	 * Because keys are matched by identity, two AttachedData objects that are equal but distinct
	 * keep separate positions, and a position set on one is not found through the other.
	 */
	private final Map<AttachedData, AttachedDataPosition> positions = new IdentityHashMap<>();

	@Override
	public void setAttachedDataPosition(AttachedData attachedData, AttachedDataPosition attachedDataPosition) {
		if(null == attachedData) {
			throw new IllegalArgumentException("Cannot set position of a null data.");
		}
		if(null == attachedDataPosition) {
			throw new IllegalArgumentException("Cannot set null-position for attachedData (target ="+
		                                       attachedData.getTarget().stream().map(x -> x.getReferenceId()).collect(Collectors.joining(", "))+", name="+attachedData.getName()+")");
		}
		positions.put(attachedData, attachedDataPosition);
	}

	@Override
	public Optional<AttachedDataPosition> getAttachedDataPosition(AttachedData attachedData) {
		// A lookup for data that was never positioned, or for null, yields an empty Optional.
		return Optional.ofNullable(positions.get(attachedData));
	}
}
