/*
 * Defines named alignment presets and the nested enums they draw on; each preset fixes one value
 * from several of those enums plus a distance-range flag. All fields are final and set only by the
 * constructor, so a preset is read-only through its getters. The proximity, anchor and node-type
 * getters are package-private, as are OrientationAnchor and ProximityPotentialType, so only this
 * package sees them. All six presets share PROX_SIMPLE, ACCEPT_ONLY_SAME and a false
 * distance-range flag; they differ in coloring, node type, orientation and anchor.
 */
package beldetia.marvin.alignment;

import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Used to define alignment settings.
 * 
 */
@PublicApi
public enum AlignmentProperties implements Serializable {

    /**
     * The only preset with the 4/4 node type, one of the two node types that turn the hydrogen
     * filter on.
     */
    GAUSS_44_SAME(ProximityPotentialType.PROX_SIMPLE, ColorNotSpecifiedCase.ACCEPT_ONLY_SAME, ColoringScheme.SAME,
	    NodeType.GAUSS_VOLUME_SIMPLE_44, OrientationType.ALL_PERM, OrientationAnchor.MAX_4_DISTANT_POINTS, false),

    GAUSS_FAST_EXTENDED_ATOMTYPE(ProximityPotentialType.PROX_SIMPLE, ColorNotSpecifiedCase.ACCEPT_ONLY_SAME,
	    ColoringScheme.EXTENDED_ATOMTYPES, NodeType.GAUSS_VOLUME_SIMPLE_FAST, OrientationType.ALL_PERM,
	    OrientationAnchor.MAX_4_DISTANT_POINTS, false),

    GAUSS_FAST_SHAPE_ONLY(ProximityPotentialType.PROX_SIMPLE, ColorNotSpecifiedCase.ACCEPT_ONLY_SAME,
	    ColoringScheme.SAME, NodeType.GAUSS_VOLUME_SIMPLE_FAST, OrientationType.ALL_PERM,
	    OrientationAnchor.MAX_4_DISTANT_POINTS, false),

    GAUSS_FAST_PHARMACOPHORE(ProximityPotentialType.PROX_SIMPLE, ColorNotSpecifiedCase.ACCEPT_ONLY_SAME,
	    ColoringScheme.PHARMACOPHORE, NodeType.GAUSS_VOLUME_SIMPLE_FAST, OrientationType.ALL_PERM,
	    OrientationAnchor.MAX_4_DISTANT_POINTS, false),

    /**
     * Unlike the Gauss presets, which pair ALL_PERM with MAX_4_DISTANT_POINTS, this keeps the
     * input orientation with no anchor and spheric nodes. AtropIsomerDetector builds its factory
     * with the same SPHERIC node type and NOTHING anchor, but with SAME coloring.
     */
    PAIRED(ProximityPotentialType.PROX_SIMPLE, ColorNotSpecifiedCase.ACCEPT_ONLY_SAME,
	    ColoringScheme.EXTENDED_ATOMTYPES, NodeType.SPHERIC, OrientationType.ALIGN_AS_IS, OrientationAnchor.NOTHING,
	    false),

    /** Note: use of MCS orientation is discouraged. */
    @Deprecated
    GAUSS_FAST_EXTENDED_ATOMTYPE_MCS(ProximityPotentialType.PROX_SIMPLE, ColorNotSpecifiedCase.ACCEPT_ONLY_SAME,
	    ColoringScheme.EXTENDED_ATOMTYPES, NodeType.GAUSS_VOLUME_SIMPLE_FAST, OrientationType.MCS,
	    OrientationAnchor.NOTHING, false);

    /**
     * Used to handle NodeColor.TYPE_UNSPECIFIED.
     * 
     */
    public enum ColorNotSpecifiedCase {
	ACCEPT_ONLY_SAME, DENY_IF_NOT_SPECIFIED, EVERY_WEIGHT_IS_ONE
    }

    public enum ColoringScheme implements Serializable {

	SAME, ATOM_TYPES, EXTENDED_ATOMTYPES, PHARMACOPHORE
    }

    enum OrientationAnchor implements Serializable {

	MAX_DISTANCE, MAX_DISTANCE_WITH_CENTER, MAX_4_DISTANT_POINTS, NOTHING
    }

    /**
     * Defines how to generate the inital orientation for the optimization.
     * 
     */
    public enum OrientationType implements Serializable {

	/**
	 * MCS is deprecated here and also in the one preset that uses it,
	 * GAUSS_FAST_EXTENDED_ATOMTYPE_MCS.
	 */
	@Deprecated
	MCS, SIMPLE, ALIGN_AS_IS, ALL_PERM
    }

