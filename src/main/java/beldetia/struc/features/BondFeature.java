package beldetia.struc.features;

/**
 * Bond features a molecule may use and a format may support.
 */
public enum BondFeature {
    ANY,
    AROMATIC,
    COORDINATE,
    DOUBLE,
    DOUBLE_OR_AROMATIC,
    E_Z_STEREO,
    GLOBAL_DOUBLE_BOND_STEREO,
    LOCAL_DOUBLE_BOND_STEREO,
    SINGLE,
    SINGLE_OR_AROMATIC,
    SINGLE_OR_DOUBLE,
    TRIPLE,
    WEDGE,
    REACTING_CENTER,
    TOPOLOGY,
    HYDROGEN,
    QUERY_STRING;
}
