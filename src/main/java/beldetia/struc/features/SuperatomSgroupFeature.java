/*
 * Values of the SUPERATOM_SGROUP group, the class FeatureType.SUPERATOM_SGROUP returns.
 */
package beldetia.struc.features;

/**
 * Superatom S-group features.
 */
public enum SuperatomSgroupFeature {
    ATTACHMENT_POINT,
    ATTACHMENT_POINT_ORDER,
    LEFTNAME,
    RIGHTNAME;
}
