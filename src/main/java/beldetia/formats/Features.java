/*
 * Builds a fixed table, once at class load, that maps each listed file format to the structural
 * features it can represent, and answers questions against that table. Related formats get their
 * feature sets by copying a base collection and then adding, removing or merging features: SMARTS
 * and CXSMILES start from SMILES, CXSMARTS from CXSMILES plus SMARTS, and RXN, SDF and RDF from
 * MOL. A lookup by format hands back a new FeatureCollection built from the stored one, or an
 * empty collection for a format not in the table. getNonSupportedFeatures gathers the features
 * found in a molecule and subtracts the format's supported set, so what remains is what the format
 * cannot hold.
 */
package beldetia.formats;

import beldetia.struc.Molecule;
import beldetia.struc.SgroupType;
import beldetia.struc.features.AminoAcidSgroupFeature;
import beldetia.struc.features.AtomFeature;
import beldetia.struc.features.BondFeature;
import beldetia.struc.features.DataSgroupFeature;
import beldetia.struc.features.FeatureCollection;
import beldetia.struc.features.FeatureCollector;
import beldetia.struc.features.FeatureType;
import beldetia.struc.features.MoleculeFeature;
import beldetia.struc.features.MoleculeType;
import beldetia.struc.features.MulticenterSgroupFeature;
import beldetia.struc.features.ReactionFeature;
import beldetia.struc.features.RgMoleculeFeature;
import beldetia.struc.features.SgroupFeature;
import beldetia.struc.features.SuperatomSgroupFeature;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The class is used to determine the format features.
 */
public class Features {

    /**
     * Marks where the format name ends and its options begin in getFormatFeatures(String); a
     * string such as "name:opts" is cut back to "name" for the second lookup attempt.
     */
    private static final char SEPARATOR = ':';
    /**
     * Filled only by the static block below and not changed by any method shown. Several keys
     * share one collection instance (MOL is stored under four keys, RXN under three, SDF and RDF
     * under two each). Formats not listed have no entry, and getFormatFeatures turns that absence
     * into an empty collection.
     */
    private static final Map<MFileFormat, FeatureCollection> formatFeatureMapping;

