package beldetia.marvin.io.formats.pdb;

import beldetia.marvin.io.formats.cdk.CdkStructureExport;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.io.PDBWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports molecules as PDB entries with CDK's PDB writer (HETATM records). Written here: the
 * charges in columns 79-80 and the CONECT records, in which a double or triple bond repeats its
 * partner two or three times.
 */
public class PDBExport extends CdkStructureExport {

    @Override
    protected String write(Molecule mol, IAtomContainer ac) throws CDKException, IOException {
        String s = write(PDBWriter::new, ac, "WriteAsHET", "true", "WriteCONECT", "false", "WriteEND", "false");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String line : s.split("\n")) {
            if (line.startsWith("HETATM") && line.length() >= 78) {
                int q = ac.getAtom(i++).getFormalCharge();
                line = line.substring(0, 78) + (q == 0 ? "  " : Math.abs(q) + (q < 0 ? "-" : "+"));
            }
            sb.append(line).append('\n');
        }
        for (int a = 0; a < ac.getAtomCount(); a++) {
            List<Integer> partners = new ArrayList<>();
            for (IBond b : ac.getConnectedBondsList(ac.getAtom(a))) {
                int n = b.getOrder() == null || b.getOrder() == IBond.Order.UNSET ? 1 : b.getOrder().numeric();
                for (int k = 0; k < n; k++) {
                    partners.add(ac.indexOf(b.getOther(ac.getAtom(a))) + 1);
                }
            }
            // at most four partners a record
            for (int k = 0; k < partners.size(); k += 4) {
                sb.append(String.format("CONECT%5d", a + 1));
                for (int p : partners.subList(k, Math.min(k + 4, partners.size()))) {
                    sb.append(String.format("%5d", p));
                }
                sb.append('\n');
            }
        }
        return sb.append("END\n").toString();
    }
}
