package beldetia.sss.screen.fpgenerators;

import beldetia.common.util.ArrayTools;
import beldetia.enumeration.homology.HomologyGroup;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.marvin.modules.smarts.ParseException;
import beldetia.marvin.modules.smarts.SimpleNode;
import beldetia.marvin.modules.smarts.SmartsAtomTreeParser;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import java.io.StringReader;

public class GeneratorUtil {
    
    private GeneratorUtil() {
    }
    
    /**
     * Returns true for atoms that may stand for hydrogen, for LONE_PAIR and RGROUP atoms, and for
     * PSEUDO atoms whose alias names a homology group that is not an atomic homology.
     */
    public static boolean isTopologyExclusion(MolAtom atom) {
        int atno = atom.getAtno();

        if (canContainHydrogen(atom)) {
            return true;
        }

        if (atno == MolAtom.LONE_PAIR || atno == MolAtom.RGROUP) {
            return true;
        } else if (atno == MolAtom.PSEUDO) {
            String aliasStr = atom.getAliasstr();
            if (HomologyGroup.get(aliasStr) != null && !HomologyUtil.isAtomicHomology(aliasStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param atom
     * @return false: cannotBeHydrogen
     */
    public static boolean canContainHydrogen(MolAtom atom) {
        int atomicNumber = atom.getAtno();

        if (atomicNumber == 1 || atomicNumber == MolAtom.ANY) {
            return true;
        } else if (atomicNumber == MolAtom.LIST) {
            // A LIST atom counts only if its list includes 1, while a NOTLIST atom can be hydrogen
            // unless its list includes 1.
            return ArrayTools.contains(atom.getList(), 1);
        } else if (atomicNumber == MolAtom.NOTLIST) {
            return !ArrayTools.contains(atom.getList(), 1);
        } else if (atomicNumber == MolAtom.PSEUDO) {
            String alias = atom.getAliasstr();
            boolean isHomology = HomologyUtil.isHomology(alias);
            
            // A homology alias never counts here; any other alias counts if it contains "H" or is
            // exactly "G1".
            return !isHomology && (alias.contains("H") || "G1".equals(alias));
        } else {
            // Any other atom is judged from its SMARTS query; the node is null when the atom has
            // no query string or the string does not parse.
            SimpleNode node = getRecursiveSmartsNode(atom);
            return RecursiveSmartsHydrogenRecogniser.canNodeBEHydrogen(node);
        }
    }
    
    public static SimpleNode getRecursiveSmartsNode(MolAtom atom) {
        SimpleNode node = null;

        String querystr = atom.getQueryString();
        if (querystr != null) {
            node = getRecursiveSmartsNode(querystr);
        }
        return node;
    }

    /**
     * Parses a SMARTS atom expression; returns null if it cannot be parsed.
     */
    public static SimpleNode getRecursiveSmartsNode(String querystr) {
        SimpleNode node = null;

        // A null querystr makes StringReader throw NullPointerException; the MolAtom overload
        // checks for null before calling this.
        StringReader sr = new StringReader(querystr);
        SmartsAtomTreeParser parser = new SmartsAtomTreeParser(sr);
        try {
            node = parser.parseSmartsAtomExpression();
        } catch (ParseException pe) {
        }
        return node;
    }

    /**
     * Removes bondinformation from a molecule.
     *
     * @param origMolGrapgh Original MoleculeGraph object.
     * @return MoleculeGraph object with removed bondinformation.
     */
    public static MoleculeGraph getNoBondInfoMolecule(MoleculeGraph origMolGrapgh) {
        MoleculeGraph modifiedMolGraph = origMolGrapgh.clone();
        MolBond[] bondArray = modifiedMolGraph.getBondArray();
        for (MolBond bond : bondArray) {
            // SINGLE goes into the low four flag bits of every bond of the clone; all other flag
            // bits are kept.
            BaseFpGenerator.mySetType(bond, MolBond.SINGLE);
        }

        return modifiedMolGraph;
    }

    /**
     * Removes atominformation from a molecule.
     *
     * @param origMolGraph Original MoleculeGraph object.
     * @return MoleculeGraph object with removed atominformation.
     */
    public static MoleculeGraph getNoAtomInfoMolecule(MoleculeGraph origMolGraph) {
        MoleculeGraph modifiedMolGraph = origMolGraph.clone();

        MolAtom[] atomArray = modifiedMolGraph.getAtomArray();
        for (MolAtom atom : atomArray) {
            // Excluded atoms keep their atomic number; every other atom becomes carbon (6).
            if (isTopologyExclusion(atom)) {
                continue;
            }
            atom.setAtno(6);
        }

        return modifiedMolGraph;
    }
}