    static {
        // Every category is set to all of its values except two: Sgroup types are limited to six,
        // and no multicenter features are set, unlike the MRV collection below.
        final FeatureCollection CXON = new FeatureCollection();
        CXON.setAminoAcidSgroupFeatures(EnumSet.allOf(AminoAcidSgroupFeature.class));
        CXON.setAtomFeatures(EnumSet.allOf(AtomFeature.class));
        CXON.setBondFeatures(EnumSet.allOf(BondFeature.class));
        CXON.setDataSgroupFeatures(EnumSet.allOf(DataSgroupFeature.class));
        CXON.setMoleculeFeatures(EnumSet.allOf(MoleculeFeature.class));
        CXON.setMoleculeTypes(EnumSet.allOf(MoleculeType.class));
        CXON.setReactionFeatures(EnumSet.allOf(ReactionFeature.class));
        CXON.setSgroupFeatures(EnumSet.allOf(SgroupFeature.class));
        CXON.setSgroupTypes(EnumSet.of(SgroupType.AMINOACID, SgroupType.DATA, SgroupType.GENERIC, SgroupType.MULTIPLE, SgroupType.SRU, SgroupType.SUPERATOM));
        CXON.setSuperatomSgroupFeatures(EnumSet.allOf(SuperatomSgroupFeature.class));

        // The broadest collection in the table: every category, including multicenter features, is
        // set to all of its values, and all Sgroup types are allowed.
        final  FeatureCollection MRV = new FeatureCollection();
        MRV.setAminoAcidSgroupFeatures(EnumSet.allOf(AminoAcidSgroupFeature.class));
        MRV.setAtomFeatures(EnumSet.allOf(AtomFeature.class));
        MRV.setBondFeatures(EnumSet.allOf(BondFeature.class));
        MRV.setDataSgroupFeatures(EnumSet.allOf(DataSgroupFeature.class));
        MRV.setMoleculeFeatures(EnumSet.allOf(MoleculeFeature.class));
        MRV.setMoleculeTypes(EnumSet.allOf(MoleculeType.class));
        MRV.setMulticenterFeatures(EnumSet.allOf(MulticenterSgroupFeature.class));
        MRV.setReactionFeatures(EnumSet.allOf(ReactionFeature.class));
        MRV.setSgroupFeatures(EnumSet.allOf(SgroupFeature.class));
        MRV.setSgroupTypes(EnumSet.allOf(SgroupType.class));
        MRV.setSuperatomSgroupFeatures(EnumSet.allOf(SuperatomSgroupFeature.class));

        // Filled through put by FeatureType, not the typed setters. Only the molecule, molecule
        // type, atom, bond and reaction categories are filled here; no Sgroup, Markush or
        // multicenter entries are put.
        final FeatureCollection SMILES = new FeatureCollection();
        SMILES.put(FeatureType.MOLECULE, EnumSet.of(MoleculeFeature.NAME, MoleculeFeature.PROPERTY, MoleculeFeature.ABSOLUTE_STEREO));
        SMILES.put(FeatureType.MOLECULE_TYPE, EnumSet.of(MoleculeType.MOLECULE, MoleculeType.REACTION));
        SMILES.put(FeatureType.ATOM, EnumSet.of(AtomFeature.ANY_ATOM, AtomFeature.ATOM_MAPPING, AtomFeature.ATOM_TYPE,
                AtomFeature.CHARGE, AtomFeature.IMPLICIT_HYDROGEN_ON_AROMATIC_N_P_AS, AtomFeature.ISOTOPE,
                AtomFeature.PARITY_ALLENE, AtomFeature.PARITY_TETRAHEDRAL, AtomFeature.PARITY_GLOBAL, AtomFeature.PARITY_LOCAL,
                AtomFeature.RADICAL));
        SMILES.put(FeatureType.BOND, EnumSet.of(BondFeature.AROMATIC, BondFeature.DOUBLE, BondFeature.SINGLE, BondFeature.TRIPLE, BondFeature.WEDGE,
                BondFeature.GLOBAL_DOUBLE_BOND_STEREO, BondFeature.LOCAL_DOUBLE_BOND_STEREO, BondFeature.E_Z_STEREO));
        SMILES.put(FeatureType.REACTION, EnumSet.of(ReactionFeature.AGENTS, ReactionFeature.NAME, ReactionFeature.ARROW_SINGLE));

        // Built from the finished SMILES collection, so every SMILES entry must already be in
        // place. It then adds query atom and bond kinds and drops implicit hydrogen on aromatic
        // N/P/As and radicals.
        final FeatureCollection SMARTS = new FeatureCollection(SMILES);
        SMARTS.getAtomFeatures().addAll(EnumSet.of(AtomFeature.HETERO_ATOM, AtomFeature.LIST_ATOM, AtomFeature.NOT_LIST_ATOM, AtomFeature.QUERY_PROPERTIES, AtomFeature.VALENCE_PROPERTY));
        SMARTS.getAtomFeatures().removeAll(EnumSet.of(AtomFeature.IMPLICIT_HYDROGEN_ON_AROMATIC_N_P_AS, AtomFeature.RADICAL));
        SMARTS.getBondFeatures().addAll(EnumSet.of(BondFeature.ANY, BondFeature.DOUBLE_OR_AROMATIC, BondFeature.QUERY_STRING, BondFeature.SINGLE_OR_AROMATIC, BondFeature.SINGLE_OR_DOUBLE));

        // Starts from SMILES and adds Markush as a molecule type, together with the extension
        // atom, bond, molecule and reaction features below.
        final FeatureCollection CXSMILES = new FeatureCollection(SMILES);
        CXSMILES.getMoleculeTypes().addAll(EnumSet.of(MoleculeType.MARKUSH));

        CXSMILES.getAtomFeatures().addAll(EnumSet.of(AtomFeature.HETERO_ATOM, AtomFeature.ATOM_ALIAS, AtomFeature.ELECTRON_PROPERTY,
                AtomFeature.ENHANCED_STEREO, AtomFeature.ATOM_PROPERTY, AtomFeature.COORDINATES, AtomFeature.LINK_NODE_REPETITION,
                AtomFeature.LINK_NODE_OUT, AtomFeature.EXTRA_LABEL, AtomFeature.PSEUDO_ATOM, AtomFeature.R_ATOM, AtomFeature.R_ATOM_LIGAND_ORDER,
                AtomFeature.R_GROUP_ATTACHMENT_POINT, AtomFeature.LOCAL_BICYCLO_STEREO, AtomFeature.GLOBAL_BICYCLO_STEREO));

        CXSMILES.getBondFeatures().add(BondFeature.COORDINATE);

        CXSMILES.getMoleculeFeatures().add(MoleculeFeature.HIGHER_ORDER_STEREO);

        CXSMILES.getReactionFeatures().add(ReactionFeature.COMPONENT_GROUPING);

        // complementOf takes every SgroupType except superatom and amino acid, so any SgroupType
        // constant added later is included here automatically.
        CXSMILES.put(FeatureType.SGROUP_TYPE, EnumSet.complementOf(EnumSet.of(SgroupType.SUPERATOM, SgroupType.AMINOACID)));
        CXSMILES.put(FeatureType.SGROUP, EnumSet.of(SgroupFeature.SRU_CONNECTIVITY, SgroupFeature.SRU_BOND_CONNECTION, SgroupFeature.SRU_CROSSING_BONDS, SgroupFeature.TITLE));
        CXSMILES.put(FeatureType.DATA_SGROUP, EnumSet.of(DataSgroupFeature.FIELD_DATA, DataSgroupFeature.FIELD_NAME, DataSgroupFeature.QUERY_OPTIONS, DataSgroupFeature.TAG,
                DataSgroupFeature.UNITS, DataSgroupFeature.DATA_DISPLAY_POSITION, DataSgroupFeature.DATA_DETACHED));
        CXSMILES.put(FeatureType.MARKUSH, EnumSet.of(RgMoleculeFeature.R_GROUP_DEFINITION, RgMoleculeFeature.R_LOGIC));
        CXSMILES.put(FeatureType.MULTICENTER_SGROUP, EnumSet.of(MulticenterSgroupFeature.CENTRAL_ATOM));

        // Combines CXSMILES with the query features of SMARTS.
        final FeatureCollection CXSMARTS = new FeatureCollection(CXSMILES);
        CXSMARTS.merge(SMARTS);
        // This removal repeats the one done for SMARTS because the CXSMILES copy still carries the
        // two atom features that SMARTS dropped, since it was derived from SMILES.
        CXSMARTS.getAtomFeatures().removeAll(EnumSet.of(AtomFeature.IMPLICIT_HYDROGEN_ON_AROMATIC_N_P_AS, AtomFeature.RADICAL));

        // Base collection for the connection-table formats. The same instance is registered for
        // MOL and its three output variants, and it is copied to derive RXN and SDF.
        final FeatureCollection MOL = new FeatureCollection();
        MOL.put(FeatureType.MOLECULE, EnumSet.of(MoleculeFeature.NAME, MoleculeFeature.ABSOLUTE_STEREO, MoleculeFeature.HIGHER_ORDER_STEREO));
        MOL.put(FeatureType.MOLECULE_TYPE, EnumSet.of(MoleculeType.MOLECULE, MoleculeType.MARKUSH));
        MOL.put(FeatureType.ATOM, EnumSet.of(AtomFeature.ANY_ATOM, AtomFeature.IMPLICIT_HYDROGEN_ON_AROMATIC_N_P_AS, AtomFeature.COORDINATES,
                AtomFeature.ATOM_ALIAS, AtomFeature.ATOM_MAPPING, AtomFeature.ATOM_TYPE, AtomFeature.ENHANCED_STEREO, AtomFeature.EXTRA_LABEL,
                AtomFeature.HETERO_ATOM, AtomFeature.ISOTOPE, AtomFeature.LIST_ATOM, AtomFeature.LINK_NODE_OUT, AtomFeature.LINK_NODE_REPETITION,
                AtomFeature.NOT_LIST_ATOM, AtomFeature.PARITY_ALLENE, AtomFeature.PARITY_TETRAHEDRAL, AtomFeature.PARITY_LOCAL,
                AtomFeature.PARITY_GLOBAL, AtomFeature.GLOBAL_BICYCLO_STEREO, AtomFeature.LOCAL_BICYCLO_STEREO, AtomFeature.PSEUDO_ATOM,
                AtomFeature.QUERY_PROPERTIES, AtomFeature.R_ATOM, AtomFeature.R_ATOM_LIGAND_ORDER, AtomFeature.R_GROUP_ATTACHMENT_POINT,
                AtomFeature.REACTION_STEREO, AtomFeature.VALENCE_PROPERTY, AtomFeature.RESIDUE, AtomFeature.CHARGE, AtomFeature.RADICAL));
        MOL.put(FeatureType.BOND, EnumSet.of(BondFeature.AROMATIC, BondFeature.DOUBLE, BondFeature.E_Z_STEREO, BondFeature.TRIPLE, BondFeature.SINGLE,
                BondFeature.HYDROGEN, BondFeature.WEDGE, BondFeature.COORDINATE, BondFeature.DOUBLE_OR_AROMATIC, BondFeature.SINGLE_OR_AROMATIC,
                BondFeature.SINGLE_OR_DOUBLE, BondFeature.GLOBAL_DOUBLE_BOND_STEREO, BondFeature.LOCAL_DOUBLE_BOND_STEREO, BondFeature.REACTING_CENTER,
                BondFeature.ANY, BondFeature.TOPOLOGY));
        // Allows every Sgroup type, unlike CXON, CXSMILES and CDX, which each limit the set.
        MOL.put(FeatureType.SGROUP_TYPE, EnumSet.allOf(SgroupType.class));
        MOL.put(FeatureType.SGROUP, EnumSet.of(SgroupFeature.SRU_CONNECTIVITY, SgroupFeature.SRU_BOND_CONNECTION, SgroupFeature.SRU_CORRESPONDENCE,
                SgroupFeature.SRU_CROSSING_BONDS, SgroupFeature.SRU_FLIP, SgroupFeature.TITLE, SgroupFeature.MULTIPLE_MULTIPLIER));
        MOL.put(FeatureType.SUPERATOM_SGROUP, EnumSet.of(SuperatomSgroupFeature.ATTACHMENT_POINT, SuperatomSgroupFeature.ATTACHMENT_POINT_ORDER));
        MOL.put(FeatureType.AMINOACID_SGROUP, EnumSet.of(AminoAcidSgroupFeature.ONE_LETTER_NAME, AminoAcidSgroupFeature.THREE_LETTER_NAME));
        MOL.put(FeatureType.DATA_SGROUP, EnumSet.of(DataSgroupFeature.FIELD_DATA, DataSgroupFeature.CONTEXT, DataSgroupFeature.FIELD_NAME, DataSgroupFeature.PLACEMENT,
                DataSgroupFeature.DATA_DETACHED, DataSgroupFeature.DATA_DISPLAY_POSITION, DataSgroupFeature.DISPLAYED_CHARS, DataSgroupFeature.DISPLAYED_LINES,
                DataSgroupFeature.FIELD_TYPE, DataSgroupFeature.QUERY_CODE, DataSgroupFeature.QUERY_OPTIONS, DataSgroupFeature.TAG,
                DataSgroupFeature.UNIT_DISPLAYED, DataSgroupFeature.UNITS));
        MOL.put(FeatureType.MARKUSH, EnumSet.of(RgMoleculeFeature.R_GROUP_DEFINITION, RgMoleculeFeature.R_LOGIC));
        MOL.put(FeatureType.MULTICENTER_SGROUP, EnumSet.of(MulticenterSgroupFeature.CENTRAL_ATOM));


        // RXN is MOL plus the reaction molecule type. The reaction category is put here directly
        // because MOL has no reaction entry.
        final FeatureCollection RXN = new FeatureCollection(MOL);
        RXN.getMoleculeTypes().add(MoleculeType.REACTION);
        RXN.put(FeatureType.REACTION, EnumSet.of(ReactionFeature.AGENTS, ReactionFeature.COMPONENT_GROUPING, ReactionFeature.NAME,
                ReactionFeature.ARROW_SINGLE, ReactionFeature.ARROW_2DCOORDINATES));

        // SDF differs from MOL only by allowing molecule properties.
        final FeatureCollection SDF = new FeatureCollection(MOL);
        SDF.getMoleculeFeatures().add(MoleculeFeature.PROPERTY);

        // RDF starts from SDF, which already has molecule properties, and merges in the RXN
        // reaction features, so it covers both record kinds.
        final FeatureCollection RDF = new FeatureCollection(SDF);
        RDF.merge(RXN);

        // Built on its own, not derived from any other collection. No data Sgroup features are put
        // for it, and the Sgroup type set at the next statements leaves out DATA.
        final FeatureCollection CDX = new FeatureCollection();
        CDX.put(FeatureType.MOLECULE, EnumSet.of(MoleculeFeature.NAME, MoleculeFeature.ABSOLUTE_STEREO, MoleculeFeature.HIGHER_ORDER_STEREO));
        CDX.put(FeatureType.MOLECULE_TYPE, EnumSet.of(MoleculeType.MOLECULE, MoleculeType.MARKUSH, MoleculeType.REACTION));
        CDX.put(FeatureType.ATOM, EnumSet.of(AtomFeature.ATOM_TYPE, AtomFeature.ANY_ATOM, AtomFeature.CHARGE, AtomFeature.COORDINATES,
                AtomFeature.ENHANCED_STEREO, AtomFeature.GLOBAL_BICYCLO_STEREO, AtomFeature.LOCAL_BICYCLO_STEREO, AtomFeature.HETERO_ATOM,
                AtomFeature.IMPLICIT_HYDROGEN_ON_AROMATIC_N_P_AS, AtomFeature.ISOTOPE, AtomFeature.LINK_NODE_REPETITION, AtomFeature.LINK_NODE_OUT,
                AtomFeature.PSEUDO_ATOM, AtomFeature.PARITY_ALLENE, AtomFeature.PARITY_GLOBAL, AtomFeature.PARITY_LOCAL,
                AtomFeature.PARITY_TETRAHEDRAL, AtomFeature.R_ATOM, AtomFeature.RADICAL, AtomFeature.REACTION_STEREO, AtomFeature.R_ATOM_LIGAND_ORDER,
                AtomFeature.R_GROUP_ATTACHMENT_POINT, AtomFeature.VALENCE_PROPERTY, AtomFeature.ATOM_MAPPING, AtomFeature.ATOM_ALIAS));
        CDX.put(FeatureType.BOND, EnumSet.of(BondFeature.AROMATIC, BondFeature.ANY, BondFeature.COORDINATE, BondFeature.DOUBLE,
                BondFeature.DOUBLE_OR_AROMATIC, BondFeature.E_Z_STEREO, BondFeature.GLOBAL_DOUBLE_BOND_STEREO, BondFeature.LOCAL_DOUBLE_BOND_STEREO,
                BondFeature.REACTING_CENTER, BondFeature.SINGLE, BondFeature.SINGLE_OR_AROMATIC, BondFeature.SINGLE_OR_DOUBLE, BondFeature.TOPOLOGY,
                BondFeature.TRIPLE, BondFeature.WEDGE));
        // Every SgroupType except DATA; later SgroupType constants are included automatically.
        CDX.put(FeatureType.SGROUP_TYPE, EnumSet.complementOf(EnumSet.of(SgroupType.DATA)));
        CDX.put(FeatureType.SGROUP, EnumSet.of(SgroupFeature.MULTIPLE_MULTIPLIER, SgroupFeature.TITLE, SgroupFeature.SRU_CONNECTIVITY));
        CDX.put(FeatureType.SUPERATOM_SGROUP, EnumSet.of(SuperatomSgroupFeature.ATTACHMENT_POINT, SuperatomSgroupFeature.ATTACHMENT_POINT_ORDER,
                SuperatomSgroupFeature.LEFTNAME, SuperatomSgroupFeature.RIGHTNAME));
        CDX.put(FeatureType.AMINOACID_SGROUP, EnumSet.of(AminoAcidSgroupFeature.ONE_LETTER_NAME, AminoAcidSgroupFeature.THREE_LETTER_NAME));
        CDX.put(FeatureType.MARKUSH, EnumSet.of(RgMoleculeFeature.R_GROUP_DEFINITION, RgMoleculeFeature.R_LOGIC));
        CDX.put(FeatureType.REACTION, EnumSet.of(ReactionFeature.AGENTS, ReactionFeature.ARROW_2DCOORDINATES, ReactionFeature.ARROW_SINGLE,
                ReactionFeature.COMPONENT_GROUPING));

        // Register each collection under its format constants. Output variants of a format point
        // at the same collection as the base format.
        formatFeatureMapping = new HashMap<>();
        formatFeatureMapping.put(MFileFormat.CXON, CXON);
        formatFeatureMapping.put(MFileFormat.MRV, MRV);
        formatFeatureMapping.put(MFileFormat.SMILES, SMILES);
        formatFeatureMapping.put(MFileFormat.SMARTS, SMARTS);
        formatFeatureMapping.put(MFileFormat.CXSMILES, CXSMILES);
        formatFeatureMapping.put(MFileFormat.CXSMARTS, CXSMARTS);
        formatFeatureMapping.put(MFileFormat.CDX, CDX);
        formatFeatureMapping.put(MFileFormat.MOL, MOL);
        formatFeatureMapping.put(MFileFormat.MOL_V2_OUT, MOL);
        formatFeatureMapping.put(MFileFormat.MOL_V3_OUT, MOL);
        formatFeatureMapping.put(MFileFormat.CSMOL_OUT, MOL);
        formatFeatureMapping.put(MFileFormat.SDF, SDF);
        formatFeatureMapping.put(MFileFormat.CSSDF_OUT, SDF);
        formatFeatureMapping.put(MFileFormat.RDF, RDF);
        formatFeatureMapping.put(MFileFormat.CSRDF, RDF);
        formatFeatureMapping.put(MFileFormat.RXN, RXN);
        formatFeatureMapping.put(MFileFormat.RXN_V3_OUT, RXN);
        formatFeatureMapping.put(MFileFormat.CSRXN_OUT, RXN);
    }

