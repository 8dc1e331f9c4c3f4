/*
 * Read-side view of a Markush structure: its molecule, an R-group molecule form, a supergraph and
 * a graph union, plus dropping cached representations.
 */
package beldetia.sss.screen.markush;

import beldetia.enumeration.supergraph.Supergraph;
import beldetia.enumeration.supergraph.SupergraphException;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

public interface Markush {

    public Molecule getMolecule();

    public RgMolecule getRgMolecule();

    public Supergraph getSupergraph() throws SupergraphException;

    public MoleculeGraph getGraphUnion();

    public void cleanCachedRepresentations();

}
