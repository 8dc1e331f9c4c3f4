/*
 * DefaultMolecule keeps a molecule's atoms and bonds in a graph connector and keeps everything
 * else in its own fields: descriptive properties, groups keyed by reference id, position-variation
 * bonds, complex-coordinate bonds and per-atom ligand orders. createGroup takes a sub-graph from
 * the connector and builds a group that gets this molecule as its parent and a copy of the current
 * dimension. Removing an atom or bond takes it out of the graph and then out of every group
 * registered directly here. Group lookups check the direct map first and then search each group's
 * own nested groups. Equality and hashing use only the class and the reference id.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.AtomSet;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Molecule implementation backed by a {@link GraphImplementationConnector}.
 */
class DefaultMolecule implements Molecule {
    /**
     * Read by equals and hashCode, so changing it through overrideReferenceId also changes this
     * molecule's hash and what it compares equal to.
     */
    protected String referenceId;
    private String name = "";
    /**
     * Holds only the groups registered directly on this molecule, keyed by their reference ids;
     * nested groups are reached through each group's own findGroup.
     */
    private final Map<String, Group> groups = new HashMap<>();
    private MoleculeNature nature = MoleculeNature.PLAIN;
    private MarkushRole markushRole = MarkushRole.NONE;
    private ReactionComponent reactionComponent = ReactionComponent.NONE;
    /**
     * Copied into each group when createGroup builds it; setDimension does not pass later changes
     * to groups that already exist.
     */
    private int dimension = 0;

    /**
     * Explicit neighbour orders per atom; setLigandOrder stores them without checking them against
     * the graph's real neighbours.
     */
    private final Map<Atom, List<Atom>> ligandOrderMap = new HashMap<>();
    /**
     * A set, so a bond that equals one already stored is not added twice.
     */
    private final Set<PositionVariationBond> positionVariationBonds = new HashSet<>();
    /**
     * A list, so duplicates are kept, and removeComplexCoordinateBond removes only the first equal
     * entry.
     */
    private final List<ComplexCoordinateBond> complexCoordinateBonds = new ArrayList<>();

    private ChiralityInterpretation chiralityInterpretation = ChiralityInterpretation.UNKNOWN;
    GraphImplementationConnector<Atom, Bond> graph;

    /**
     * Construct a DefaultMolecule with empty ImplementationConnector.
     *
     * @param referenceId id for molecule
     */
    DefaultMolecule(String referenceId) {
        // Starts the molecule with an empty BasicGraph as its storage.
        this(referenceId, new BasicGraph());
    }

    /**
     * Construct a DefaultMolecule from an existing ImplementationConnector.
     *
     * @param referenceId id for molecule
     * @param graph       base implementation connector
     */
    DefaultMolecule(String referenceId, GraphImplementationConnector<Atom, Bond> graph) {
        this.graph = graph;
        this.referenceId = referenceId;
    }

