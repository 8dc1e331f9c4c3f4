/*
 * Holds one dialect's two lookup tables, which the constructor fills once from the subclass hooks.
 * A name or constant that is not in a table gives Optional.empty().
 */
package com.beldetia.noam.model.homology;

import java.util.Map;
import java.util.Optional;

public abstract class HomologyDialect {

	private final Map<HomologyName, String> dictionary;

	private final Map<String, HomologyName> recognizerDictionary;

	/**
	 * The hooks run before subclass fields are initialised, so they must build their maps without
	 * using subclass instance state.
	 */
	HomologyDialect() {
		dictionary = getRecords();
		recognizerDictionary = getRecognizerRecords();
	}

	protected abstract Map<HomologyName, String> getRecords();
	
	protected abstract Map<String, HomologyName> getRecognizerRecords();

	
	public Optional<HomologyName> getHomology(String homologyInDialect) {
		if (homologyInDialect == null) {
			return Optional.empty();			
		}
		return Optional.ofNullable(recognizerDictionary.get(homologyInDialect.toUpperCase()));
	}

	
	public Optional<String> getHomologyInDialect(HomologyName homology) {
		return Optional.ofNullable(dictionary.get(homology));
	}
	
	
}
