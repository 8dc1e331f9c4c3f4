/*
 * Collects a CXON bond's attributes and creates a Bond through the ComponentFactory. Bond type
 * strings map to BondType, and setType also derives a display style and a stereo type from that
 * type. Topology and reacting-center strings become Query objects, stored one per kind. build uses
 * only the atom objects, while their ref ids are kept for callers to read back. A caller must
 * therefore resolve the atoms and call setStartAtom and setEndAtom before build.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.query.ReactingCenterType;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Knows how to create a {@link Bond} from CxON source.
 */
public class BondBuilder implements Builder<Bond>, HavingRefId, HavingType {
    private static final Logger LOGGER = LoggerFactory.getLogger(BondBuilder.class);

    private final ComponentFactory componentFactory;
    private String refId = null;
    private Atom startAtom = null;
    private Atom endAtom = null;
    private BondType bondType = null;
    private BondStyle bondStyle = null;
    /**
     * Defaults to NONE; only a CIS_OR_TRANS bond type changes it.
     */
    private StereoCenterBondType stereoType = StereoCenterBondType.NONE;
    /**
     * Keyed by query kind, so a bond holds at most one topology query and one reacting-center
     * query, and a later value of the same kind replaces the earlier one.
     */
    private Map<String, Query> queries = new HashMap<>();
    private String startAtomRefId = null;
    private String endAtomRefId = null;

    public BondBuilder(ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setType(String type) {
        // bondType must be assigned before the two fill methods, because both switch on it. A null
        // type string throws NullPointerException at the switch in parseBondType.
        this.bondType = parseBondType(type);
        fillStyleBasedOnType();
        fillStereoBasedOnType();
    }

    private void fillStereoBasedOnType() {
        // Any type other than CIS_OR_TRANS leaves the stereo type as it was.
        switch (bondType) {
            case CIS_OR_TRANS:
                this.stereoType = StereoCenterBondType.CIS_OR_TRANS;
                break;
        }
    }

    public void addTopology(String topology) {
        switch (topology) {
            case "IN_CHAIN": queries.put("topology", new Query.Builder(QueryType.TOPOLOGY_IN_CHAIN).build()); break;
            case "IN_RING": queries.put("topology", new Query.Builder(QueryType.TOPOLOGY_IN_RING).build()); break;
            // An unknown topology is logged and skipped, which keeps any topology query stored
            // earlier.
            default: LOGGER.warn("Unknown topology: {}, skipping setting topology", topology); break;
        }
    }

    public void addReactingCenter(String type) {
        Optional<ReactingCenterType> reactingCenterTypeOpt = convertToReactingCenterType(type);
        // An unknown name yields an empty result, so nothing is stored and any earlier
        // reacting-center query stays in place.
        reactingCenterTypeOpt.ifPresent(rc -> {
            Query query = new Query.Builder(rc).build();
            queries.put("reactingCenter", query);
        });
    }

    private Optional<ReactingCenterType> convertToReactingCenterType(final String typeName) {
        ReactingCenterType reactingCenterType = null;
        switch(typeName) {
            case "CENTER": reactingCenterType = ReactingCenterType.REACTING_CENTER; break;
            case "MAKE_AND_CHANGE": reactingCenterType = ReactingCenterType.MAKE_AND_CHANGE; break;
            case "MAKE_OR_BREAK": reactingCenterType = ReactingCenterType.MAKE_OR_BREAK; break;
            case "NOT_CENTER": reactingCenterType = ReactingCenterType.NOT_CENTER; break;
            case "CHANGE": reactingCenterType = ReactingCenterType.CHANGE; break;
            default: LOGGER.warn("Unknown reacting center type: {}, skipping setting", typeName); break;
        }

        return Optional.ofNullable(reactingCenterType);
    }

    public String getStartAtomRefId() {
        return startAtomRefId;
    }

    public String getEndAtomRefId() {
        return endAtomRefId;
    }

    public void setStartAtom(Atom startAtom) {
        this.startAtom = startAtom;
    }

    public void setEndAtom(Atom endAtom) {
        this.endAtom = endAtom;
    }

    public void setStartAtomRefId(String startAtomRefId) {
        this.startAtomRefId = startAtomRefId;
    }

    public void setEndAtomRefId(String endAtomRefId) {
        this.endAtomRefId = endAtomRefId;
    }

    private void fillStyleBasedOnType() {
        this.bondStyle = getStyleFor();
    }

    /**
     * The derived style is not applied in build; callers read it here to apply it themselves.
     */
    public BondStyle getBondStyle() {
        return bondStyle;
    }

    public Optional<Bond> build() {
        // If the refId, either atom or the bond type is missing, no bond is created and the result
        // is empty.
        if ((null == refId) || (null == startAtom) || (null == endAtom) || (null == bondType)
        ) {
            return Optional.empty();
        }
        Bond bond = componentFactory.createBond(refId, startAtom, endAtom, bondType);
        bond.setStereoCenterType(stereoType);
        // Queries are attached in the map's iteration order, not in the order they were added.
        queries.values().forEach(bond::addQuery);
        return Optional.of(bond);
    }

    private static BondType parseBondType(String type) {
        switch (type) {
            case "SINGLE":        return BondType.SINGLE;
            case "DOUBLE":        return BondType.DOUBLE;
            case "TRIPLE":        return BondType.TRIPLE;
            case "AROMATIC":      return BondType.AROMATIC;
            case "UP":            return BondType.UP;
            case "DOWN":          return BondType.DOWN;
            case "UP_OR_DOWN":    return BondType.UP_OR_DOWN;
            case "CIS_OR_TRANS":  return BondType.CIS_OR_TRANS;
            case "COORDINATE":    return BondType.COORDINATE;
            case "ANY":           return BondType.ANY;
            default:
                // Matching is exact and case-sensitive. For example, "single" or "WEDGE" becomes
                // SINGLE with style DEFAULT and leaves the stereo type unchanged.
                LOGGER.warn("Unknown bond type: {}. Using default: SINGLE", type);
                return BondType.SINGLE;
        }
    }

    private BondStyle getStyleFor() {
        // Only the three wedge-like types get a style of their own; every other type, including
        // CIS_OR_TRANS, gets DEFAULT.
        switch (bondType) {
            case UP:         return BondStyle.UP;
            case DOWN:       return BondStyle.DOWN;
            case UP_OR_DOWN: return BondStyle.UP_OR_DOWN;
            default:         return BondStyle.DEFAULT;
        }
    }
}
