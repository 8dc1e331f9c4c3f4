/*
 * Values of the REACTION group, whose class FeatureType.REACTION returns.
 */
package beldetia.struc.features;

/**
 * Reaction features.
 */
public enum ReactionFeature {
    AGENTS,
    ARROW_SINGLE,
    COMPONENT_GROUPING,
    ARROW_2DCOORDINATES,
    NAME;
}
