/*
 * Adapts a toolkit Sgroup to the SubstructureGroup model interface. Nearly every read and write
 * goes straight to the wrapped Sgroup: its atoms, bonds, child groups, subscript, connectivity,
 * attachment points and data fields. Because of this, any number of wrappers built over the same
 * Sgroup share that state, and equals and hashCode compare reference ids only. The nature of the
 * group, a GroupNature, is mapped to and from the Sgroup type. Neighbour and ligand queries are
 * passed up the parent chain, and structural changes go to the parent before they go to this
 * group. A few fields, such as extraValues, markushRole and reactionComponent, live only in the
 * wrapper and are lost when a new wrapper is built.
 */
package com.beldetia.noam.connector;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupFactory;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.AminoAcidSgroup;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.AttachedDataContext;
import com.beldetia.noam.model.data.PositionType;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Encapsulates a (Sgroup) into a SubstructureGroup entity
 *
 */
final class GroupWrapper implements SubstructureGroup {

    /**
     * The single backing object; getGroups, findGroup and getParent wrap the same Sgroup in new
     * wrappers, so changes made through any of them are visible to all.
     */
    private Sgroup wrappedObject = null;
    /**
     * Only the wrapping constructor sets this to true; getRepetitionLabel uses it to decide
     * whether a subscript equal to the SRU default counts as a real label.
     */
    private boolean subscriptSet = false;

    /**
     * This map and the two role fields below belong to this wrapper instance, not to the Sgroup,
     * so a wrapper obtained again through getGroups or findGroup starts with an empty map and NONE
     * roles.
     */
    private final Map<String, String> extraValues = new HashMap<>();
    private MarkushRole markushRole = MarkushRole.NONE;
    private ReactionComponent reactionComponent = ReactionComponent.NONE;

    /**
     * The parent must be a MoleculeWrapper, or the cast fails; leaving groups get their own Sgroup
     * subclass, and every other nature goes through determineType and the factory.
     */
    GroupWrapper(String referenceId, NOAMMolecule parent, GroupNature groupNature) {
        Molecule parentMol = ((MoleculeWrapper)parent).getWrappedObject();
        if (groupNature == GroupNature.LEAVINGGROUP_SGROUP) {
            wrappedObject = new LeavingGroupSGroup(parentMol);
        } else {
            SgroupType type = determineType(groupNature);
            wrappedObject = SgroupFactory.createSgroup(parentMol, type);
        }
        // A connectivity of -1 is the value that getRepetitionPattern reports as no pattern, so a
        // new group starts without one until setRepetitionPattern is called.
        wrappedObject.setConnectivity(-1); // no connectivity set
        wrappedObject.setId(referenceId);
    }

    /**
     * Wraps an Sgroup that already exists and keeps its id, subscript and children exactly as they
     * are.
     */
    GroupWrapper(Sgroup sg) {
        this.wrappedObject = sg;
        this.subscriptSet = true; //so getRepetitionLabel() reply a non empty string if subscript is unchanged
    }

	/**
	 * Maps a model nature to the toolkit type, and any nature without a case (for example
	 * PLAIN_SGROUP) becomes ANY. The LEAVINGGROUP_SGROUP case maps to SUPERATOM, but the
	 * constructor handles leaving groups before it calls this method.
	 */
	private SgroupType determineType(GroupNature type) {
		switch (type) {
			case COMPONENT_SGROUP:
				return SgroupType.COMPONENT;
			case COPOLYMER_SGROUP:
				return SgroupType.COPOLYMER;
			case COPOLYMER_ALTERNATING_SGROUP:
				return SgroupType.COPOLYMER_ALT;
			case CROSSLINK_SGROUP:
				return SgroupType.CROSSLINK;
			case DATA_SGROUP:
				return SgroupType.DATA;
			case GRAFT_SGROUP:
				return SgroupType.GRAFT;
			case MER_SGROUP:
				return SgroupType.MER;
			case MODIFICATION_SGROUP:
				return SgroupType.MODIFICATION;
			case MONOMER_SGROUP:
				return SgroupType.MONOMER;
			case SRU_SGROUP:
				return SgroupType.SRU;
			case SUPERATOM_SGROUP:
				return SgroupType.SUPERATOM;
			case AMINOACID_SGROUP:
				return SgroupType.AMINOACID;
            case LEAVINGGROUP_SGROUP:
                return SgroupType.SUPERATOM;
			default:
				return SgroupType.ANY;
		}
	}

