package beldetia.marvin.io.formats.pdb;

import beldetia.marvin.io.formats.cdk.CdkStructureImport;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.io.PDBReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports a PDB entry (its first model) with CDK's PDB reader: the ATOM and HETATM atoms with
 * their coordinates, the CONECT bonds and the charges of columns 79-80 (e.g. {@code 1-}), which
 * that reader gives as partial charges and which are taken here as the formal charges. What that
 * reader leaves out is read here: the bond orders, written as a partner repeated in a CONECT record.
 */
public class PDBImport extends CdkStructureImport {

    public PDBImport() {
        super("pdb");
    }

    @Override
    protected List<IAtomContainer> parse(String text) throws CDKException, IOException {
        // that reader keeps the atoms at an END record, which the last entry of a file may lack
        List<IAtomContainer> l = read(PDBReader::new, text + "END\n");
        if (l.isEmpty()) {
            throw new CDKException("no atoms");
        }
        IAtomContainer ac = l.get(0);
        Map<Integer, Integer> index = new HashMap<>();
        List<String> conect = new ArrayList<>();
        // the atoms of the first model, in the order of the container
        for (String line : text.split("\n")) {
            if ((line.startsWith("ATOM  ") || line.startsWith("HETATM")) && index.size() < ac.getAtomCount()) {
                int i = index.size();
                index.put(Integer.parseInt(line.substring(6, 11).trim()), i);
                Double q = ac.getAtom(i).getCharge();
                if (q != null) {
                    ac.getAtom(i).setFormalCharge((int) Math.round(q));
                }
            } else if (line.startsWith("CONECT")) {
                conect.add(line);
            }
        }
        // how often each atom lists each partner, over all its CONECT records, in the order of the records
        Map<List<Integer>, Integer> count = new LinkedHashMap<>();
        for (String line : conect) {
            Integer a = index.get(Integer.parseInt(line.substring(6, 11).trim()));
            for (int p = 11; p + 5 <= line.length() && !line.substring(p, p + 5).isBlank(); p += 5) {
                Integer b = index.get(Integer.parseInt(line.substring(p, p + 5).trim()));
                if (a != null && b != null) {
                    count.merge(List.of(a, b), 1, Integer::sum);
                }
            }
        }
        // CDK's reader gives the CONECT records after the last model to that model: the first one gets them here
        for (List<Integer> pair : count.keySet()) {
            if (ac.getBond(ac.getAtom(pair.get(0)), ac.getAtom(pair.get(1))) == null) {
                ac.addBond(pair.get(0), pair.get(1), IBond.Order.SINGLE);
            }
        }
        for (IBond b : ac.bonds()) {
            int n = count.getOrDefault(List.of(ac.indexOf(b.getBegin()), ac.indexOf(b.getEnd())), 1);
            if (n > 1) {
                b.setOrder(n == 2 ? IBond.Order.DOUBLE : IBond.Order.TRIPLE);
            }
        }
        return List.of(ac);
    }
}
