package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.bondquery.BondQueries;
import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder of chemical bond and bond set.
 */

public abstract class BondLikeBuilder
        implements HavingRefId, HavingType, HavingExtraProperties, HavingEndpointLocations {

    private static final Logger LOGGER = LoggerFactory.getLogger(BondLikeBuilder.class);

    protected final ComponentFactory componentFactory;
    protected final ExtraProperties extraProperties;

    /**
     * HashMap gives no fixed order when these are copied into the document's extra properties.
     */
    protected final Map<String, String> extraValues = new HashMap<>();
    protected String refId = null;
    protected BondType bondType = null;
    /**
     * Overwritten by every setType call, so an explicit setBondStyle must come after setType to
     * survive.
     */
    private BondStyle bondStyle = null;

    private ReactingCenterType reactingCenterType;
    private Topology topology;
    /**
     * Once enabled it cannot be turned off through this builder.
     */
    private boolean stereoCare = false;
    private Point startLocation;
    private Point endLocation;

    /**
     * Creates instance of the superclass of bond builder.
     *
     * @param componentFactory the bond factory of the bond the builder builds
     * @param extraProperties  the extra properties of the ChemicalDocument
     */
    public BondLikeBuilder(final ComponentFactory componentFactory,
                    final ExtraProperties extraProperties) {
        this.componentFactory = componentFactory;
        this.extraProperties = extraProperties;
    }

    @Override
    public void setRefId(final String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    /**
     * Sets the bond type.
     *
     * @param bondType The bondType
     */
    public void setType(final BondType bondType) {
        // getStyleFor switches on the type, so a null type throws NullPointerException here.
        this.bondType = bondType;
        fillStyleBasedOnType();
    }

    /**
     * Sets the bond type.
     *
     * @param type The bond type
     */
    @Override
    public void setType(final String type) {
        // A null string throws NullPointerException in the switch; unknown strings become SINGLE.
        bondType = parseBondType(type);
        fillStyleBasedOnType();
    }

    public BondType getBondType() {
        return bondType;
    }

    /**
     * Sets the bond topology.
     *
     * @param stringTopology The topology description
     */
    public void addTopology(final String stringTopology) {
        // Unknown values leave any earlier topology in place; a null string throws
        // NullPointerException.
        switch (stringTopology) {
            case "IN_CHAIN":
                topology = Topology.IN_CHAIN;
                break;
            case "IN_RING":
                topology = Topology.IN_RING;
                break;
            default:
                LOGGER.warn("Unknown topology: {}, skipping setting topology", stringTopology);
                break;
        }
    }

    /**
     * Sets the bond reacting center type.
     *
     * @param type The bond reacting center
     */
    public void addReactingCenter(final String type) {
        // Unknown values keep the previous reacting center type; a null string throws
        // NullPointerException.
        switch (type) {
            case "CENTER":
                // CENTER is accepted as an alias of REACTING_CENTER
            case "REACTING_CENTER":
                reactingCenterType = ReactingCenterType.REACTING_CENTER;
                break;
            case "MAKE_AND_CHANGE":
                reactingCenterType = ReactingCenterType.MAKE_AND_CHANGE;
                break;
            case "MAKE_OR_BREAK":
                reactingCenterType = ReactingCenterType.MAKE_OR_BREAK;
                break;
            case "NOT_CENTER":
                reactingCenterType = ReactingCenterType.NOT_CENTER;
                break;
            case "CHANGE":
                reactingCenterType = ReactingCenterType.CHANGE;
                break;
            default:
                LOGGER.warn("Unknown reacting center type: {}, skipping setting", type);
                break;
        }
    }

    /**
     * Enables stereo care.
     */
    public void enableStereoCare() {
        stereoCare = true;
    }

    public void setBondStyle(final BondStyle bondStyle) {
        this.bondStyle = bondStyle;
    }

    private void fillStyleBasedOnType() {
        bondStyle = getStyleFor();
    }

    public BondStyle getBondStyle() {
        return bondStyle;
    }

    /**
     * Sets the queries of the bond.
     *
     * @param queries The bond queries
     */
    protected void setQueries(final BondQueries queries) {
        // Fields never set are written as null or false, overwriting whatever the queries object
        // held.
        queries.setReactingCenterType(reactingCenterType);
        queries.setTopology(topology);
        queries.setStereoCare(stereoCare);
    }

    /**
     * Returns the bond type based on the given bond type string.
     *
     * @param type The string describing the bond type
     * @return The corresponding bond type
     */
    private static BondType parseBondType(final String type) {
        // Matching is exact and case-sensitive; for example "single" falls to the default and
        // becomes SINGLE with a warning.
        BondType parsedType;

        switch (type) {
            case "SINGLE":
                parsedType = BondType.SINGLE;
                break;
            case "DOUBLE":
                parsedType = BondType.DOUBLE;
                break;
            case "TRIPLE":
                parsedType = BondType.TRIPLE;
                break;
            case "AROMATIC":
                parsedType = BondType.AROMATIC;
                break;
            case "UP":
                parsedType = BondType.UP;
                break;
            case "DOWN":
                parsedType = BondType.DOWN;
                break;
            case "UP_OR_DOWN":
                parsedType = BondType.UP_OR_DOWN;
                break;
            case "CIS_OR_TRANS":
                parsedType = BondType.CIS_OR_TRANS;
                break;
            case "COORDINATE":
                parsedType = BondType.COORDINATE;
                break;
            case "ANY":
                parsedType = BondType.ANY;
                break;
            case "DOUBLE_OR_AROMATIC":
                parsedType = BondType.DOUBLE_OR_AROMATIC;
                break;
            case "SINGLE_OR_AROMATIC":
                parsedType = BondType.SINGLE_OR_AROMATIC;
                break;
            case "SINGLE_OR_DOUBLE":
                parsedType = BondType.SINGLE_OR_DOUBLE;
                break;
            case "CIS_TRANS_OR_UNSPECIFIED":
                parsedType = BondType.CIS_OR_TRANS;
                break;
            default:
                LOGGER.warn("Unknown bond type: {}. Using default: SINGLE", type);
                parsedType = BondType.SINGLE;
                break;
        }

        return parsedType;
    }

    /**
     * @return The bond style for the given bond type
     */
    private BondStyle getStyleFor() {
        BondStyle style;
        // Only UP, DOWN and UP_OR_DOWN get their own style; every other type maps to DEFAULT.
        switch (bondType) {
            case UP:
                style = BondStyle.UP;
                break;
            case DOWN:
                style = BondStyle.DOWN;
                break;
            case UP_OR_DOWN:
                style = BondStyle.UP_OR_DOWN;
                break;
            default:
                style = BondStyle.DEFAULT;
                break;
        }
        return style;
    }

    @Override
    public void appendExtraValue(final String key, final String value) {
        // A repeated key replaces the earlier value.
        extraValues.put(key, value);
    }

    /**
     * Sets the query and adds the extra properties of the input bond.
     *
     * @param bondLike The input bond or bond set
     */
    protected void setQueriesAndExtraProperties(final BondLike bondLike) {
        // Queries are written before the extra properties; each entry is added to the
        // document-wide ExtraProperties keyed by this bond.
        setQueries(bondLike.getQueries());
        for (final Map.Entry<String, String> property : extraValues.entrySet()) {
            extraProperties.add(bondLike, property.getKey(), property.getValue());
        }
    }

    /**
     * @return The start location
     */
    public Point getStartLocation() {
        return startLocation;
    }

    /**
     * Sets the start location of the bond builder.
     *
     * @param startLocation The start location
     */
    @Override
    public void setStartLocation(final Point startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * @return The end location
     */
    public Point getEndLocation() {
        return endLocation;
    }

    /**
     * Sets the end location of the bond builder.
     *
     * @param endLocation The end location
     */
    @Override
    public void setEndLocation(final Point endLocation) {
        this.endLocation = endLocation;
    }
}