    /**
     * Constructs reference id from atom coordinates and {@link SubstructureGroup#getGroupNature}.
     *
     * >> If not already set, first checks if the group is belonging to an R-Group substructure of a Fragment, if so, the name
     * of the group contains <code> R[int value]_[lowercase nature of group] </code>.
     * >> Then this name is postfixed by the floored value calculated from
     * the first {@link com.beldetia.noam.model.NOAMAtom}'s location within the Group, an underscore and the subscript of the group.
     *
     * @return reference id of the molecule.
     */
    @Override
    public String getReferenceId() {
        // An id is built only when the Sgroup has none, and it is then written back at the end of
        // this block, so it is fixed by the first call even if atoms move later.
        if (wrappedObject.getId() == null) {
            String id = this.getGroupNature().name().toLowerCase();
            if (wrappedObject.getParentMolecule() != null) {
                if (wrappedObject.getParentMolecule().getParent() instanceof RgMolecule) {
                    // Reads atom 0 of the group, so the group is expected to hold at least one
                    // atom by the time an id is generated inside an R-group molecule.
                    int rId = ((RgMolecule) wrappedObject.getParentMolecule().getParent()).rgroupIdOf(wrappedObject.getAtom(0));
                    if (rId > 0)
                        id = "R" + rId + "_" + id;
                }
                // The floored sum is a double, so it is appended with a decimal point. For
                // example, a first atom at (1.0, 2.0) gives 3 + 10 = 13.0, which yields an id such
                // as superatom_sgroup13.0_ followed by the subscript.
                id += Math.floor((wrappedObject.getAtom(0).getX() * 3 + wrappedObject.getAtom(0).getY() * 5));
                id += "_";
                id += wrappedObject.getSubscript();
            }
            wrappedObject.setId(id);
        }
        return wrappedObject.getId();
    }

    @Override
    public void addAtom(NOAMAtom atom) {
        // The membership test compares fresh wrappers from getAtoms against the given atom, so it
        // depends on NOAMAtom equality and not on identity.
        if(this.getAtoms().contains(atom)) {
            return;
        }

        //add atom to the parent
        getParent().addAtom(atom);

        //add atom to this
        if (!this.getAtoms().contains(atom)) {
            // The atom is already in the parent at this point; its old attach parent and
            // attachment point are recorded first, because adding it to this Sgroup can clear
            // them.
            MolAtom molAtom = ((MolAtomWrapper)atom).getWrappedObject();
            Sgroup oldParent = molAtom.getAttachParentSgroup();
            AttachmentPoint oldAttachmentPoint = attachmentPointOf(molAtom, oldParent);
            wrappedObject.add(molAtom);
            // Calling getReferenceId here may create the group id, now with this atom present, and
            // records that id on the atom.
            atom.addGroupReference(getReferenceId());

            // The old attachment point is put back only when the atom had one before the add and
            // no longer has one afterwards.
            if (null != oldAttachmentPoint) {
                if (null == attachmentPointOf(molAtom, oldParent)) {
                    //add the original Attachment Point to the molAtom again, because wrappedObject.add(molAtom) removes old refs
                    molAtom.setAttachParentSgroup(oldParent);
                    ((SuperatomSgroup)oldParent).addAttachmentPoint(oldAttachmentPoint.getAtom(), oldAttachmentPoint.getOrder(), oldAttachmentPoint.getBond());
                }
            }
        }
    }

    /**
     * Searches for an attachment point match for the param molAtom in the sgroup param
     *
     * @param molAtom
     * @param sgroup
     * @return found attachment point if match is found, otherwise returns null
     */
    private static AttachmentPoint attachmentPointOf(MolAtom molAtom, Sgroup sgroup) {
        // A null Sgroup or one that is not a superatom gives an empty list, and so a null result;
        // otherwise the first attachment point whose atom equals molAtom is returned.
        return Optional.ofNullable(sgroup)
                .filter(SuperatomSgroup.class::isInstance)
                .map(SuperatomSgroup.class::cast)
                .map(SuperatomSgroup::getAttachmentPoints)
                .orElse(Collections.emptyList()).stream()
                .filter(attachmentPoint -> molAtom.equals(attachmentPoint.getAtom()))
                .findFirst()
                .orElse(null);
    }

