/*
 * Presents a MolBond as a NOAMBond by reading and writing bit fields in the bond's flags; apart
 * from the reference id, group references and a stereo marker, nothing is stored in the wrapper.
 * getType decodes the wedge bits and the cis/trans field. setStereoCenterType and addQuery write
 * masked fields that getStereoCenterType and getQueries decode with the same values. Endpoint
 * atoms are wrapped afresh on each call, and equality depends on type and endpoints, not on which
 * MolBond is wrapped.
 */
package com.beldetia.noam.connector;

import beldetia.core.calculations.Parity;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.query.ReactingCenterType;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

class MolBondWrapper implements NOAMBond {

    /**
     * Every flag read and write goes straight to this bond, so changes show in the molecule that
     * holds it.
     */
    private final MolBond wrappedObject;
    private final String referenceId;
    /**
     * Held only by this wrapper and not stored on the bond, so a new wrapper for the same bond
     * starts with no group references.
     */
    private final Set<String> groupReferenceIds = new HashSet<String>();

    /**
     * True once setStereoCenterType has run on this wrapper; wrappers built fresh, as
     * MoleculeWrapper.getBonds does, start false.
     */
    private boolean stereoSet = false;

    MolBondWrapper(MolBond wrappedObject, String referenceId) {
        this.wrappedObject = wrappedObject;
        Object referenceIdProperty = wrappedObject.getProperty("NOAM::referenceId");
        // The id is chosen in order: a non-empty argument, else a non-empty stored
        // "NOAM::referenceId" property, else "b" plus the bond's index in its parent, so the third
        // bond with neither gives "b2".
        if (referenceId == null || referenceId.isEmpty()) {
            if (referenceIdProperty == null || ((String) referenceIdProperty).isEmpty()) {
                this.referenceId = "b" + wrappedObject.getParent().indexOf(wrappedObject);
            } else {
                this.referenceId = (String) referenceIdProperty;
            }
        } else {
            this.referenceId = referenceId;
        }
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    public Map<String, String> getExtraValuesMap() {
        // The reference-id property is left out because getReferenceId exposes it; every other
        // property value is turned into a String.
        return (Map) wrappedObject
            .propertySet()
            .stream()
            .filter(x -> !((String) x.getKey()).equals("NOAM::referenceId"))
            .collect(Collectors.toMap(Map.Entry::getKey, x -> x.getValue().toString()));
    }

    public void appendExtraValue(String title, String value) {
        wrappedObject.putProperty(title, value);
    }

    public void addGroupReference(String groupReferenceId) {
        groupReferenceIds.add(groupReferenceId);
    }

    public Set<String> getGroupReferences() {
        // Returns a copy, so callers cannot change this wrapper's set.
        return new HashSet<String>(groupReferenceIds);
    }

    @Override
    public NOAMAtom getStart() {
        MolAtom start = this.wrappedObject.getAtom1();
        // Each call builds a new wrapper and hands it the atom's stored "NOAM::referenceId"
        // property as its id.
        String property = (String) start.getProperty("NOAM::referenceId");
        return new MolAtomWrapper(start, property);
    }

    @Override
    public NOAMAtom getEnd() {
        MolAtom end = this.wrappedObject.getAtom2();
        return new MolAtomWrapper(end, (String) end.getProperty("NOAM::referenceId"));
    }

    @Override
    public BondType getType() {
        switch (this.wrappedObject.getBondType()) {
        case SINGLE:
            // Bits 0x10 and 0x20 encode the wedge: only 0x10 gives UP, only 0x20 gives DOWN, both
            // (0x30) give UP_OR_DOWN, and neither leaves a plain SINGLE.
            if (((this.wrappedObject.getFlags() & 0x10) != 0) && ((this.wrappedObject.getFlags() & 0x20) == 0)) {
                return BondType.UP;
            } else if (((this.wrappedObject.getFlags() & 0x20) != 0) && ((this.wrappedObject.getFlags() & 0x10) == 0)) {
                return BondType.DOWN;
            } else if ((this.wrappedObject.getFlags() & 0x30) != 0) {
                return BondType.UP_OR_DOWN;
            }
            return BondType.SINGLE;
        case SINGLE_OR_AROMATIC:
            return BondType.SINGLE_OR_AROMATIC;
        case AROMATIC:
            return BondType.AROMATIC;
        case TRIPLE:
            return BondType.TRIPLE;
        case DOUBLE:
            // 0x1c0 is the cis/trans field that setStereoCenterType writes; the value 192 gives
            // CIS_OR_TRANS, and any other value leaves a plain DOUBLE.
            if ((this.wrappedObject.getFlags() & 0x1c0) == 192) {
                return BondType.CIS_OR_TRANS;
            }
            return BondType.DOUBLE;
        case DOUBLE_OR_AROMATIC:
            return BondType.DOUBLE_OR_AROMATIC;
        case SINGLE_OR_DOUBLE:
            return BondType.SINGLE_OR_DOUBLE;
        case ANY:
            return BondType.ANY;
        case COORDINATE:
            return BondType.COORDINATE;
        // Any bond type not listed is reported as SINGLE.
        default:
            return BondType.SINGLE;
        }
    }

    public void setBold(boolean isBold) {
        if (isBold) {
            // Setting bold also clears the 0x80000000 hashed bit, so through these setters bold
            // and hashed do not stay set together.
            this.wrappedObject.setFlags(this.wrappedObject.getFlags() | 0x40000000);
            this.wrappedObject.setFlags(this.wrappedObject.getFlags() & 0x7fffffff);
        } else {
            this.wrappedObject.setFlags(this.wrappedObject.getFlags() & 0xbfffffff);
        }
    }

    @Override
    public boolean isBold() {
        return this.wrappedObject.isBold();
    }

    public void setHashed(boolean isHashed) {
        if (isHashed) {
            // Mirror of setBold: sets the 0x80000000 hashed bit and clears the 0x40000000 bold
            // bit.
            this.wrappedObject.setFlags(this.wrappedObject.getFlags() | 0x80000000);
            this.wrappedObject.setFlags(this.wrappedObject.getFlags() & 0xbfffffff);
        } else {
            this.wrappedObject.setFlags(this.wrappedObject.getFlags() & 0x7fffffff);
        }
    }

    @Override
    public boolean isHashed() {
        return this.wrappedObject.isHashed();
    }

    MolBond getWrappedObject() {
        return this.wrappedObject;
    }

    @Override
    public int hashCode() {
        // Only the type is hashed, so bonds that equals treats as equal, whichever way round their
        // endpoints are, share a hash code.
        return getType().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }
        MolBondWrapper other = (MolBondWrapper) obj;
        // Endpoints match in either direction, so A-B equals B-A when both have the same type.
        return (getType() == other.getType())
            && ((getStart().equals(other.getStart()) && getEnd().equals(other.getEnd())) || (getStart().equals(other.getEnd())
                && getEnd().equals(other.getStart())));
    }

