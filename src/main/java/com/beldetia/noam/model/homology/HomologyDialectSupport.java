/*
 * Entry point for homology names across dialects. Each call builds a new dialect through forName
 * and passes the work to it.
 */
package com.beldetia.noam.model.homology;

import java.util.Arrays;
import java.util.Optional;

public class HomologyDialectSupport {

	private HomologyDialect forName(DialectName dialectName) {
		switch (dialectName) {
			case BELDETIA:
				return new BeldetiaHomologyDialect();
			case THOMSON:
				return new ThomsonHomologyDialect();
			default:
				throw new IllegalArgumentException("unknown dialect in homologies: " + dialectName);
		}
	}

	/**
	 * Tries the dialects in DialectName declaration order and returns the first match. For
	 * example, "chk" is not a key of the first dialect, so it resolves to ALKYL through THOMSON.
	 */
	public Optional<HomologyName> recognize(String homologyInDialect) {
		return Arrays.stream(DialectName.values()).map(dialectName -> forName(dialectName).getHomology(homologyInDialect))
				.flatMap(Optional::stream).findFirst();
	}

	public Optional<HomologyName> recognize(String homology, DialectName dialectName) {
		return forName(dialectName).getHomology(homology);
	}

	public Optional<String> translate(HomologyName homology, DialectName dialectName) {
		return forName(dialectName).getHomologyInDialect(homology);
	}

}