    @Override
    public List<NOAMAtom> getAtoms() {
        // Builds a new wrapper with an empty reference id for each atom on every call, so the list
        // is a snapshot that is not linked back to this group.
        return Arrays.stream(wrappedObject.getAtomArray()).map(x -> new MolAtomWrapper(x, "")).collect(Collectors.toList());
    }

    @Override
    public void addBond(NOAMBond bond) {
        // The bond joins this group through its end atoms: it is added to the parent, then each
        // end atom that is not yet a member goes through addAtom.
        if (this.getBonds().contains(bond)) {
            return;
        }
        //add connecting bond to the parent Molecule
        getParent().addBond(bond);

        //add bond for this
        if (!this.getAtoms().contains(bond.getStart())) {
            this.addAtom(bond.getStart());
        }
        if (!this.getAtoms().contains(bond.getEnd())) {
            this.addAtom(bond.getEnd());
        }
    }

    @Override
    public List<NOAMBond> getBonds() {
        // Like getAtoms, each call builds new bond wrappers with empty reference ids.
        return Arrays.stream(wrappedObject.getBondArray()).map(x -> new MolBondWrapper(x, "")).collect(Collectors.toList());
    }

    /**
     * Ids are checked against the parent's groups, not against this group's children. The new
     * Sgroup is created through the owner molecule so that it is registered there, and it is then
     * linked as a child of this group.
     */
    public SubstructureGroup createGroup(String referenceId, GroupNature groupNature) {
        NOAMMolecule parent = getParent();
        if (parent.getGroups().containsKey(referenceId)) {
            throw new IllegalArgumentException("Group with " + referenceId + " already exists.");
        }
        MoleculeWrapper ownerMoleculeWrapper = getOwnerMoleculeWrapper();
        GroupWrapper group = (GroupWrapper) ownerMoleculeWrapper.createGroup(referenceId, groupNature);
        this.wrappedObject.addChildSgroup(group.getWrappedObject());
        return group;
    }

    public void removeGroup(SubstructureGroup group) {
        // Only the child link to this group is removed; this method makes no call on the owner
        // molecule.
        wrappedObject.removeChildSgroup(((GroupWrapper) group).getWrappedObject());
    }

    public Optional<SubstructureGroup> findGroup(Pattern referenceId) {
        // Searches direct children only, in child order; the pattern must match the whole id, and
        // the first match wins.
        for (int i = 0; i < wrappedObject.getChildSgroupCount(); i++) {
            Sgroup sg = wrappedObject.getChildSgroup(i);
            if (referenceId.matcher(sg.getId()).matches())
                return Optional.of(new GroupWrapper(sg));
        }
        return Optional.empty();
    }

    public Optional<SubstructureGroup> findGroup(String referenceId) {
        // Like the Pattern overload, but it uses exact string equality on the child id.
        for (int i = 0; i < wrappedObject.getChildSgroupCount(); i++) {
            Sgroup sg = wrappedObject.getChildSgroup(i);
            if (sg.getId().equals(referenceId))
                return Optional.of(new GroupWrapper(sg));
        }
        return Optional.empty();
    }

    @Override
    public Map<String, SubstructureGroup> getGroups() {
        // Keyed by child id, so if two children share an id, the one later in child order replaces
        // the earlier one.
        Map<String, SubstructureGroup> result = new HashMap<>();
        for (int i = 0; i < wrappedObject.getChildSgroupCount(); i++) {
            Sgroup sg = wrappedObject.getChildSgroup(i);
            result.put(sg.getId(), new GroupWrapper(sg));
        }
        return result;
    }

    @Override
    public Set<String> getAvailableGroupReferences() {
        // The set holds each distinct child id once.
        Set<String> result = new HashSet<>();
        for (int i = 0; i < wrappedObject.getChildSgroupCount(); i++) {
            Sgroup sg = wrappedObject.getChildSgroup(i);
            result.add(sg.getId());
        }
        return result;
    }

    public void setLocation(Point location) {
        // Only superatom groups have a location, set on their super atom; for other types the call
        // does nothing. The _auxAtom suffix only names the temporary wrapper.
        if (wrappedObject instanceof SuperatomSgroup) {
            new MolAtomWrapper(((SuperatomSgroup) wrappedObject).getSuperAtom(), this.getReferenceId() + "_auxAtom")
                    .setLocation(location);
        }
    }

