/*
 * Finds the shortest bond path between two R-group atoms named in an "R<number>-R<number>"
 * argument. setInputMolecule keeps a clone and run does no work. Each getResult call parses the
 * argument and looks up the single atom that carries each R-group number. It then deletes every
 * other R-group atom from the clone and asks a TopologyAnalyser for the path between the two
 * atoms' indexes.
 */
package beldetia.marvin.calculations;

import beldetia.calculations.TopologyAnalyser;
import beldetia.marvin.plugin.CalculatorPlugin;
import beldetia.marvin.plugin.PluginException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class RGroupTopologyAnalyserPlugin extends CalculatorPlugin {

    private static final String[] RESULT_TYPES = { "shortestRPath" };

    private static final Pattern R_GROUPS = Pattern.compile("^R([0-9]+)-R([0-9]+)$");

    private Molecule inputMol;

    public String getProductName() {
        return "Geometry Plugin Group";
    }

    protected void setInputMolecule(Molecule mol) throws PluginException {
        inputMol = mol.cloneMoleculeWithDocument();
    }

    /**
     * Left empty, so no molecule is rejected before the calculation.
     */
    @Override
    public void checkMolecule(Molecule mol) throws PluginException {
    }

    public boolean run() throws PluginException {
        return true;
    }

    public Object[] getResultTypes() {
        return RESULT_TYPES;
    }

    /**
     * Chemical Terms hands the "R2-R3" argument on as the result type.
     */
    @Override
    public Object getResult(Object type, int index) throws PluginException {
        // The incoming type is read as the argument, while the result type itself is fixed to
        // shortestRPath.
        return getResult(RESULT_TYPES[0], type.toString());
    }

    public Object getResult(Object type, String arg) throws PluginException {
        Matcher matcher = R_GROUPS.matcher(arg);
        if (!matcher.matches()) {
            throw new PluginException("The function argument must be in R<number>-R<number> format, e.g. R2-R3; actual argument: " + arg);
        }
        // For "R2-R3" the groups give 2 and 3; findAtom throws unless exactly one atom carries
        // each number.
        MolAtom atom1 = findAtom(Integer.parseInt(matcher.group(1)));
        MolAtom atom2 = findAtom(Integer.parseInt(matcher.group(2)));
        List<MolAtom> rGroupAtoms = inputMol.atoms().stream().filter(a -> (a != atom1) && (a != atom2) && (a.getRgroup() > 0)).collect(Collectors.toList());
        // The removal changes the stored clone, so later calls see the molecule without these
        // atoms.
        rGroupAtoms.forEach(a -> inputMol.removeAtom(a));
        return calculateShortestPath(atom1, atom2);
    }

    private MolAtom findAtom(int rGroupId) throws PluginException {
        List<MolAtom> atoms = inputMol.atoms().stream().filter(a -> a.getRgroup() == rGroupId).collect(Collectors.toList());
        if (atoms.isEmpty()) {
            throw new PluginException("The molecule does not contain the specified R-group: R" + rGroupId);
        }
        if (atoms.size() != 1) {
            throw new PluginException("The molecule contains more than one R" + rGroupId + " group.");
        }
        return atoms.get(0);
    }

    private int calculateShortestPath(MolAtom a1, MolAtom a2) {
        TopologyAnalyser topology = new TopologyAnalyser();
        topology.setMolecule(inputMol);
        // Indexes are read after the removals, so they refer to the reduced molecule that the
        // analyser was given.
        return topology.shortestPath(inputMol.indexOf(a1), inputMol.indexOf(a2));
    }

}