    public void setStereoCenterType(StereoCenterBondType stereoCenterType) {
        stereoSet = true;
        // Each case writes one value under the 448 (0x1c0) mask, the field that getType and the
        // flag fallback of getStereoCenterType read; any other type writes 0.
        switch (stereoCenterType) {
        case CIS:
            wrappedObject.setFlags(128, 448);
            break;
        case TRANS:
            wrappedObject.setFlags(64, 448);
            break;
        case CIS_OR_TRANS:
            wrappedObject.setFlags(192, 448);
            break;
        case UNKNOWN:
            wrappedObject.setFlags(256, 448);
            break;
        default:
            wrappedObject.setFlags(0, 448);
            break;
        }
    }

    @Override
    public StereoCenterBondType getStereoCenterType() {
        // With a parent, the parity computation over the whole molecule decides first: 0 gives
        // NONE, 128 CIS, 64 TRANS, 192 UNKNOWN, and any other result falls through to the checks
        // below.
        if (wrappedObject.getParent() != null) {
            MoleculeGraph mol = wrappedObject.getParent();
            Parity p = new Parity();
            p.setMolecule(mol);

            int ct = p.getCTStereoforBond(wrappedObject);

            if (ct == 0) {
                return StereoCenterBondType.NONE;
            } else if (ct == 128) {
                return StereoCenterBondType.CIS;
            } else if (ct == 64) {
                return StereoCenterBondType.TRANS;
            } else if (ct == 192) {
                return StereoCenterBondType.UNKNOWN;
            }
        }
        // Without a parent or a matched parity result, a wrapper on which setStereoCenterType
        // never ran answers UNKNOWN instead of decoding the flags.
        if (!stereoSet) {
            return StereoCenterBondType.UNKNOWN;
        }

        // fall back to the cis/trans flags stored on the bond
        switch (wrappedObject.getFlags() & 0x1c0) {
        case 64:
            return StereoCenterBondType.TRANS;
        case 128:
            return StereoCenterBondType.CIS;
        case 192:
            return StereoCenterBondType.CIS_OR_TRANS;
        case 256:
            return StereoCenterBondType.UNKNOWN;
        default:
            return StereoCenterBondType.NONE;
        }
    }

