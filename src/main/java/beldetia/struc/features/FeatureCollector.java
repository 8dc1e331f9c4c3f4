/*
 * Gathers the features a molecule actually uses into a new FeatureCollection, so they can be
 * compared with what a format supports. collectFeatures records the molecule kind, molecule-level
 * properties, coordinates, atoms, bonds and S-groups, in that order. It writes straight into the
 * collection's live sets: each getter creates an empty set on its first call. collectAtom and
 * collectBond add to the shared set they are given, so a feature seen on many atoms or bonds is
 * stored once. removeAll lets callers outside this package subtract one collection from another.
 */
package beldetia.struc.features;

import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.AminoAcidSgroup;
import beldetia.struc.sgroup.DataSgroup;

import java.util.EnumSet;

/**
 * Finds the features a molecule uses, to compare them with those a format supports.
 */
public final class FeatureCollector {

    private FeatureCollector() {
    }

    /**
     * Collects the features of a molecule.
     * @param mol the molecule
     * @return the features it uses
     */
    public static FeatureCollection collectFeatures(Molecule mol) {
        FeatureCollection fc = new FeatureCollection();
        // This is the live set held by fc, so adding to types fills the result directly.
        EnumSet<MoleculeType> types = fc.getMoleculeTypes();
        // Only one molecule type is recorded: the first instanceof test that matches decides
        // between reaction, Markush and plain molecule.
        if (mol instanceof RxnMolecule) {
            types.add(MoleculeType.REACTION);
            RxnMolecule rxn = (RxnMolecule) mol;
            if (rxn.getAgentCount() > 0) {
                fc.getReactionFeatures().add(ReactionFeature.AGENTS);
            }
            if (rxn.getName() != null && !rxn.getName().isEmpty()) {
                fc.getReactionFeatures().add(ReactionFeature.NAME);
            }
        } else if (mol instanceof RgMolecule) {
            types.add(MoleculeType.MARKUSH);
            if (((RgMolecule) mol).getRgroupCount() > 0) {
                // The MARKUSH group gets an entry only when the molecule has at least one R-group
                // definition.
                fc.get(FeatureType.MARKUSH, RgMoleculeFeature.class).add(RgMoleculeFeature.R_GROUP_DEFINITION);
            }
        } else {
            types.add(MoleculeType.MOLECULE);
        }
        EnumSet<MoleculeFeature> mf = fc.getMoleculeFeatures();
        // A null name and an empty name both count as no name.
        if (mol.getName() != null && !mol.getName().isEmpty()) {
            mf.add(MoleculeFeature.NAME);
        }
        if (mol.properties().size() > 0) {
            mf.add(MoleculeFeature.PROPERTY);
        }
        if (mol.isAbsStereo()) {
            mf.add(MoleculeFeature.ABSOLUTE_STEREO);
        }
        EnumSet<AtomFeature> af = fc.getAtomFeatures();
        // A dimension of 0 means the molecule has no coordinates, so COORDINATES is added only
        // when it is above 0.
        if (mol.getDim() > 0) {
            af.add(AtomFeature.COORDINATES);
        }
        for (MolAtom a : mol.atoms()) {
            collectAtom(a, af);
        }
        EnumSet<BondFeature> bf = fc.getBondFeatures();
        for (MolBond b : mol.bonds()) {
            collectBond(mol, b, bf);
        }
        // Every S-group adds its type. Further features are checked only for data groups, amino
        // acid groups and SRU groups, tested in that order.
        EnumSet<SgroupType> st = fc.get(FeatureType.SGROUP_TYPE, SgroupType.class);
        for (int i = 0; i < mol.getSgroupCount(); i++) {
            Sgroup sg = mol.getSgroup(i);
            st.add(sg.getSgroupType());
            if (sg instanceof DataSgroup) {
                DataSgroup d = (DataSgroup) sg;
                // The DATA_SGROUP entry is created for the first data S-group even if none of the
                // four checks below adds anything, which leaves an empty set in the result.
                EnumSet<DataSgroupFeature> df = fc.get(FeatureType.DATA_SGROUP, DataSgroupFeature.class);
                if (d.getFieldName() != null) {
                    df.add(DataSgroupFeature.FIELD_NAME);
                }
                if (d.getData() != null) {
                    df.add(DataSgroupFeature.FIELD_DATA);
                }
                if (d.getContext() != null) {
                    df.add(DataSgroupFeature.CONTEXT);
                }
                if (d.isDataDetached()) {
                    df.add(DataSgroupFeature.DATA_DETACHED);
                }
            } else if (sg instanceof AminoAcidSgroup) {
                AminoAcidSgroup aa = (AminoAcidSgroup) sg;
                EnumSet<AminoAcidSgroupFeature> f = fc.get(FeatureType.AMINOACID_SGROUP, AminoAcidSgroupFeature.class);
                if (aa.getOneLetterName() != null) {
                    f.add(AminoAcidSgroupFeature.ONE_LETTER_NAME);
                }
                if (aa.getThreeLetterName() != null) {
                    f.add(AminoAcidSgroupFeature.THREE_LETTER_NAME);
                }
            } else if (sg.getSgroupType() == SgroupType.SRU && sg.getConnectivity() != null
                    && !"ht".equals(sg.getConnectivity())) {
                fc.get(FeatureType.SGROUP, SgroupFeature.class).add(SgroupFeature.SRU_CONNECTIVITY);
            }
        }
        return fc;
    }