    /**
     * Get all the non supported features of the molecule for the specified format.
     * @param molecule molecule
     * @param format format
     * @return all the non supported features for the format
     */
    public static FeatureCollection getNonSupportedFeatures(final Molecule molecule, final String format) {
        // Collects the features actually present in the molecule. This object is later cut down in
        // place and returned as the result.
        final FeatureCollection moleculeFeatures = FeatureCollector.collectFeatures(molecule);
        // Uses the String overload, so a format string with options after a colon is also
        // resolved.
        final FeatureCollection formatFeatures = getFormatFeatures(format);
        // Removes every supported feature from the molecule's collection. If the format is
        // unknown, the supported set is empty, so every feature the molecule has is reported as
        // unsupported.
        FeatureCollector.removeAll(moleculeFeatures, formatFeatures);
        return moleculeFeatures;
    }

    /**
     * Gets the features of the specified format.
     * @param mFileFormat format
     * @return all the supported features of the format
     */
    public static FeatureCollection getFormatFeatures(MFileFormat mFileFormat) {
        // HashMap.get returns null both for a format missing from the table and for a null
        // argument.
        final FeatureCollection features = formatFeatureMapping.get(mFileFormat);
        if (features != null) {
            // Wraps the stored entry in a new collection so the shared table instance itself is
            // not handed to the caller.
            return new FeatureCollection(features);
        }
        // An unknown or null format yields an empty collection, which means that no feature is
        // supported.
        return new FeatureCollection();
    }

    /**
     * Gets the features of the specified format.
     * @param format format string, optionally followed by options after a colon
     * @return all the supported features of the format
     */
    public static FeatureCollection getFormatFeatures(String format) {
        // First tries the whole string, options included. The same F_MOLECULE flag is passed for
        // both filter arguments, and when several formats match, only the first one is used.
        MFileFormat[] mff = MFileFormatUtil.findFormats(format, MFileFormat.F_MOLECULE, MFileFormat.F_MOLECULE);
        if (mff.length > 0) {
            return getFormatFeatures(mff[0]);
        }
        // retry with the options part stripped off
        int colon = format.indexOf(SEPARATOR);
        // If there is no colon, the string is left unchanged and the next lookup simply repeats
        // the first one.
        if (colon >= 0) {
            format = format.substring(0, colon);
        }
        // Second attempt with the name only, for example "name" after "name:opts" failed to match.
        mff = MFileFormatUtil.findFormats(format, MFileFormat.F_MOLECULE, MFileFormat.F_MOLECULE);

        if (mff.length > 0) {
            return Features.getFormatFeatures(mff[0]);
        }
        // Neither attempt found a format, so an empty collection is returned, the same as for an
        // unmapped format constant.
        return new FeatureCollection();

    }
}
