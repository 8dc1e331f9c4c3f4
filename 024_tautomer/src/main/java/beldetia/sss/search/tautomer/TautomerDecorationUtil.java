package beldetia.sss.search.tautomer;

import beldetia.sss.search.matcher.BondAromaticityMarker;
import beldetia.sss.search.options.TautomerTransformationMode;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupFactory;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.DataSgroup;

import com.beldetia.search.model.ChemicalStructure;
import com.beldetia.search.model.MoleculeGraphWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

/**
 * Util class for decorating molecules with tautomer regions and for recreating
 * tautomers from the decorated molecules: <br>
 * <br>
 *
 * Decorating the source molecule <br>
 * ---> {@link #decorateTautomerRegions(ChemicalStructure, int,
 * TautomerTransformationMode)} <br>
 * <br>
 *
 * Recreating the generic tautomer <br>
 * ---> {@link #recreateGenericTautomer(Molecule)} <br>
 *
 */
public class TautomerDecorationUtil {

    /**
     * Creates a copy of the source generic tautomer in which the bonds of the generic
     * tautomer Sgroups are reset and marked as aliphatic.
     *
     * @param mol source generic tautomer {@link Molecule} to be recreated.
     * @return the recreated {@link Molecule} of the source generic tautomer.
     */
    public static Molecule recreateGenericTautomer(Molecule mol) {

        // Works on a copy, so the given molecule is left unchanged.
        Molecule decorated = mol.cloneMoleculeWithDocument();

        // A set, so a bond shared by several tautomer Sgroups is marked only once.
        Set<MolBond> aliphaticBondList = Sets.newHashSet();

        for (Sgroup sgroup : getTautomerSgroups(decorated, TautomerTransformationMode.GENERIC)) {

            // bonds of the tautomer region get type 0 and are marked aliphatic afterwards
            for (MolBond bond : sgroup.getBondArray()) {
                final int bondType = bond.getType();
                // Only bonds of type 3 or lower are reset and marked aliphatic. Any other bond
                // keeps its type and is left unmarked.
                if (bondType <= 4 && bondType <= 3) {
                    aliphaticBondList.add(bond);
                    bond.setType(0);
                }
            }
        }
        // Marking runs once, after the bonds of every Sgroup have been reset.
        BondAromaticityMarker.ALIPHATIC.markBonds(decorated, aliphaticBondList);

        return decorated;
    }

    /**
     * Retrieves all {@link DataSgroup} of the given {@link Molecule} whose field name is the
     * tautomerization Sgroup name of the given transformation mode.
     *
     * @param m {@link Molecule} to find the {@link DataSgroup}s from.
     * @param tautomerTransformationMode the mode whose Sgroup name is searched for.
     * @return all {@link DataSgroup}s of the given {@link Molecule} which contains information
     * about the tautomer set.
     */
    public static List<DataSgroup> getTautomerSgroups(
        final Molecule m,
        final TautomerTransformationMode tautomerTransformationMode
    ) {
        return getTautomerSgroups(m, tautomerTransformationMode.getTautomerizationSgroupName());
    }

    /**
     * Also used with the plain names of the hydrogen movement and implicit H count Sgroups, which
     * are not mode names.
     */
    static List<DataSgroup> getTautomerSgroups(Molecule m, String groupName) {

        List<DataSgroup> tautomerGroups = Lists.newArrayList();

        for (Sgroup group : m.getSgroupArray()) {
            // The type check runs before the cast, so only DATA Sgroups are ever cast.
            if (group.getSgroupType() == SgroupType.DATA &&
                ((DataSgroup)group).getFieldName().equals(groupName)) {

                tautomerGroups.add((DataSgroup)group);
            }
        }
        return tautomerGroups;

    }

    /**
     * Decorates the given {@link ChemicalStructure} with tautomer regions.
     *
     * This function uses a {@link FragmentAwareTautomerizator} to create the tautomer of
     * the given molecule, then using the backward atom map, creates the corresponding
     * {@link DataSgroup}s in a copy of the original molecule.
     *
     * @param target {@link ChemicalStructure} to be decorated with tautomer regions
     * @param pathLength how long does the {@link FragmentAwareTautomerizator} need to search for regions.
     * @return the {@link ChemicalStructure} with tautomer regions (sgroups) created.
     */
    public static ChemicalStructure decorateTautomerRegions(
        final ChemicalStructure target,
        final int pathLength,
        final TautomerTransformationMode tautomerizatonMethodType
    ) {
        // With NORMAL_CANONICAL this overload always throws, because it passes no aromatization
        // code.
        return decorateTautomerRegions(target, pathLength, tautomerizatonMethodType, OptionalInt.empty());
    }