    @Override
    public Point getLocation() {
        // Reads the position of the super atom through a temporary atom wrapper, so it expects a
        // superatom Sgroup.
        return new MolAtomWrapper(((SuperatomSgroup) wrappedObject).getSuperAtom(), this.getReferenceId() + "_auxAtom")
                .getLocation();
    }

    /**
     * Dimension is not stored: the getter always returns 0 and the setter below discards its
     * argument.
     */
    public int getDimension() {
        return 0;
    }

    public void setDimension(int dimension) {
    }

    @Override
    public List<NOAMAtom> getNeighboursOf(NOAMAtom atom) {
        // These four lookups call getParent, which recurses through enclosing groups until a
        // MoleculeWrapper answers, so results are not limited to the atoms of this group.
        return getParent().getNeighboursOf(atom);
    }

    @Override
    public List<NOAMAtom> getNeighboursInLigandOrderOf(NOAMAtom rAtom) {
        return getParent().getNeighboursInLigandOrderOf(rAtom);
    }

    @Override
    public void setLigandOrder(NOAMAtom rAtom, List<NOAMAtom> neighbors) {
        getParent().setLigandOrder(rAtom, neighbors);
    }

    @Override
    public Optional<NOAMBond> getBondOf(NOAMAtom atomA, NOAMAtom atomB) {
        return getParent().getBondOf(atomA, atomB);
    }

    /**
     * Queries are not kept: addQuery drops them and getQueries returns a new empty set on each
     * call.
     */
    public void addQuery(Query query) {
    }

    @Override
    public Set<Query> getQueries() {
        return new HashSet<>();
    }

    public Set<NOAMMolecule> fragment() {
        // Groups cannot be split into fragments; only plain molecules support this.
        throw new UnsupportedOperationException("Only Molecules, that aren't Groups should be fragmented");
    }

    @Override
    public GroupNature getGroupNature() {
        // The reverse of determineType, but it is not a one-to-one inverse: MULTIPLE and SRU both
        // read as SRU_SGROUP, and ANY or any unlisted type reads as PLAIN_SGROUP.
        switch (wrappedObject.getSgroupType()) {
            case AMINOACID:
                return GroupNature.AMINOACID_SGROUP;
            case ANY:
                return GroupNature.PLAIN_SGROUP;
            case COMPONENT:
                return GroupNature.COMPONENT_SGROUP;
            case COPOLYMER:
                return GroupNature.COPOLYMER_SGROUP;
            case COPOLYMER_ALT:
                return GroupNature.COPOLYMER_ALTERNATING_SGROUP;
            case CROSSLINK:
                return GroupNature.CROSSLINK_SGROUP;
            case DATA:
                return GroupNature.DATA_SGROUP;
            case GRAFT:
                return GroupNature.GRAFT_SGROUP;
            case MER:
                return GroupNature.MER_SGROUP;
            case MODIFICATION:
                return GroupNature.MODIFICATION_SGROUP;
            case MONOMER:
                return GroupNature.MONOMER_SGROUP;
            case MULTIPLE:
                return GroupNature.SRU_SGROUP;
            case SRU:
                return GroupNature.SRU_SGROUP;
            case SUPERATOM:
                return GroupNature.SUPERATOM_SGROUP;
            default:
                return GroupNature.PLAIN_SGROUP;
        }
    }

    public void setNature(MoleculeNature nature) {
        // Stores nothing; it only rejects any nature other than the fixed SUBSTRUCTURE_GROUP that
        // getNature returns.
        if (nature != MoleculeNature.SUBSTRUCTURE_GROUP) {
            throw new IllegalArgumentException("SubstructureGroups' molecule nature has to be SUBSTRUCTURE_GROUP");
        }
    }

    public MarkushRole getMarkushRole() {
        return markushRole;
    }

    public void setMarkushRole(MarkushRole markushRole) {
        this.markushRole = markushRole;
    }

    public ReactionComponent getReactionComponent() {
        return reactionComponent;
    }

    public void setReactionComponent(ReactionComponent reactionComponent) {
        this.reactionComponent = reactionComponent;
    }

