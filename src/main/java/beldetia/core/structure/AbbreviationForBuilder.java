package beldetia.core.structure;

/**
 * A residue abbreviation (one- or three-letter code with its structure) used by a sequence builder.
 */
public interface AbbreviationForBuilder {
}
