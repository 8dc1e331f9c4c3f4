package beldetia.standardizer.actions;

import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;

import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.Transform;
import org.openscience.cdk.isomorphism.matchers.QueryAtomContainer;
import org.openscience.cdk.smarts.Smarts;
import org.openscience.cdk.smirks.Smirks;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Applies a reaction at every place it matches. The reaction is SMIRKS, or a reaction written
 * without atom maps, e.g. {@code [O-][N+]=O>>O=N=O}: then both sides must have the same number of
 * atoms, the i-th atom of one side becomes the i-th atom of the other, and product atoms without a
 * charge get charge 0 (as in SMILES).
 */
public class TransformAction extends StandardizerAction {

    private Transform transform;
    private String error;

    /**
     * @param id the identifier
     * @param smirks the reaction
     */
    public TransformAction(String id, String smirks) {
        super(id);
        transform = new Transform();
        if (!Smirks.parse(transform, mapped(smirks))) {
            error = "Invalid transformation \"" + smirks + "\": " + transform.message();
            transform = null;
        }
    }

    /** Numbers the atoms of a reaction without atom maps by their order on each side. */
    private static String mapped(String reaction) {
        String[] sides = reaction.split(">>");
        if (sides.length != 2 || reaction.matches(".*:\\d+\\].*")) {
            return reaction;
        }
        QueryAtomContainer[] q = new QueryAtomContainer[2];
        for (int k = 0; k < 2; k++) {
            q[k] = new QueryAtomContainer(CdkMolecules.builder());
            if (!Smarts.parse(q[k], sides[k])) {
                return reaction;
            }
        }
        if (q[0].getAtomCount() != q[1].getAtomCount()) {
            return reaction;
        }
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < q[k].getAtomCount(); i++) {
                q[k].getAtom(i).setMapIdx(i + 1);
            }
        }
        String product = Smarts.generate(q[1]).replaceAll("\\[([^\\]:+-]*)(:\\d+)\\]", "[$1+0$2]");
        return Smarts.generate(q[0]) + ">>" + product;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public int[] apply(Molecule mol) {
        IAtomContainer ac = CdkMolecules.toAtomContainer(mol);
        Map<IAtom, Integer> before = new IdentityHashMap<>();
        for (int i = 0; i < ac.getAtomCount(); i++) {
            before.put(ac.getAtom(i), i);
        }
        if (transform == null || !transform.apply(ac)) {
            int[] map = new int[mol.getAtomCount()];
            for (int i = 0; i < map.length; i++) {
                map[i] = i;
            }
            return map;
        }
        Molecule result = CdkMolecules.toMolecule(ac);
        String name = mol.getName();
        result.clonecopy(mol);
        mol.setName(name);
        int[] map = new int[ac.getAtomCount()];
        for (int i = 0; i < map.length; i++) {
            map[i] = before.getOrDefault(ac.getAtom(i), -1);
        }
        return map;
    }
}