    public static ChemicalStructure decorateTautomerRegions(
        final ChemicalStructure target,
        final int pathLength,
        final TautomerTransformationMode tautomerizatonMethodType,
        final OptionalInt aromCode
    ) {
        return decorateTautomerRegions(target, pathLength, tautomerizatonMethodType, aromCode, OptionalInt.empty());
    }

    /**
     *
     * @param normalCanonicalHeavyAtomCountLimit heavy atom count limit passed to the tautomerizator
     */
    public static ChemicalStructure decorateTautomerRegions(
        final ChemicalStructure target,
        final int pathLength,
        final TautomerTransformationMode tautomerizatonMethodType,
        final OptionalInt aromCode,
        final OptionalInt normalCanonicalHeavyAtomCountLimit
    ) {
        final Molecule input = target.asMolecule();

        Molecule inputWithoutQueryProperties;
        if (Arrays.stream(input.getAtomArray())
            .allMatch(atom -> atom.getQPropNameSet() == null || atom.getQPropNameSet().isEmpty())) {
            // When no atom has query properties, the molecule from asMolecule is used as is,
            // without a copy. The expandSgroups call below then acts on that molecule itself.
            inputWithoutQueryProperties = input;
        } else {
            inputWithoutQueryProperties = clearQueryProperties(input);
        }

        // The tautomerizator's backward map is applied to this copy's atom indexes, so its atoms
        // must be in the same order as the expanded molecule given to the tautomerizator.
        // Superatom Sgroups are ungrouped and all Sgroups expanded here for that reason.
        final Molecule decoratedMol = input.cloneMoleculeWithDocument();
        decoratedMol.ungroupSgroups(EnumSet.of(SgroupType.SUPERATOM));
        decoratedMol.expandSgroups();

        inputWithoutQueryProperties.expandSgroups();

        final FragmentAwareTautomerizator tautomerizator =
            new FragmentAwareTautomerizator(inputWithoutQueryProperties, 0, pathLength, tautomerizatonMethodType, normalCanonicalHeavyAtomCountLimit);

        final Molecule tautomer = tautomerizator.getTautomer();
        // Bond types of the tautomer are later compared with the unaromatized original bonds, so a
        // normal canonical tautomer is aromatized first. Without an aromatization code, this mode
        // always throws, and only after the tautomer has been generated.
        if (tautomerizatonMethodType == TautomerTransformationMode.NORMAL_CANONICAL) {
            if (aromCode.isPresent()) {
                tautomer.aromatize(aromCode.getAsInt());
            } else {
                throw new RuntimeException("Aromatization is not specified with normal canonical tautomer generation.");
            }
        }

        final int[] bwdMap = tautomerizator.getBwdMap();

        switch (tautomerizatonMethodType) {
            case GENERIC:
                for (Sgroup sgroup : getTautomerSgroups(tautomer, TautomerTransformationMode.GENERIC)) {
                    final Sgroup newSg = createCorrespondingSgroupInOriginalMol(decoratedMol, tautomer, bwdMap, sgroup);
                    decoratedMol.addSgroup(newSg, true);
                }
                break;
            case NORMAL_CANONICAL:
                Collection<DataSgroup> newSgs = createSGroupOfNormalCanonicalTautomerRegions(decoratedMol, tautomer, bwdMap);
                newSgs.forEach(dataSgroup -> decoratedMol.addSgroup(dataSgroup, true));
                break;
            // Any other mode throws, after the tautomer has already been generated.
            default:
                throw new IllegalArgumentException("Unknown tautomerization method: " + tautomerizatonMethodType);
        }

        return new MoleculeGraphWrapper(decoratedMol);
    }