    public String overrideReferenceId(String refId) {
        // Replaces the Sgroup id and returns the previous one, which can be null; atoms keep the
        // reference ids they were given in addAtom.
        String oldId = wrappedObject.getId();
        wrappedObject.setId(refId);
        return oldId;
    }

    @Override
    public MoleculeNature getNature() {
        return MoleculeNature.SUBSTRUCTURE_GROUP;
    }

    public void setName(String name) {
        // For a superatom the name is the subscript. For an amino acid, only names of length 1 or
        // 3 are stored, as the one-letter or three-letter name; other lengths and other types are
        // ignored.
        if (wrappedObject.getSgroupType() == SgroupType.SUPERATOM) {
            SuperatomSgroup superatomSgroup = (SuperatomSgroup) wrappedObject;
            superatomSgroup.setSubscript(name);
        } else if (wrappedObject.getSgroupType() == SgroupType.AMINOACID) {
            if (1 == name.length()) {
                ((AminoAcidSgroup)wrappedObject).setOneLetterName(name);
            } else if (3 == name.length()) {
                ((AminoAcidSgroup)wrappedObject).setThreeLetterName(name);
            }
        }
    }

    @Override
    public String getName() {
        // Both superatom and amino acid groups are read through the superatom subscript; every
        // other type has the empty name.
        if(wrappedObject.getSgroupType() == SgroupType.SUPERATOM || wrappedObject.getSgroupType() == SgroupType.AMINOACID) {
            SuperatomSgroup superatomSgroup = (SuperatomSgroup) wrappedObject;
            return superatomSgroup.getSubscript();
        }
        else
            return "";
    }

    public int addAttachmentPoint(Integer order, NOAMAtom atom, NOAMBond crossingBond) {
        // Precondition: the atom must already belong to this group, otherwise an
        // IllegalStateException names both reference ids.
        if(!getAtoms().contains(atom)) {
            throw new IllegalStateException(String.format("Atom (refId=%s) is added as attachment point to Group (refId=%s), but it is not an atom of the Group.", atom.getReferenceId(), this.getReferenceId()));
        }

        // Only superatom and amino acid groups accept attachment points; all other types return -1
        // and change nothing.
        if(wrappedObject.getSgroupType() == SgroupType.SUPERATOM ||
            wrappedObject.getSgroupType() == SgroupType.AMINOACID) {
                MolAtom molAtom = ((MolAtomWrapper)atom).getWrappedObject();
                SuperatomSgroup superatomSgroup = (SuperatomSgroup) wrappedObject;
                // With no order given, the Sgroup assigns one, and updateAttachmentPoint then
                // attaches the crossing bond to it; the order assigned by the Sgroup is returned.
                if (null == order) {
                    order = superatomSgroup.addAttachmentPoint(molAtom);
                    updateAttachmentPoint(order, atom, crossingBond);
                    return order;
                }
                if (null == crossingBond) {
                    return superatomSgroup.addAttachmentPoint(molAtom, order);
                } else {
                    MolBond molBond = ((MolBondWrapper)crossingBond).getWrappedObject();
                    return superatomSgroup.addAttachmentPoint(molAtom, order, molBond);
                }
        }
        return -1;
    }

    /**
     * add information to an Attachment point where the (order, atom) is a key
     *
     * @param order
     * @param atom
     * @param crossingBond
     *
     * @return true if information is added to an attachment point
     */
    public boolean updateAttachmentPoint(int order, NOAMAtom atom, NOAMBond crossingBond) {
        // Returns false without any change when the group has the wrong type, when the atom has no
        // attachment point with this order, or when the crossing bond is null.
        if (wrappedObject.getSgroupType() != SgroupType.SUPERATOM &&
            wrappedObject.getSgroupType() != SgroupType.AMINOACID) {
            return false;
        }

        SuperatomSgroup superatomSgroup = (SuperatomSgroup) wrappedObject;
        MolAtom molAtom = ((MolAtomWrapper)atom).getWrappedObject();
        if (!superatomSgroup.getAttachmentPointOrders(molAtom).contains(order)) {
            return false;
        }

        if (null == crossingBond) {
            return false;
        }

        MolBond molBond = ((MolBondWrapper)crossingBond).getWrappedObject();
        // A free attachment point is removed and added again with the bond, which keeps its atom
        // and order.
        if (superatomSgroup.getAttachmentPoint(order).isFree()) {
            //it is non trivial, how to add crossing bond to existing Attachment point
            superatomSgroup.removeAttachmentPoint(order);
            superatomSgroup.addAttachmentPoint(molAtom, order, molBond);
            return true;
        } else {
            //rebuild all attachment points, setting the crossing bond on the one with the given order
            List<AttachmentPoint> aps = superatomSgroup.getAttachmentPoints();
            // Otherwise every attachment point is removed and added again, in the order of the
            // list read before the removal.
            superatomSgroup.removeAllAttachmentPoints();
            // Each point keeps its own bond except the one whose order equals the given order,
            // which takes the new crossing bond.
            for (AttachmentPoint ap : aps) {
                superatomSgroup.addAttachmentPoint(
                    ap.getAtom(),
                    ap.getOrder(),
                    order == ap.getOrder() ? molBond : ap.getBond());
            }
        }
        return true;
    }

