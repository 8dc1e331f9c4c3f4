package beldetia.struc.features;

/**
 * Multicenter S-group features.
 */
public enum MulticenterSgroupFeature {
    CENTRAL_ATOM;
}