    private static Molecule clearQueryProperties(Molecule input) {
        Molecule inputWithoutQueryProperties = input.cloneMoleculeWithDocument();
        inputWithoutQueryProperties.atoms().forEach(atom -> {
            Set<String> qPropNames = atom.getQPropNameSet();
            if (qPropNames != null && !qPropNames.isEmpty()) {
                // Iterates over a copy of the name set, so setQProp calls cannot alter the set
                // being iterated.
                Set<String> qPropNameSet = Sets.newHashSet(atom.getQPropNameSet());
                qPropNameSet.stream().forEach(qPropName -> atom.setQProp(qPropName, -1));
            }
        });
        return inputWithoutQueryProperties;
    }

    /**
     * Creates Sgroups in the original molecule for the bonds whose type differs in the
     * tautomer from the FragmentAwareTautomerizator. These Sgroups contain the tautomer
     * bond types in the DAT field. The Sgroups of the hydrogen movements and the
     * implicit hydrogen count changes are added as well.
     *
     * @param originalMol {@link Molecule} reference to the original molecule.
     * @param tautomer {@link Molecule} reference to the tautomer molecule.
     * @param bwdMap {@link int} array storing the backward mapping information
     * @return Sgroups for the move/change
     * @see FragmentAwareTautomerizator
     */
    static Collection<DataSgroup> createSGroupOfNormalCanonicalTautomerRegions(
        Molecule originalMol, final Molecule tautomer,
        int[] bwdMap) {

        Collection<DataSgroup> tautomerRegionSgroups = new ArrayList<>();

        for (int i = 0; i < tautomer.getBondCount(); i++) {
            final MolBond tautomerBond = tautomer.getBond(i);

            int bwdAtom1Index = bwdMap[tautomer.indexOf(tautomerBond.getAtom1())];
            int bwdAtom2Index = bwdMap[tautomer.indexOf(tautomerBond.getAtom2())];

            // A negative backward index means the tautomer atom has no counterpart in the original
            // molecule. Such bonds get no Sgroup.
            if (bwdAtom1Index < 0 || bwdAtom2Index < 0) {
                continue;
            }

            final MolBond originalBond = originalMol
                .getAtom(bwdAtom1Index)
                .getBondTo(originalMol.getAtom(bwdAtom2Index));
            if (originalBond == null) {
                continue;
            }

            final int originalBondType = originalBond.getType();
            final int tautomerBondType = tautomerBond.getType();
            if (originalBondType == tautomerBondType) {
                continue;
            }

            // The Sgroup is only created with the original molecule as parent here. The caller
            // adds it to the molecule.
            DataSgroup tautomerRegionSgroup = (DataSgroup)SgroupFactory.createSgroup(originalMol, SgroupType.DATA);
            tautomerRegionSgroup.setFieldName(TautomerTransformationMode.NORMAL_CANONICAL.getTautomerizationSgroupName());
            tautomerRegionSgroup.add(originalBond.getAtom1());
            tautomerRegionSgroup.add(originalBond.getAtom2());
            // storing the tautomer bondType
            tautomerRegionSgroup.setData("" + tautomerBondType);
            tautomerRegionSgroups.add(tautomerRegionSgroup);
        }

        tautomerRegionSgroups.addAll(createSgroupOfNormalCanonicalHydrogenMovements(originalMol, tautomer, bwdMap));
        tautomerRegionSgroups.addAll(createSgroupForNormalCanonicalImplHCountChange(originalMol, tautomer, bwdMap));

        return tautomerRegionSgroups;
    }