    /**
     * Each test is independent; a zero charge, mass number, map or reaction stereo value, or a
     * null label, counts as unset.
     */
    private static void collectAtom(MolAtom a, EnumSet<AtomFeature> af) {
        if (a.getCharge() != 0) {
            af.add(AtomFeature.CHARGE);
        }
        if (a.getMassno() != 0) {
            af.add(AtomFeature.ISOTOPE);
        }
        if (a.getRadicalValue() != AtomProperty.Radical.NO_RADICAL) {
            af.add(AtomFeature.RADICAL);
        }
        // Aliases count only on atoms that are not pseudo atoms; pseudo atoms are recorded as
        // PSEUDO_ATOM by the switch below.
        if (a.getAliasstr() != null && !a.isPseudo()) {
            af.add(AtomFeature.ATOM_ALIAS);
        }
        if (a.getExtraLabel() != null) {
            af.add(AtomFeature.EXTRA_LABEL);
        }
        if (a.getAtomMap() != 0) {
            af.add(AtomFeature.ATOM_MAPPING);
        }
        // A negative value means no valence property is set, so 0 and above are recorded.
        if (a.getValenceProp() >= 0) {
            af.add(AtomFeature.VALENCE_PROPERTY);
        }
        // Stereo group types 0 and 1 add nothing; only higher types count as enhanced stereo.
        if (a.getStereoGroupType() > 1) {
            af.add(AtomFeature.ENHANCED_STEREO);
        }
        if (a.hasQProps() || a.getQueryString() != null) {
            af.add(AtomFeature.QUERY_PROPERTIES);
        }
        if (a.isLinkNode()) {
            af.add(AtomFeature.LINK_NODE_REPETITION);
        }
        if (a.getReactionStereo() != 0) {
            af.add(AtomFeature.REACTION_STEREO);
        }
        // Only the special atom numbers listed here add a feature; ordinary element numbers fall
        // through to default.
        switch (a.getAtno()) {
            case MolAtom.ANY:
                af.add(AtomFeature.ANY_ATOM);
                break;
            case MolAtom.HETERO:
                af.add(AtomFeature.HETERO_ATOM);
                break;
            case MolAtom.PSEUDO:
                af.add(AtomFeature.PSEUDO_ATOM);
                break;
            case MolAtom.RGROUP:
                af.add(AtomFeature.R_ATOM);
                break;
            case MolAtom.LIST:
                af.add(AtomFeature.LIST_ATOM);
                break;
            case MolAtom.NOTLIST:
                af.add(AtomFeature.NOT_LIST_ATOM);
                break;
            case MolAtom.ATTACHMENT:
                af.add(AtomFeature.R_GROUP_ATTACHMENT_POINT);
                break;
            default:
                break;
        }
        // An attachment point can come from the ATTACHMENT atom number or from a nonzero attach
        // value; the set keeps one entry either way.
        if (a.getAttach() != 0) {
            af.add(AtomFeature.R_GROUP_ATTACHMENT_POINT);
        }
        // This applies only to N, P or As (7, 15, 33) atoms that have an aromatic bond and at
        // least one implicit hydrogen.
        if ((a.getAtno() == 7 || a.getAtno() == 15 || a.getAtno() == 33) && a.hasAromaticBond()
                && a.getImplicitHcount() > 0) {
            af.add(AtomFeature.IMPLICIT_HYDROGEN_ON_AROMATIC_N_P_AS);
        }
    }

    /**
     * Each listed bond type adds its matching feature, and unlisted types add none. The three flag
     * masks are tested separately, so one bond can add WEDGE, E_Z_STEREO and TOPOLOGY together.
     */
    private static void collectBond(Molecule mol, MolBond b, EnumSet<BondFeature> bf) {
        switch (b.getType()) {
            case MolBond.SINGLE: bf.add(BondFeature.SINGLE); break;
            case MolBond.DOUBLE: bf.add(BondFeature.DOUBLE); break;
            case MolBond.TRIPLE: bf.add(BondFeature.TRIPLE); break;
            case MolBond.AROMATIC: bf.add(BondFeature.AROMATIC); break;
            case MolBond.SINGLE_OR_DOUBLE: bf.add(BondFeature.SINGLE_OR_DOUBLE); break;
            case MolBond.SINGLE_OR_AROMATIC: bf.add(BondFeature.SINGLE_OR_AROMATIC); break;
            case MolBond.DOUBLE_OR_AROMATIC: bf.add(BondFeature.DOUBLE_OR_AROMATIC); break;
            case MolBond.ANY: bf.add(BondFeature.ANY); break;
            case MolBond.COORDINATE: bf.add(BondFeature.COORDINATE); break;
            default: break;
        }
        if ((b.getFlags() & MolBond.STEREO1_MASK) != 0) {
            bf.add(BondFeature.WEDGE);
        }
        if ((b.getFlags() & MolBond.STEREO2_MASK) != 0) {
            bf.add(BondFeature.E_Z_STEREO);
        }
        if ((b.getFlags() & MolBond.TOPOLOGY_MASK) != 0) {
            bf.add(BondFeature.TOPOLOGY);
        }
    }

    /**
     * Removes from one collection the features of another.
     * @param from the collection to reduce
     * @param remove the features to remove
     */
    public static void removeAll(FeatureCollection from, FeatureCollection remove) {
        // FeatureCollection.removeAll is package-private, so this public method gives callers in
        // other packages a way to use it.
        from.removeAll(remove);
    }
}
