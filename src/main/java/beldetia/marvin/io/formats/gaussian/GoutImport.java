package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.formats.cdk.CdkStructureImport;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.Gaussian03Reader;

import java.io.IOException;
import java.util.List;

/**
 * Imports the molecule of a Gaussian output (log) with CDK's Gaussian 03 reader: the last
 * orientation printed, i.e. the final geometry of the job, as atoms with coordinates, no bonds and
 * no implicit hydrogens. Energies, orbitals and frequencies are not read.
 */
public class GoutImport extends CdkStructureImport {

    public GoutImport() {
        super("gout");
    }

    @Override
    protected List<IAtomContainer> parse(String text) throws CDKException, IOException {
        List<IAtomContainer> l = read(Gaussian03Reader::new, text);
        if (l.isEmpty()) {
            throw new CDKException("no orientation in the Gaussian output");
        }
        return List.of(allAtomsExplicit(l.get(l.size() - 1)));
    }
}