    /**
     * Creates Sgroups for the move of the terminal hydrogens to another neighbour atom
     *
     * @param tautomer {@link Molecule} reference to the tautomer molecule.
     * @param bwdMap   {@link int} array storing the backward mapping information
     */
    static Collection<? extends DataSgroup> createSgroupOfNormalCanonicalHydrogenMovements(Molecule originalMol, Molecule tautomer, int[] bwdMap) {
        // each Sgroup holds the original hydrogen atom, and its data is the index of the
        // new neighbour atom in the original molecule
        List<DataSgroup> hydrogenMvmtSgroups = Lists.newArrayList();
        for (int tInd = 0; tInd < tautomer.getAtomCount(); tInd++) {
            final MolAtom tAtom = tautomer.getAtom(tInd);
            if (tAtom.getAtno() == 1 && tAtom.getBondCount() == 1) {
                //neighbour of the hydrogen in the tautomer
                int tautomerHNeighbourIndex = tautomer.indexOf(tAtom.getLigand(0));
                int tautomerHNeighbourIndexInOriginal = bwdMap[tautomerHNeighbourIndex];

                //the same hydrogen in the original molecule and its neighbour there
                MolAtom oAtom = originalMol.getAtom(bwdMap[tInd]);
                int originalHNeighbourIndex = originalMol.indexOf(oAtom.getLigand(0));

                if (tautomerHNeighbourIndexInOriginal != originalHNeighbourIndex) {

                    //storing the original h atom, and where it's moved
                    DataSgroup hydrogenMvmtSgroup = (DataSgroup)SgroupFactory.createSgroup(originalMol, SgroupType.DATA);
                    hydrogenMvmtSgroup.setFieldName("TNC_H_TO_MOVE");
                    hydrogenMvmtSgroup.add(oAtom);
                    hydrogenMvmtSgroup.setData(String.valueOf(tautomerHNeighbourIndexInOriginal));

                    hydrogenMvmtSgroups.add(hydrogenMvmtSgroup);
                }
            }
        }
        return hydrogenMvmtSgroups;
    }

    /**
     * Creates Sgroups for the addition, or removal of implicit hydrogen from atoms
     *
     * @param tautomer {@link Molecule} reference to the tautomer molecule.
     * @param bwdMap   {@link int} array storing the backward mapping information
     * @see FragmentAwareTautomerizator
     */
    static Collection<? extends DataSgroup> createSgroupForNormalCanonicalImplHCountChange(Molecule originalMol, final Molecule tautomer, int[] bwdMap) {
        List<DataSgroup> implHCountSgroups = Lists.newArrayList();
        for (int tInd = 0; tInd < tautomer.getAtomCount(); tInd++) {
            final MolAtom tAtom = tautomer.getAtom(tInd);
            //hydrogens and atoms with exactly one bond are not checked
            if (tAtom.getAtno() == 1 || tAtom.getBondCount() == 1) {
                continue;
            }

            int tautomerImplHCount = tAtom.getImplicitHcount();

            MolAtom oAtom = originalMol.getAtom(bwdMap[tInd]);
            int originalImplHCount = oAtom.getImplicitHcount();

            if (tautomerImplHCount != originalImplHCount) {
                //Sgroup storing the data of the tautomer implicit H count for this atom
                DataSgroup implHCountSgroup = (DataSgroup)SgroupFactory.createSgroup(originalMol, SgroupType.DATA);
                implHCountSgroup.setFieldName("TNC_IMP_H_COUNT");
                implHCountSgroup.add(oAtom);
                implHCountSgroup.setData(String.valueOf(tautomerImplHCount));

                implHCountSgroups.add(implHCountSgroup);
            }
        }
        return implHCountSgroups;
    }

    /**
     * Creates a new Molecule in which the bond types, and the implicit hcounts, are stored
     * in Sgroups, are modified to the normal canonical tautomer layout. If the molecule has no
     * normal canonical tautomer Sgroups, the given molecule is returned.
     *
     * @param tautomerDecoratedMol source normal canonical tautomer {@link Molecule} to be recreated.
     * @return the recreated {@link Molecule} of the source normal canonical tautomer.
     */
    public static Molecule recreateNormalCanonicalTautomer(Molecule tautomerDecoratedMol) {
        // Bond aromaticity is marked on the given molecule itself, even when it has no Sgroups and
        // is returned unchanged.
        TautomerUtil.markBondAromaticity(tautomerDecoratedMol);
        Collection<DataSgroup> sgroups = getTautomerSgroups(tautomerDecoratedMol, TautomerTransformationMode.NORMAL_CANONICAL);
        if (sgroups.isEmpty()) {
            return tautomerDecoratedMol;
        }
        Molecule mol = tautomerDecoratedMol.cloneMoleculeWithDocument();

        // The Sgroups are fetched again from the clone, since those found above belong to the
        // given molecule.
        sgroups = getTautomerSgroups(mol, TautomerTransformationMode.NORMAL_CANONICAL);
        for (DataSgroup sgroup : sgroups) {
            for (MolBond bond : sgroup.getBondArray()) {
                // The data must be a decimal integer, otherwise parseInt throws a
                // NumberFormatException.
                bond.setType(Integer.parseInt(sgroup.getData()));
            }
            mol.ungroupSgroup(sgroup);
        }
        // Hydrogen moves and implicit H counts run after all bond types are rewritten. The stored
        // implicit H counts are therefore the last values applied to their atoms.
        moveHydrogens(mol);
        setImplicitHCounts(mol);
        return mol;
    }