    @Override
    public Map<Integer, com.beldetia.noam.model.AttachmentPoint> getAttachmentPoints() {
        Map<Integer, com.beldetia.noam.model.AttachmentPoint> apMap = new HashMap<>();
        // Only SUPERATOM groups are listed here, so an amino acid group returns an empty map even
        // though addAttachmentPoint accepts it; the atom and bond wrappers have empty reference
        // ids.
        if(wrappedObject.getSgroupType() == SgroupType.SUPERATOM) {
            for (Integer order : ((SuperatomSgroup) wrappedObject).getAttachmentPointOrders()) {
                AttachmentPoint ap = ((SuperatomSgroup) wrappedObject).getAttachmentPoint(order);
                MolBondWrapper wrappedBond = null;
                if(ap.getBond() != null) {
                    wrappedBond = new MolBondWrapper(ap.getBond(), "");
                }
                apMap.put(ap.getOrder(), new com.beldetia.noam.model.AttachmentPoint(new MolAtomWrapper(ap.getAtom(), ""), wrappedBond));
            }
        }
        return apMap;
    }

    @Override
    public Optional<RepetitionPattern> getRepetitionPattern() {
        if(wrappedObject.getSgroupType() != SgroupType.SRU)
            return Optional.empty();

        // Connectivity codes map as 0 to EITHER_OR_UNKNOWN, 1 to HEAD_TO_HEAD and 2 to
        // HEAD_TO_TAIL; -1, which the first constructor sets, and any other value give empty.
        switch (wrappedObject.getConnectivity()) {
            case 0:
                return Optional.of(RepetitionPattern.EITHER_OR_UNKNOWN);
            case 1:
                return Optional.of(RepetitionPattern.HEAD_TO_HEAD);
            case 2:
                return Optional.of(RepetitionPattern.HEAD_TO_TAIL);
            case -1:
            default:
                return Optional.empty();
        }
    }

    public void setRepetitionPattern(RepetitionPattern repetitionPattern) {
        // The check here is on the Sgroup class, while getRepetitionPattern checks for the SRU
        // type. A null pattern writes -1, which reads back as empty.
        if (!(wrappedObject instanceof RepeatingUnitSgroup)) {
            throw new UnsupportedOperationException("Sgroup type does not support repetition pattern.");
        }
        if (repetitionPattern == null) {
            wrappedObject.setConnectivity(-1);
            return;
        }
        // The inverse of getRepetitionPattern: for example, HEAD_TO_HEAD writes 1, which reads
        // back as HEAD_TO_HEAD.
        switch (repetitionPattern) {
            case HEAD_TO_TAIL:
                wrappedObject.setConnectivity(2);
                break;
            case HEAD_TO_HEAD:
                wrappedObject.setConnectivity(1);
                break;
            case EITHER_OR_UNKNOWN:
                wrappedObject.setConnectivity(0);
                break;
        }
    }

    @Override
    public Optional<String> getRepetitionLabel() {
        // Only SRU and MULTIPLE groups carry a repetition label, kept in the subscript.
        if (wrappedObject.getSgroupType() != SgroupType.SRU && wrappedObject.getSgroupType() != SgroupType.MULTIPLE) {
            return Optional.empty();
        }
        // For a group built by the first constructor, a subscript equal to the SRU short name is
        // treated as the default and gives empty; a wrapped existing Sgroup returns the same
        // subscript as its label.
        if (!subscriptSet && wrappedObject.getSubscript().equals(SgroupType.SRU.getShortName())) {
            return Optional.empty();
        }
        return Optional.of(wrappedObject.getSubscript());
    }