    public enum FlexibilityMode {
	/**
	 * The first argument becomes df1, the second df2; every mode except KEEP_BOTH_FLEXIBLE keeps
	 * df1 FIXED.
	 */
	KEEP_BOTH_RIGID(DegreeOfFreedomType.FIXED, DegreeOfFreedomType.TRANSLATE_ROTATE),
	KEEP_BOTH_FLEXIBLE(DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE, DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE),
	KEEP_FIRST_RIGID_SECOND_FLEXIBLE(DegreeOfFreedomType.FIXED, DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE),
	KEEP_FIRST_RIGID_SECOND_FLEXIBLE_EXTRA(DegreeOfFreedomType.FIXED, DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE_EXTRA);

	private final DegreeOfFreedomType df1;
	private final DegreeOfFreedomType df2;

	private FlexibilityMode(DegreeOfFreedomType df1, DegreeOfFreedomType df2) {
	    this.df1 = df1;
	    this.df2 = df2;
	}

	public DegreeOfFreedomType getDf1() {
	    return df1;
	}

	public DegreeOfFreedomType getDf2() {
	    return df2;
	}
    }

    public enum DegreeOfFreedomType {
	FIXED, TRANSLATE_ROTATE, TRANSLATE_ROTATE_FLEXIBLE, TRANSLATE_ROTATE_FLEXIBLE_EXTRA
    }

    public enum NodeType implements Serializable {

	/**
	 * Arguments are acceptNeighbor, acceptProduct, hydrogenFilter and gaussLike, in that order.
	 * Every constant passes true for gaussLike, only the 45 and 44 types set the hydrogen filter,
	 * and GAUSS_VOLUME_SIMPLE_FULL passes Integer.MAX_VALUE as its product value.
	 */
	SPHERIC(2, 2, false, true), GAUSS_VOLUME_SIMPLE_FULL(1, Integer.MAX_VALUE, false, true),

	GAUSS_VOLUME_SIMPLE_FAST(2, 2, false, true), GAUSS_VOLUME_SIMPLE_45(4, 5, true, true),
	GAUSS_VOLUME_SIMPLE_44(4, 4, true, true);

	private final int acceptNeighbor;
	private final int acceptProduct;
	private final boolean hydrogenFilter;
	private final boolean gaussLike;

	private NodeType(int acceptNeighbor, int acceptProduct, boolean hydrogenFilter, boolean gaussLike) {
	    this.acceptNeighbor = acceptNeighbor;
	    this.acceptProduct = acceptProduct;
	    this.hydrogenFilter = hydrogenFilter;
	    this.gaussLike = gaussLike;
	}

	boolean isGaussLike() {
	    return gaussLike;
	}

	int getAcceptNeighbor() {
	    return this.acceptNeighbor;
	}

	int getAcceptProduct() {
	    return this.acceptProduct;
	}

	boolean isHydrogenFilter() {
	    return this.hydrogenFilter;
	}
    }

    enum ProximityPotentialType implements Serializable {

	PROX_SIMPLE, PROX_COMPLEX, PROX_GAUSS, NONE
    }
    private final boolean distancerangeSet;
    private final ProximityPotentialType proxy;
    private final ColorNotSpecifiedCase notSpec;
    private final ColoringScheme color;

    private final NodeType type;

    private final OrientationType orientation;

    private final OrientationAnchor shape;

    /**
     * Constants above pass values in this parameter order, proximity type first and distance-range
     * flag last, even though pr is stored last.
     */
    AlignmentProperties(ProximityPotentialType pr, ColorNotSpecifiedCase notSpec, ColoringScheme color, NodeType type, OrientationType orientation, OrientationAnchor shape, boolean distancerangeSet) {
	this.notSpec = notSpec;
	this.color = color;
	this.type = type;
	this.orientation = orientation;
	this.shape = shape;
	this.distancerangeSet = distancerangeSet;

	this.proxy = pr;
    }

    public ColoringScheme getColor() {
	return color;
    }

    public boolean isDistancerangeSet() {
	return distancerangeSet;
    }

    public ColorNotSpecifiedCase getNotSpec() {
	return notSpec;
    }

    public OrientationType getOrientation() {
	return orientation;
    }

    ProximityPotentialType getProxy() {
	return this.proxy;
    }

    OrientationAnchor getShape() {
	return this.shape;
    }

    NodeType getType() {
	return this.type;
    }
}