    /**
     * Moves the hydrogens stored in the hydrogen movement Sgroups to the atoms whose
     * indexes are stored in the DAT fields, then ungroups these Sgroups.
     *
     * @param molecule to move the hydogens inside
     */
    public static void moveHydrogens(Molecule molecule) {
        Collection<DataSgroup> hydrogenMvmtSgroups = getTautomerSgroups(molecule, "TNC_H_TO_MOVE");
        for (DataSgroup dsg : hydrogenMvmtSgroups) {
            // The hydrogen had exactly one bond when its Sgroup was made, so its first bond is the
            // one to the old neighbour. That bond is replaced by a new bond to the atom at the
            // stored index.
            molecule.removeBond(dsg.getAtom(0).getBond(0));
            int hDestIndex = Integer.valueOf(dsg.getData());
            MolBond newBond = new MolBond(dsg.getAtom(0), molecule.getAtom(hDestIndex));
            molecule.add(newBond);
            molecule.ungroupSgroup(dsg);
        }
    }

    public static void setImplicitHCounts(Molecule molecule) {
        Collection<DataSgroup> implHCountSgroups = getTautomerSgroups(molecule, "TNC_IMP_H_COUNT");
        for (DataSgroup dsg:implHCountSgroups) {
            int tautomerImplHCount = Integer.valueOf(dsg.getData());
            dsg.getAtom(0).setImplicitHcount(tautomerImplHCount);
            molecule.ungroupSgroup(dsg);
        }
    }

    /**
     * Based on th original Sgroup between the generic Tautomer, and its Original Atom Indexes creates
     * a corresponding Sgroup for the original Molecule
     *
     * @param origMol  reference to the original molecule
     * @param genericTautomer the source generic tautomer {@link Molecule} that generated from "origMol"
     * @param bwdMap   {@link int} array storing the backward mapping information
     * @param tautomerSgroup  the tautomerisation {@link Sgroup} of the generic tautomer
     * @return the newly created Sgroup
     * @see FragmentAwareTautomerizator
     */
    static Sgroup createCorrespondingSgroupInOriginalMol(final Molecule origMol, final Molecule genericTautomer, int[] bwdMap, Sgroup tautomerSgroup) {
        // The clone keeps the atoms and bonds of the tautomer Sgroup, which belong to the tautomer
        // molecule. They are removed before the mapped original atoms are added.
        final Sgroup newSg = tautomerSgroup.cloneSgroup(origMol, null);
        removeCloneJunk(newSg);
        for (MolAtom atom : tautomerSgroup.getAtomArray()) {
            int newIndex = genericTautomer.indexOf(atom);
            int origIndex = bwdMap[newIndex];

            // Unlike the normal canonical path, which skips unmapped atoms, an unmapped atom here
            // is treated as an error.
            if (origIndex < 0) {
                throw new IllegalStateException("Should have got the backward map");
            }

            newSg.add(origMol.getAtom(origIndex));
        }

        return newSg;
    }

    static void removeCloneJunk(Sgroup newSg) {
        // Removes from the last atom backwards, so each removal leaves the remaining indexes
        // valid.
        for (int i = newSg.getAtomCount() - 1; i >= 0; i--) {
            newSg.removeAtom(newSg.getAtom(i));
        }

        newSg.removeBonds();
    }

    public static ChemicalStructure undecorateTautomerRegions(final ChemicalStructure target, TautomerTransformationMode tautomerizatonMethodType) {
        final Molecule input = target.asMolecule();

        final Molecule output = input.cloneMoleculeWithDocument();
        // Only Sgroups named for the given mode are ungrouped. All other Sgroups stay in the copy.
        for (Sgroup sgroup : getTautomerSgroups(output, tautomerizatonMethodType)) {
            output.ungroupSgroup(sgroup);
        }

        return new MoleculeGraphWrapper(output);
    }

}