    public void setRepetitionLabel(String repetitionLabel) {
        if (wrappedObject.getSgroupType() != SgroupType.MULTIPLE && wrappedObject.getSgroupType() != SgroupType.SRU) {
            throw new UnsupportedOperationException("Sgroup type does not support repetition label.");
        }
        wrappedObject.setSubscript(repetitionLabel);
    }

    @Override
    public Optional<Integer> getComponentOrder() {
        // Applies to any type whose subscript is c followed by digits: c12 gives 12, while a bare
        // c or an empty subscript gives empty.
        if (!wrappedObject.getSubscript().isEmpty() && wrappedObject.getSubscript().matches("c[0-9]+")) {
            return Optional.of(Integer.parseInt(wrappedObject.getSubscript().replace("c", "")));
        }
        return Optional.empty();
    }

    public void setComponentOrder(Integer componentOrder) {
        if (wrappedObject.getSgroupType() != SgroupType.COMPONENT) {
            throw new UnsupportedOperationException("Only Component type SubstructureGroup can have component order.");
        }
        // For example, 3 writes c3; null and 0 both write a bare c, which getComponentOrder reads
        // back as empty.
        if (componentOrder != null && componentOrder != 0) {
            wrappedObject.setSubscript("c" + componentOrder);
        } else {
            wrappedObject.setSubscript("c");
        }
    }

    public NOAMMolecule getParent() {
        // The enclosing Sgroup takes precedence over the molecule; either one is wrapped anew on
        // each call.
        if(wrappedObject.getParentSgroup() != null) {
            return new GroupWrapper(wrappedObject.getParentSgroup());
        }
        return new MoleculeWrapper(wrappedObject.getParentMolecule());
    }

    public MoleculeWrapper getOwnerMoleculeWrapper() {
        //follow parentship first within this then within the molecule wrapper
        NOAMMolecule owner = this;
        // Climbs through enclosing groups, building a new wrapper at each level, until it reaches
        // the MoleculeWrapper at the top of the chain.
        while (owner instanceof GroupWrapper) {
            owner = ((GroupWrapper)owner).getParent();
        }
        return (MoleculeWrapper)owner;
    }

    @Override
    public void moveTo(NOAMMolecule newParent) {
        if (null != wrappedObject.getParentSgroup()) {
            // Nothing is moved when the current parent group is already one of the groups of the
            // new parent; otherwise the group is first detached from its enclosing group.
            if (newParent.getGroups().values().contains(new GroupWrapper(wrappedObject.getParentSgroup()))) {
                return; //If the group is already in a molecule, no fowarder operation is done
            }
            wrappedObject.getParentSgroup().removeChildSgroup(wrappedObject);
        }

        // Under a group, the Sgroup is registered in the owner molecule and linked as a child of
        // the new parent group; under a molecule it is only added to that molecule, with the flag
        // set the other way.
        if (newParent instanceof GroupWrapper) {
            ((GroupWrapper)newParent).getOwnerMoleculeWrapper().getWrappedObject().addSgroup(wrappedObject, false);
            ((GroupWrapper)newParent).getWrappedObject().addChildSgroup(wrappedObject);
        } else {
            ((MoleculeWrapper)newParent).getWrappedObject().addSgroup(wrappedObject, true);
        }
    }

    @Override
    public Optional<AttachedData> getAttachedData() {
        // Only DATA groups carry data, and a group whose field name and value are both null or
        // empty reports none. Context is always reported as FRAGMENT and position as ABSOLUTE,
        // whatever the Sgroup stores.
        if (wrappedObject.getSgroupType() == SgroupType.DATA) {
            AttachedData data = new AttachedData();
            DataSgroup dataSgroup = (DataSgroup) wrappedObject;
            if (nullOrEmpty(dataSgroup.getFieldName()) && nullOrEmpty(dataSgroup.getData())) {
                return Optional.empty();
            }
            data.setData(dataSgroup.getData());
            data.setName(dataSgroup.getFieldName());
            DPoint3 absoluteXY = dataSgroup.getAbsoluteXY();
            data.setPosition(new Point.Builder().withX(absoluteXY.x).withY(absoluteXY.y).build());
            AttachedDataContext context = AttachedDataContext.FRAGMENT;
            data.setContext(context);
            data.setPositionType(PositionType.ABSOLUTE);
            return Optional.of(data);
        }
        return Optional.empty();
    }

