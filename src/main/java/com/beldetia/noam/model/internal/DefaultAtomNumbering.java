/*
 * Holds the display settings for atom numbering: an algorithm fixed at construction, plus a
 * visibility and a list of excluded atoms that can be changed later. The constructor and every
 * setter reject null with IllegalArgumentException, so the getters never return null.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.AtomNumberingAlgorithm;
import com.beldetia.noam.model.display.AtomNumberingVisibility;

import java.util.List;

public class DefaultAtomNumbering implements AtomNumbering{

	private final AtomNumberingAlgorithm algorithm;
	private AtomNumberingVisibility visibility = AtomNumberingVisibility.VISIBLE;
	/**
	 * Starts as an immutable empty list. setExclude stores the caller's list itself without
	 * copying it, so later changes to that list show through getExclude.
	 */
	private List<Atom> exclude = List.of();
	
	public DefaultAtomNumbering(AtomNumberingAlgorithm algorithm) {
		if(null == algorithm) {
			throw new IllegalArgumentException("Algorithm property cannot be set to null.");
		}
		this.algorithm = algorithm;
	}

	@Override
	public AtomNumberingAlgorithm getAlgorithm() {
		return algorithm;
	}

	@Override
	public AtomNumberingVisibility getVisibility() {
		return visibility;
	}

	@Override
	public void setVisibility(AtomNumberingVisibility visibility) {
		if(null == visibility) {
			throw new IllegalArgumentException("Visibility property cannot be set to null.");
		}
		this.visibility = visibility;
	}

	@Override
	public List<Atom> getExclude() {
		return exclude;
	}

	@Override
	public void setExclude(List<Atom> exclude) {
		if(null == exclude) {
			throw new IllegalArgumentException("Exclude property cannot be set to null.");
		}
		this.exclude = exclude;
	}
}
