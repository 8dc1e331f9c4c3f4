package beldetia.marvin.io.formats.peptide;

import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exports a linear peptide as its sequence, one line a molecule: one-letter codes ({@code GAS},
 * option {@code 1}, the default) or three-letter codes ({@code Gly-Ala-Ser}, option {@code 3}).
 * The peptide bonds are cut, and each residue is found in the amino acid dictionary
 * ({@link AminoAcidMoleculeSource}) by its constitution; configurations are not compared.
 */
public class PeptideExport extends MolExportModule {

    /** The residue SMILES (unique, without stereo, aromatic) that the dictionary and the residues are compared by. */
    private static final String KEY_FORMAT = "smiles:n,u,0,a";

    private static Map<String, Molecule> residues;

    private boolean threeLetter = false;

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        threeLetter = false;
        return super.open(fmtopts, ggp);
    }

    @Override
    protected int parseOption(String opts, int i) throws IllegalArgumentException {
        char c = opts.charAt(i);
        if (c == '1' || c == '3') {
            threeLetter = c == '3';
            return i + 1;
        }
        return super.parseOption(opts, i);
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        Molecule m = mol.cloneMolecule();
        m.implicitizeHydrogens(49151); // every explicit hydrogen, of the special kinds too
        // cut each peptide bond and the C-terminal hydroxy, leaving H in their place: each residue
        // becomes a fragment as it stands in the dictionary (N...C=O)
        Map<MolAtom, MolAtom> next = new HashMap<>();
        for (MolAtom c : m.getAtomArray()) {
            if (!isBackboneCarbonyl(c)) {
                continue;
            }
            for (MolBond b : new ArrayList<>(c.bonds())) {
                MolAtom x = b.getOtherAtom(c);
                if (b.getType() == MolBond.SINGLE && x.getAtno() == 7) {
                    next.put(c, x);
                    addH(c);
                    addH(x);
                    m.removeBond(b);
                } else if (b.getType() == MolBond.SINGLE && x.getAtno() == 8 && x.getBondCount() == 1) {
                    addH(c);
                    m.removeAtom(x);
                }
            }
        }
        int[] ids = m.getFragIds();
        Molecule[] frags = m.convertToFrags();
        int[] following = new int[frags.length];
        boolean[] preceded = new boolean[frags.length];
        Arrays.fill(following, -1);
        for (Map.Entry<MolAtom, MolAtom> e : next.entrySet()) {
            int from = ids[m.indexOf(e.getKey())];
            int to = ids[m.indexOf(e.getValue())];
            if (following[from] >= 0 || preceded[to] || from == to) {
                throw new MolExportException("Cannot write a peptide: the chain is not linear");
            }
            following[from] = to;
            preceded[to] = true;
        }
        List<String> codes = new ArrayList<>();
        for (int f = 0; f < frags.length; f++) {
            if (!preceded[f]) {
                for (int r = f; r >= 0; r = following[r]) {
                    codes.add(code(frags[r]));
                }
            }
        }
        if (codes.size() != frags.length || codes.isEmpty()) {
            throw new MolExportException("Cannot write a peptide: the chain is not linear");
        }
        return String.join(threeLetter ? "-" : "", codes) + "\n";
    }

    private static void addH(MolAtom a) {
        a.setImplicitHcount(a.getImplicitHcount() + 1);
    }

    /** A carbonyl carbon bonded to a carbon that bears a nitrogen: the C of an amino acid's C(=O), not of a side chain. */
    private static boolean isBackboneCarbonyl(MolAtom c) {
        if (c.getAtno() != 6) {
            return false;
        }
        boolean oxo = false;
        boolean alpha = false;
        for (MolBond b : c.bonds()) {
            MolAtom x = b.getOtherAtom(c);
            oxo |= b.getType() == MolBond.DOUBLE && x.getAtno() == 8;
            if (x.getAtno() == 6) {
                for (MolAtom y : x.ligands()) {
                    alpha |= y.getAtno() == 7;
                }
            }
        }
        return oxo && alpha;
    }

    private String code(Molecule residue) throws MolExportException {
        Molecule aa = residues().get(key(residue));
        if (aa == null) {
            throw new MolExportException("Cannot write a peptide: " + key(residue) + " is no residue of the amino acid dictionary");
        }
        return aa.getProperty(threeLetter ? "long" : "short");
    }

    private static synchronized Map<String, Molecule> residues() throws MolExportException {
        if (residues == null) {
            Map<String, Molecule> map = new HashMap<>();
            for (Molecule aa : AminoAcidMoleculeSource.getMolecules()) {
                map.putIfAbsent(key(aa), aa);
            }
            residues = map;
        }
        return residues;
    }

    private static String key(Molecule m) throws MolExportException {
        try {
            return MolExporter.exportToFormat(m, KEY_FORMAT).trim();
        } catch (IOException e) {
            throw new MolExportException("Cannot write a peptide: " + e.getMessage(), e);
        }
    }
}
