package com.beldetia.noam.model;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Molecule object
 * <p>
 * states:
 * <ul>
 *     <li>plain molecule
 *     <li>molecule containing substructure groups
 *     <li>molecule containing no structure
 * </ul>
 */
public interface NOAMMolecule extends NOAMMarkushScaffold, NOAMExtraPropertyContainer {

    /**
     * @param referenceId could be null
     * @return the old reference if any, or null. A unique reference is created if reference is null
     */
    String overrideReferenceId(String referenceId);

    /**
     * setName(null) gives an empty string as name.
     */
    String getName();

    /**
     * Per getName, passing null stores an empty name rather than null.
     */
    void setName(String name);

    /**
     * The nature tells apart the three states listed above.
     */
    MoleculeNature getNature();

    void setNature(MoleculeNature moleculeNature);

    MarkushRole getMarkushRole();

    void setMarkushRole(MarkushRole markushRole);

    ReactionComponent getReactionComponent();

    void setReactionComponent(ReactionComponent reactionComponent);

    void addBond(NOAMBond bond);

    List<NOAMBond> getBonds();

    void addPositionVariationBond(NOAMPositionVariationBond bond);
    Set<NOAMPositionVariationBond> getPositionVariationBonds();

    /**
     * Linear scan returning the first match. A null argument matches nothing, and a bond with a
     * null reference ID makes equals throw.
     */
    default Optional<NOAMBond> findBond(String referenceId) {
        return getBonds().stream()
                .filter(bond -> bond.getReferenceId().equals(referenceId))
                .findFirst();
    }

    void addAtom(NOAMAtom atom);

    List<NOAMAtom> getAtoms();

    /**
     * Same first-match scan as findBond, applied to atoms.
     */
    default Optional<NOAMAtom> findAtom(String referenceId) {
        return getAtoms().stream()
                .filter(atom -> atom.getReferenceId().equals(referenceId))
                .findFirst();
    }

    SubstructureGroup createGroup(String referenceId, GroupNature groupNature);
    void removeGroup(SubstructureGroup groupToRemove);

    /**
     * @return first substructure-group found overall
     */
    Optional<SubstructureGroup> findGroup(Pattern pattern);


    Optional<SubstructureGroup> findGroup(String referenceId);
    Map<String, SubstructureGroup> getGroups();

    Set<String> getAvailableGroupReferences();

    void setLocation(Point location);
    Point getLocation();

    /**
     * @return calculated spatial dimension...
     */
    int getDimension();
    void setDimension(int dimension);

    /**
     * Neighbours come in two orders: this one, and the ligand order that setLigandOrder defines
     * and getNeighboursInLigandOrderOf returns.
     */
    List<NOAMAtom> getNeighboursOf(NOAMAtom atom);
    List<NOAMAtom> getNeighboursInLigandOrderOf(NOAMAtom atom);
    void setLigandOrder(NOAMAtom atom, List<NOAMAtom> neighbours);
    /**
     * Optional because the two atoms need not be bonded.
     */
    Optional<NOAMBond> getBondOf(NOAMAtom atom1, NOAMAtom atom2);

    void addQuery(Query nodeQuery);
    Set<Query> getQueries();

    /**
     * Decomposes this molecule to connected components. The returned set is immutable.
     *
     * @return the set of fragments or this molecule if it is a connected molecule
     */
    Set<NOAMMolecule> fragment();
}