    private boolean nullOrEmpty(String field) {
        return null == field || field.isEmpty();
    }

    public void setAttachedData(AttachedData attachedData) {
        if (wrappedObject.getSgroupType() != SgroupType.DATA) {
            throw new UnsupportedOperationException("Data can not be added to non Data type Substructure groups");
        } else if (null != attachedData) {
            DataSgroup dataSgroup = (DataSgroup) wrappedObject;
            if(null != attachedData.getPosition()) {
                dataSgroup.setAbsoluteXY(attachedData.getPosition().getX(), attachedData.getPosition().getY());
            }
            if(attachedData.getData() != null) {
                //a leading query operator (<=, >=, <>, <, >, like, between, in, contains) is split off as query operation,
                //otherwise a "t = value" string sets the single character tag and the value
                String rawData = attachedData.getData();
                // The word operators need a word boundary, so likely is not stripped. For example,
                // <= 5 leaves the value 5 and the query operation <=, while in 3 gives the
                // operation in and the value 3.
                String data = rawData.replaceAll("^(<=|>=|<>|<|>|(?:like|between|in|contains)\\b)","");
                if (!data.equals(rawData)){
                    //query value is set - store the query operation separately
                    String queryOpP = rawData.replace(data, "");
                    dataSgroup.setData(data.trim());
                    dataSgroup.setQueryOp(queryOpP);
                }else if (rawData.matches("^.\\s=\\s.*$")) {
                    //tag = value
                    String[] splitted = rawData.split("=", 2);
                    dataSgroup.setData(splitted[1].trim());
                    dataSgroup.setTag(splitted[0].charAt(0));
                } else {
                    dataSgroup.setData(rawData);
                }
            }
            dataSgroup.setFieldName(attachedData.getName());
            // Each listed context is written as its capitalised word; any other value leaves the
            // stored context unchanged.
            switch (attachedData.getContext()) {
                case FRAGMENT:
                    dataSgroup.setContext("Fragment");
                    break;
                case ATOM:
                    dataSgroup.setContext("Atom");
                    break;
                case BOND:
                    dataSgroup.setContext("Bond");
                    break;
            }
            // Absolute placement matches the ABSOLUTE position type that getAttachedData always
            // reports.
            dataSgroup.setAbsolutePlacement(true);
        } else {
            // A null argument clears only the value; the field name stays, so getAttachedData
            // still reports data while the name is not empty.
            DataSgroup dataSgroup = (DataSgroup) wrappedObject;
            dataSgroup.setData("");
        }
    }

    public void contract() {
        // The group must be Expandable and is then handled as a superatom; leaving groups pass the
        // check but are never contracted.
        if(!(wrappedObject instanceof Expandable))
            throw new IllegalStateException("Trying to contract a non contractable SubstructureGroup");
        SuperatomSgroup superatomSgroup = (SuperatomSgroup) wrappedObject;
        if(!(wrappedObject instanceof LeavingGroupSGroup))
            superatomSgroup.contract(2);
    }

    Sgroup getWrappedObject() {
        return wrappedObject;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares reference ids only, and calling getReferenceId may first create and
        // store an id on either group; hashCode uses the same id, so the two agree.
        if(!(obj instanceof GroupWrapper))
            return false;

        GroupWrapper other = (GroupWrapper) obj;
        return other.getReferenceId().equals(this.getReferenceId());
    }

    @Override
    public int hashCode() {
        return getReferenceId().hashCode();
    }

    public Map<String, String> getExtraValuesMap() {
        return extraValues;
    }

    public void addPositionVariationBond(NOAMPositionVariationBond positionVariationBond) {
        // Position variation bonds are not supported on groups; the add method discards its
        // argument.
        return;
    }

    public Set<NOAMPositionVariationBond> getPositionVariationBonds() {
        return null;
    }

    @Override
    public void accept(NOAMModelElementVisitor visitor) {
        // Passes this group to the visitor, so that the visitor's overload for the runtime type is
        // the one that runs.
        visitor.visit(this);
    }
}