    public void addQuery(Query query) {
        // Topology queries go into the 3072 (0xc00) field and reacting-center queries into the
        // 61440 (0xf000) field; other query types and an empty reacting-center type change
        // nothing.
        switch (query.getType()) {
        case TOPOLOGY_IN_CHAIN:
            wrappedObject.setFlags(2048, 3072);
            break;
        case TOPOLOGY_IN_RING:
            wrappedObject.setFlags(1024, 3072);
            break;
        case REACTING_CENTER:
            Optional<ReactingCenterType> optType = query.getReactingCenterType();
            if (optType.isPresent()) {
                switch (optType.get()) {
                case CHANGE:
                    wrappedObject.setFlags(12288, 61440);
                    break;
                case MAKE_AND_CHANGE:
                    wrappedObject.setFlags(16384, 61440);
                    break;
                case MAKE_OR_BREAK:
                    wrappedObject.setFlags(8192, 61440);
                    break;
                case NO_CHANGE:
                    wrappedObject.setFlags(24576, 61440);
                    break;
                case NOT_CENTER:
                    wrappedObject.setFlags(20480, 61440);
                    break;
                case REACTING_CENTER:
                    wrappedObject.setFlags(4096, 61440);
                    break;
                }
            }
            break;
        }
    }

    @Override
    public Set<Query> getQueries() {
        // Each field is matched by exact value, so at most one topology query and one
        // reacting-center query come back; flags 0x3000 (12288) yield CHANGE only, not
        // REACTING_CENTER, though bit 0x1000 is set.
        Set<Query> queries = new HashSet<Query>();
        addTopology(queries, QueryType.TOPOLOGY_IN_CHAIN, 2048);
        addTopology(queries, QueryType.TOPOLOGY_IN_RING, 1024);
        addReactingCenter(queries, ReactingCenterType.CHANGE, 12288);
        addReactingCenter(queries, ReactingCenterType.MAKE_AND_CHANGE, 16384);
        addReactingCenter(queries, ReactingCenterType.MAKE_OR_BREAK, 8192);
        addReactingCenter(queries, ReactingCenterType.NO_CHANGE, 24576);
        addReactingCenter(queries, ReactingCenterType.NOT_CENTER, 20480);
        addReactingCenter(queries, ReactingCenterType.REACTING_CENTER, 4096);
        return queries;
    }

    private void addReactingCenter(Set<Query> queries, ReactingCenterType type, int requiredValue) {
        // The whole 0xf000 field is compared, not single bits.
        if ((wrappedObject.getFlags() & 0xf000) == requiredValue) {
            Query query = new Query.Builder(type).build();
            queries.add(query);
        }
    }

    private void addTopology(Set<Query> queries, QueryType type, int requiredValue) {
        if ((wrappedObject.getFlags() & 0xc00) == requiredValue) {
            Query query = new Query.Builder(type).build();
            queries.add(query);
        }
    }

    @Override
    public void accept(NOAMModelElementVisitor visitor) {
        visitor.visit(this);
    }
}
