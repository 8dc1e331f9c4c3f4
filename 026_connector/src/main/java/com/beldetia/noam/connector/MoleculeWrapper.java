/*
 * Adapts a Molecule to NOAMMolecule, passing atoms, bonds, groups, properties and location through
 * to the wrapped molecule and wrapping each result afresh on every call. Nature, Markush role and
 * reaction component live only in this wrapper, except that setting the RGROUP_ROOT role swaps the
 * wrapped object for an RgMolecule rooted at the old one, so every later call works on the
 * RgMolecule. Adding atoms and bonds skips reference ids already present and ignores objects of
 * other wrapper types. Adding a bond also tolerates one recognised exception from the superatom
 * code.
 */
package com.beldetia.noam.connector;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroupUtil;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MoleculeWrapper implements NOAMMolecule {

    private final static Logger LOGGER = LoggerFactory.getLogger(MoleculeWrapper.class);

    /**
     * Not final: setMarkushRole and setWrappedObject can replace it, so a reference taken before
     * those calls may point at the old molecule.
     */
    protected Molecule wrappedObject;
    private MoleculeNature nature = MoleculeNature.PLAIN;
    private MarkushRole markushRole = MarkushRole.NONE;
    private ReactionComponent reactionComponent = ReactionComponent.NONE;

    MoleculeWrapper(Molecule wrappedObject) {
        this.wrappedObject = wrappedObject;
    }

    @Override
    public String getReferenceId() {
        return wrappedObject.getId();
    }

    public String getName() {
        return wrappedObject.getName();
    }

    public void setName(String name) {
        wrappedObject.setName(name);
    }

    public Map<String, String> getExtraValuesMap() {
        // Every property value is turned into a String through its property value.
        return Arrays.asList(wrappedObject.properties().getKeys())
                     .stream()
                     .collect(Collectors.toMap(Function.identity(),
                                               x -> wrappedObject.properties().get(x).getPropValue().toString()));
    }

    public void appendExtraValue(String title, String value) {
        wrappedObject.properties().setString(title, value);
    }

    public Set<String> getAvilableExtraValueTitles() {
        return Arrays.asList(wrappedObject.properties().getKeys()).stream().collect(Collectors.toSet());
    }

    /**
     * Both name and id take the new value, and the previous id is returned.
     */
    public String overrideReferenceId(String refId) {
        String oldId = wrappedObject.getId();
        wrappedObject.setName(refId);
        wrappedObject.setId(refId);
        return oldId;
    }

    @Override
    public MoleculeNature getNature() {
        return nature;
    }

    public void setNature(MoleculeNature nature) {
        this.nature = nature;
    }

    public MarkushRole getMarkushRole() {
        return markushRole;
    }

    public void setMarkushRole(MarkushRole markushRole) {
        this.markushRole = markushRole;

        // Only an RGROUP_ROOT role on a molecule that is not yet an RgMolecule triggers the swap;
        // any other role, or setting RGROUP_ROOT again, leaves the wrapped object alone.
        if ((markushRole == MarkushRole.RGROUP_ROOT) && !(wrappedObject instanceof RgMolecule)) {
            RgMolecule rgMol = new RgMolecule();
            // A molecule held by a document is replaced there as the main graph, so the document
            // sees the RgMolecule too.
            if (wrappedObject.getDocument() != null) {
                wrappedObject.getDocument().setMainMoleculeGraph(rgMol);
            }
            // getReferenceId still reads the old molecule here because the swap happens only at
            // the last step; moving that assignment up would read the new RgMolecule's id instead.
            rgMol.setId(getReferenceId());
            rgMol.setName(getReferenceId());
            rgMol.setRoot(wrappedObject);
            wrappedObject = rgMol;
        }
    }

    public ReactionComponent getReactionComponent() {
        return reactionComponent;
    }

    public void setReactionComponent(ReactionComponent reactionComponent) {
        this.reactionComponent = reactionComponent;
    }

    @Override
    public void addBond(NOAMBond bond) {
        // A bond whose reference id is already present makes this a no-op, so adding the same bond
        // twice changes nothing.
        if (findBond(bond.getReferenceId()).isPresent()) {
            return;
        }
        // Bonds with a superatom at either end are not added, and bonds that are not
        // MolBondWrapper instances are dropped without notice.
        if (!(bond.getStart().getNature() == AtomNature.SUPERATOM || bond.getEnd().getNature() == AtomNature.SUPERATOM)) {
            if (bond instanceof MolBondWrapper) {
                try {
                    wrappedObject.add(((MolBondWrapper) bond).getWrappedObject());
                } catch (Exception e) {
                    // Only the one exception that canBeIgnored recognises is logged and swallowed;
                    // any other is rethrown unchanged.
                    if (!canBeIgnored(e)) {
                        throw e;
                    }
                    LOGGER.warn("Ignorable exception is skipped, after bond (refId={}) was added to molecule (refId={}).", bond.getReferenceId(),
                                getReferenceId(), e);
                }
            }
        }
    }

    public void addPositionVariationBond(NOAMPositionVariationBond positionVariationBond) {
        PositionVariationBondWrapper wrapped = (PositionVariationBondWrapper) positionVariationBond;

        // The multicenter groups are added before the bond itself; either may be null and is then
        // skipped.
        if (wrapped.getStartMulticenter() != null) {
            wrappedObject.addSgroup(wrapped.getStartMulticenter(), true);
        }
        if (wrapped.getEndMulticenter() != null) {
            wrappedObject.addSgroup(wrapped.getEndMulticenter(), true);
        }
        addBond(wrapped);
    }

    public Set<NOAMPositionVariationBond> getPositionVariationBonds() {
        // A bond is picked when either atom has atomic number 137; the resulting wrappers get null
        // for their other three constructor arguments.
        return getBonds().stream()
                         .map(x -> ((MolBondWrapper) x).getWrappedObject())
                         .filter(x -> x.getAtom1().getAtno() == 137 || x.getAtom2().getAtno() == 137)
                         .map(x -> new PositionVariationBondWrapper(x, null, null, null))
                         .collect(Collectors.toSet());
    }

    private boolean canBeIgnored(Exception e) {
        return coreTriedToAddACrossingBondToAContractedSgroupAfterNoamExpandedIt(e);
    }

    private boolean coreTriedToAddACrossingBondToAContractedSgroupAfterNoamExpandedIt(Exception e) {
        // The top two frames are read, so a trace with fewer than two frames cannot match.
        if (e.getStackTrace().length <= 1) {
            return false;
        }
        // All five checks must hold: the first frame is SuperatomSgroupUtil.addCrossingBond, the
        // second is Molecule.add, and the message matches word for word, so any change to that
        // message stops the match.
        boolean result = true;
        result &= SuperatomSgroupUtil.class.getName().equals(e.getStackTrace()[0].getClassName());
        result &= "addCrossingBond".equals(e.getStackTrace()[0].getMethodName());
        result &= Molecule.class.getName().equals(e.getStackTrace()[1].getClassName());
        result &= "add".equals(e.getStackTrace()[1].getMethodName());
        result &= "The given bond is not a bond of the super atom.".equals(e.getMessage());
        return result;
    }

    @Override
    public List<NOAMBond> getBonds() {
        // Each wrapper gets an empty id, so MolBondWrapper's constructor falls back to the bond's
        // stored property or to "b" plus its index.
        return (List) wrappedObject.bonds().stream().map(x -> new MolBondWrapper(x, "")).collect(Collectors.toList());
    }

    @Override
    public void addAtom(NOAMAtom atom) {
        // A duplicate reference id is skipped, and atoms that are not MolAtomWrapper instances are
        // ignored.
        if (findAtom(atom.getReferenceId()).isPresent()) {
            return;
        }
        if (atom instanceof MolAtomWrapper) {
            MolAtom molAtom = ((MolAtomWrapper) atom).getWrappedObject();
            wrappedObject.add(molAtom);
        }
    }

    @Override
    public List<NOAMAtom> getAtoms() {
        return (List) wrappedObject.atoms().stream().map(x -> new MolAtomWrapper(x, "")).collect(Collectors.toList());
    }

    public SubstructureGroup createGroup(String referenceId, GroupNature groupNature) {
        // Group ids must be unique in the molecule; a clash throws before anything is created.
        for (Sgroup sg : wrappedObject.getSgroupArray()) {
            if (sg.getId().equals(referenceId)) {
                throw new IllegalArgumentException("Group with " + referenceId + " already exists.");
            }
        }
        GroupWrapper group = new GroupWrapper(referenceId, this, groupNature);
        wrappedObject.addSgroup(group.getWrappedObject(), true);
        return group;
    }

    public void removeGroup(SubstructureGroup group) {
        if (group instanceof GroupWrapper) {
            wrappedObject.ungroupSgroup(((GroupWrapper) group).getWrappedObject(), 0);
        }
    }

    /**
     * Returns the first group whose whole id matches, since matches needs a full match; for
     * example, pattern "R1" does not find "R12".
     */
    public Optional<SubstructureGroup> findGroup(Pattern referenceId) {
        for (Sgroup sg : wrappedObject.getSgroupArray()) {
            if (referenceId.matcher(sg.getId()).matches()) {
                return Optional.of(new GroupWrapper(sg));
            }
        }
        return Optional.empty();
    }

    public Optional<SubstructureGroup> findGroup(String referenceId) {
        for (Sgroup sg : wrappedObject.getSgroupArray()) {
            if (sg.getId().equals(referenceId)) {
                return Optional.of(new GroupWrapper(sg));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<String, SubstructureGroup> getGroups() {
        // Keyed by each wrapper's reference id; a later group with the same id overwrites an
        // earlier one.
        Map<String, SubstructureGroup> groups = new HashMap<>();

        for (Sgroup sg : wrappedObject.getSgroupArray()) {
            GroupWrapper wrappedGroup = new GroupWrapper(sg);
            groups.put(wrappedGroup.getReferenceId(), wrappedGroup);
        }
        return groups;
    }

    @Override
    public Set<String> getAvailableGroupReferences() {
        return getGroups().keySet();
    }

    public void setLocation(Point location) {
        wrappedObject.setLocation(new DPoint3(location.getX(), location.getY(), location.getZ()));
    }

    @Override
    public Point getLocation() {
        DPoint3 location = wrappedObject.getLocation();
        return new Point.Builder().withX(location.x).withY(location.y).withZ(location.z).build();
    }

    public int getDimension() {
        return 0;
    }

    public void setDimension(int dimension) {

    }

    @Override
    public List<NOAMAtom> getNeighboursOf(NOAMAtom atom) {
        // Neighbours come back in ligand index order; an atom of another wrapper type yields an
        // empty list.
        ArrayList<NOAMAtom> ligands = new ArrayList<NOAMAtom>();
        if (atom instanceof MolAtomWrapper) {
            MolAtom molAtom = ((MolAtomWrapper) atom).getWrappedObject();
            for (int i = 0; i < wrappedObject.getLigandCount(molAtom); ++i) {
                ligands.add(new MolAtomWrapper(wrappedObject.getLigand(molAtom, i), ""));
            }
        }
        return ligands;
    }

    @Override
    public Optional<NOAMBond> getBondOf(NOAMAtom atomA, NOAMAtom atomB) {
        // Empty when either atom is not a MolAtomWrapper or when the two atoms share no bond.
        if (atomA instanceof MolAtomWrapper && atomB instanceof MolAtomWrapper) {
            MolBond bondTo = ((MolAtomWrapper) atomA).getWrappedObject().getBondTo(((MolAtomWrapper) atomB).getWrappedObject());
            if (bondTo == null) {
                return Optional.empty();
            }
            return Optional.of(new MolBondWrapper(bondTo, ""));
        }
        return Optional.empty();
    }

    Molecule getWrappedObject() {
        return wrappedObject;
    }

    protected void setWrappedObject(Molecule wrappedObject) {
        this.wrappedObject = wrappedObject;
    }

    @Override
    public int hashCode() {
        // Built only from the counts that equals checks first, so equal molecules share a hash; 6
        // atoms and 6 bonds give 3*6 + 7*6 = 60.
        return 3 * wrappedObject.getAtomCount() + 7 * wrappedObject.getBondCount();
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj || !obj.getClass().equals(getClass())) {
            return false;
        }
        MoleculeWrapper other = (MoleculeWrapper) obj;
        // This holds when both molecules have the same atom and bond counts and every atom and bond
        // of this molecule has an equal wrapper in the other molecule.
        if (wrappedObject.getAtomCount() != other.wrappedObject.getAtomCount()
            || wrappedObject.getBondCount() != other.wrappedObject.getBondCount()) {
            return false;
        }
        // retainAll uses the wrappers' equals, so bonds match by type and endpoints in either
        // direction; the lists are newly collected, so neither molecule changes.
        List<NOAMAtom> atoms = getAtoms();
        atoms.retainAll(other.getAtoms());
        List<NOAMBond> bonds = getBonds();
        bonds.retainAll(other.getBonds());
        return bonds.size() == wrappedObject.getBondCount() && atoms.size() == wrappedObject.getAtomCount();
    }

    @Override
    public List<NOAMAtom> getNeighboursInLigandOrderOf(NOAMAtom rAtom) {
        MolAtom molAtom = ((MolAtomWrapper) rAtom).getWrappedObject();
        // Ligands are sorted by ascending ligand order before wrapping.
        return Arrays.asList(molAtom.getLigands())
                     .stream()
                     .sorted((x, y) -> molAtom.getLigandOrder(x) - molAtom.getLigandOrder(y))
                     .map(x -> new MolAtomWrapper(x, ""))
                     .collect(Collectors.toList());
    }

    @Override
    public void setLigandOrder(NOAMAtom rAtom, List<NOAMAtom> neighbors) {
        MolAtom molAtom = ((MolAtomWrapper) rAtom).getWrappedObject();
        for (NOAMAtom neighbor : neighbors) {
            assert (neighbor instanceof MolAtomWrapper);
            // The order is the 1-based position of the neighbour's first occurrence; a null entry
            // is skipped but keeps its slot, so [A, null, C] gives A order 1 and C order 3.
            int order = neighbors.indexOf(neighbor) + 1;

            if (neighbor != null) {
                MolAtom wrappedNeighbor = ((MolAtomWrapper) neighbor).getWrappedObject();
                molAtom.setLigandOrder(order, wrappedNeighbor);
            }
        }
    }

    public void addQuery(Query query) {
        // Only the ABSOLUTE type is honoured, by turning on absolute stereo; other query types
        // change nothing.
        if (query.getType() == QueryType.ABSOLUTE) {
            wrappedObject.setAbsStereo(true);
        }
    }

    @Override
    public Set<Query> getQueries() {
        Set<Query> queries = new HashSet<Query>();
        if (wrappedObject.isAbsStereo()) {
            queries.add(new Query.Builder(QueryType.ABSOLUTE).build());
        }
        return queries;
    }

    public Set<NOAMMolecule> fragment() {
        // The clone is split, so the wrapped molecule keeps its atoms and bonds; each fragment
        // gets a new wrapper with PLAIN nature and no Markush role or reaction component.
        Molecule cloned = wrappedObject.clone();
        return Arrays.stream(cloned.convertToFrags()).map(m -> new MoleculeWrapper(m)).collect(Collectors.toSet());
    }

    @Override
    public void accept(NOAMModelElementVisitor visitor) {
        visitor.visit(this);
    }

}
