package beldetia.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Topological distances in a molecule graph.
 */
public class TopologyAnalyser {

    private Molecule mol;

    public void setMolecule(Molecule mol) {
        this.mol = mol;
    }

    /**
     * @param a1 the index of the first atom
     * @param a2 the index of the second atom
     * @return the number of bonds on the shortest path between the two atoms, -1 if they are not
     *         connected
     */
    public int shortestPath(int a1, int a2) {
        int[] dist = new int[mol.getAtomCount()];
        Arrays.fill(dist, -1);
        dist[a1] = 0;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(a1);
        while (!queue.isEmpty()) {
            int i = queue.poll();
            if (i == a2) {
                return dist[i];
            }
            MolAtom atom = mol.getAtom(i);
            for (int k = 0; k < atom.getBondCount(); k++) {
                int j = mol.indexOf(atom.getBond(k).getOtherAtom(atom));
                if (dist[j] < 0) {
                    dist[j] = dist[i] + 1;
                    queue.add(j);
                }
            }
        }
        return -1;
    }
}