    @Override
    public String overrideReferenceId(final String refId) {
        // Returns the previous id so the caller can restore it or record it.
        String oldRefId = this.referenceId;
        this.referenceId = refId;
        return oldRefId;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        // A null name is rejected so getName never returns null; an empty name is allowed and is
        // the default.
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be set to null.");
        }
        this.name = name;
    }

    @Override
    public MoleculeNature getNature() {
        return nature;
    }

    @Override
    public void setNature(final MoleculeNature nature) {
        if (null == nature) {
            throw new IllegalArgumentException("Molecule nature cannot be set to null.");
        }
        this.nature = nature;
    }

    @Override
    public MarkushRole getMarkushRole() {
        return markushRole;
    }

    @Override
    public void setMarkushRole(final MarkushRole role) {
        if (null == role) {
            throw new IllegalArgumentException("Molecule markush role cannot be set to null.");
        }
        this.markushRole = role;
    }

    @Override
    public ReactionComponent getReactionComponent() {
        return reactionComponent;
    }

    @Override
    public void setReactionComponent(final ReactionComponent reactionComponent) {
        if (null == reactionComponent) {
            throw new IllegalArgumentException("Molecule reaction-component value cannot be set to null.");
        }
        this.reactionComponent = reactionComponent;
    }

    @Override
    public int getDimension() {
        return dimension;
    }

    @Override
    public void setDimension(final int dimension) {
        // Any int is accepted here; unlike the enum setters, nothing is checked.
        this.dimension = dimension;
    }

    @Override
    public void addAtom(final Atom atom) {
        graph.addVertex(atom);
    }

    @Override
    public void removeAtom(final Atom atom) {
        graph.removeVertex(atom);
        // The atom is removed from the graph first and then from each directly registered group,
        // so groups never keep an atom that the molecule no longer has.
        getAvailableGroupReferences().stream()
                .map(groupRef -> getGroups().get(groupRef))
                .forEach(group -> group.removeAtom(atom));

    }

    @Override
    public void addBond(final Bond bond) {
        graph.addEdge(bond);
    }

    @Override
    public void removeBond(final Bond bond) {
        graph.removeEdge(bond);
        // Same cascade as removeAtom: graph first, then each directly registered group.
        getAvailableGroupReferences().stream()
                .map(groupRef -> getGroups().get(groupRef))
                .forEach(group -> group.removeBond(bond));
    }

    @Override
    public void addPositionVariationBond(final PositionVariationBond positionVariationBond) {
        // Kept outside the graph, so these bonds do not appear in getBonds or getNeighboursOf, and
        // removeAtom does not touch them.
        this.positionVariationBonds.add(positionVariationBond);
    }

    @Override
    public void removePositionVariationBond(final PositionVariationBond positionVariationBond) {
        this.positionVariationBonds.remove(positionVariationBond);
    }

    @Override
    public List<Atom> getAtoms() {
        return graph.getAllVertex();
    }

    @Override
    public List<Bond> getBonds() {
        return graph.getAllEdges();
    }

    @Override
    public Set<PositionVariationBond> getPositionVariationBonds() {
        // Returns a copy, so callers cannot change the molecule's set through the result.
        return new HashSet<>(positionVariationBonds);
    }

    @Override
    public void addComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        this.complexCoordinateBonds.add(complexCoordinateBond);
    }

    @Override
    public void removeComplexCoordinateBond(final ComplexCoordinateBond complexCoordinateBond) {
        this.complexCoordinateBonds.remove(complexCoordinateBond);
    }

    @Override
    public Collection<ComplexCoordinateBond> getComplexCoordinateBonds() {
        return new ArrayList<>(complexCoordinateBonds);
    }

    @Override
    public Optional<Bond> findBond(final String referenceId) {
        // Returns the first edge whose id matches; if ids repeat, the result depends on the
        // graph's search order.
        return graph.findFirstEdge(noamBond -> noamBond.getReferenceId().equals(referenceId));
    }

    @Override
    public Optional<Atom> findAtom(final String referenceId) {
        return graph.findFirstVertex(noamAtom -> noamAtom.getReferenceId().equals(referenceId));
    }

    @Override
    public <T extends Group> T createGroup(final String referenceId, final Class<T> type) {
        // findGroup also searches nested groups, so the new id must be unused anywhere in the
        // group tree, not just among direct groups.
        this.findGroup(referenceId)
                .ifPresent(g -> {
                    throw new IllegalArgumentException(String.format("Group with referenceId %s already exists.", referenceId));
                });
        // The new group gets its own sub-graph from this molecule's connector instead of sharing
        // the molecule's graph object.
        GraphImplementationConnector<Atom, Bond> groupGraph = this.graph.createGroup();

        T group;
        // Types are matched exactly, so only the seven group interfaces are accepted. Implementation
        // classes and other subtypes fall through to the exception.
        if (type.equals(AminoAcid.class)) {
            group = (T) new DefaultAminoAcid(referenceId, groupGraph, this);
        } else if (type.equals(Abbreviation.class)) {
            group = (T) new DefaultAbbreviation(referenceId, groupGraph, this);
        } else if (type.equals(RepeatingUnit.class)) {
            group = (T) new DefaultRepeatingUnit(referenceId, groupGraph, this);
        } else if (type.equals(GeneralGroup.class)) {
            group = (T) new DefaultGeneralGroup(referenceId, groupGraph, this);
        } else if (type.equals(AtomSet.class)) {
            group = (T) new DefaultAtomSet(referenceId, groupGraph, this);
        } else if (type.equals(MultipleGroup.class)) {
            group = (T) new DefaultMultipleGroup(referenceId, groupGraph, this);
        } else if (type.equals(Copolymer.class)) {
            group = (T) new DefaultCopolymer(referenceId, groupGraph, this);
        } else {
            throw new IllegalArgumentException("Invalid group type: " + type);
        }
        // The group inherits the molecule's dimension as it is now; for example, a molecule with
        // dimension 2 creates groups with dimension 2.
        group.setDimension(getDimension());
        this.groups.put(referenceId, group);
        return group;
    }

    /**
     * Does no duplicate check: a group whose id is already present replaces the earlier entry.
     */
    void addGroup(final Group group) {
        this.groups.put(group.getReferenceId(), group);
    }

    @Override
    public void removeGroup(final Group group) {
        // Removes only by key from the direct map, so a nested group passed here stays inside its
        // container group.
        this.groups.remove(group.getReferenceId());
    }

    @Override
    public Set<String> getAvailableGroupReferences() {
        // Returns HashMap's live key view rather than a copy; removing a key from it also drops
        // that group.
        return this.groups.keySet();
    }

    @Override
    public Optional<Group> findGroup(final Pattern referenceId) {
        // Pattern.matches needs the whole id to match. Direct groups are visited in HashMap order,
        // and each one either matches itself or searches its own children. If several groups
        // match, which one is returned is not fixed.
        return groups.values().stream()
                .map((explicitGroup) -> {
                    if (referenceId.matcher(explicitGroup.getReferenceId()).matches()) {
                        return Optional.of(explicitGroup);
                    } else {
                        return explicitGroup.findGroup(referenceId);
                    }
                })
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    @Override
    public Optional<Group> findGroup(final String referenceId) {
        // A direct hit is returned before any nested search, so a direct group wins over a nested
        // group with the same id.
        final Group explicitGroup = groups.get(referenceId);
        if (null != explicitGroup) {
            return Optional.of(explicitGroup);
        }

        return groups.values().stream()
                .map(containerGroup -> containerGroup.findGroup(referenceId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    @Override
    public Map<String, Group> getGroups() {
        // Returns the internal map itself, so changes made through it act on this molecule.
        return groups;
    }

    @Override
    public List<Atom> getNeighboursOf(final Atom atom) {
        return graph.getNeighbours(atom);
    }

    /**
     * Returns the neighbors of <code>rAtom</code> in the ligand order set for it,
     * or its plain neighbor list if no ligand order was set.
     *
     * @param rAtom The atom in question
     * @return List of atoms in ligand order
     */
    @Override
    public List<Atom> getNeighboursInLigandOrderOf(final Atom rAtom) {
        // getOrDefault calls getNeighboursOf even when an order is stored. If atom C has the
        // stored order [H, O, N], that list is returned as stored; with no stored order, the
        // graph's neighbour list is returned.
        return ligandOrderMap.getOrDefault(rAtom, getNeighboursOf(rAtom));
    }

    /**
     * Set Ligand order for <code>rAtom</code>.
     *
     * @param rAtom     The chiral atom.
     * @param neighbors The neighbors in ligand in order
     */
    @Override
    public void setLigandOrder(final Atom rAtom, final List<Atom> neighbors) {
        // Stores the caller's list as given and replaces any earlier order for the atom.
        ligandOrderMap.put(rAtom, neighbors);
    }

    @Override
    public Optional<Bond> getBondOf(final Atom atomA, final Atom atomB) {
        // A null from the graph, meaning the two atoms have no edge, becomes an empty Optional.
        return Optional.ofNullable(graph.getUndirectedEdgeFor(atomA, atomB));
    }

    @Override
    public int hashCode() {
        return referenceId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Uses an exact class check, so a subclass instance is never equal to a DefaultMolecule
        // even when the ids match.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }
        DefaultMolecule other = (DefaultMolecule) obj;

        // Molecules with the same reference id are equal
        return other.referenceId.equals(this.referenceId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // The nature is printed first, for example "PLAIN Molecule(m1) of 3 atoms and 2 bonds.".
        sb.append(getNature());
        sb.append(" Molecule(");
        sb.append(getReferenceId());
        sb.append(") of ");
        sb.append(getAtoms().size());
        sb.append(" atoms and ");
        sb.append(getBonds().size());
        sb.append(" bonds.");
        sb.append(System.lineSeparator());

        sb.append("Atoms:");
        sb.append(System.lineSeparator());

        for (Atom atom : getAtoms()) {
            sb.append("\t").append(atom.toString());
            sb.append(System.lineSeparator());
        }

        sb.append("Bonds:");
        sb.append(System.lineSeparator());

        for (Bond bond : getBonds()) {
            sb.append("\tBond(");
            sb.append(bond.getReferenceId());
            sb.append(") type: ");
            sb.append(bond);
            sb.append(System.lineSeparator());
        }

        sb.append("Groups:");
        sb.append(System.lineSeparator());
        for (String groupRef : this.getAvailableGroupReferences()) {
            // Each key comes from the direct map, so this lookup finds it through the direct check
            // in findGroup.
            Group group = this.findGroup(groupRef).orElseThrow(NoSuchElementException::new);
            sb.append("\tGroup(");
            sb.append(group.getReferenceId());
            sb.append("::");
            sb.append(group.getName());
            sb.append(")");
            sb.append(System.lineSeparator());
            sb.append(group);
            sb.append(System.lineSeparator());
        }

        // Ends with this header and no entries after it.
        sb.append("Extra properties:");
        sb.append(System.lineSeparator());

        return sb.toString();
    }

    @Override
    public void setChiralityInterpretation(final ChiralityInterpretation chiralityInterpretation) {
        // Null is rejected so the default UNKNOWN is replaced only by a real value.
        if (null == chiralityInterpretation) {
            throw new IllegalArgumentException("Chirality interpretation cannot be null");
        }
        this.chiralityInterpretation = chiralityInterpretation;
    }

    @Override
    public ChiralityInterpretation getChiralityInterpretation() {
        return chiralityInterpretation;
    }

    @Override
    public void accept(ModelElementVisitor visitor) {
        // Passes this molecule to the visitor's molecule overload; any walk through atoms, bonds
        // or groups is left to the visitor.
        visitor.visit(this);
    }
}
