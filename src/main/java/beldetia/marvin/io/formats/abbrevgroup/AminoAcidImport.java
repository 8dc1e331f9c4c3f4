package beldetia.marvin.io.formats.abbrevgroup;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.marvin.io.formats.smiles.CxsmilesImport;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.sgroup.AminoAcidSgroup;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.layout.StructureDiagramGenerator;

import java.io.IOException;

/**
 * Imports an abbreviated group (residue) line of a residue dictionary:
 * {@code <code>\t<CXSMILES>\t<1st attachment>\t[leavingGroup=..|alternativeName=..|crossingBondType=..]*\t<2nd attachment>}.
 * The attachment indexes are 1-based atom indexes; each gets an attachment point atom of that order.
 * The residue atoms form an amino acid group named by the code (one-letter code if it has one
 * character, else three-letter code). A residue without coordinates gets a 2D layout with wedges.
 */
public class AminoAcidImport extends MolImportModule {

    private MolInputStream mis;

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
    }

    @Override
    public Molecule createMol() {
        return new Molecule();
    }

    /**
     * Gives the residue 2D coordinates with wedges (CDK's structure diagram generator), so that its
     * stereo centres keep their configuration when the residue is laid into a sequence.
     */
    private static void layout(Molecule mol) throws MolFormatException {
        String name = mol.getName();
        IAtomContainer ac = CdkMolecules.toAtomContainer(mol);
        try {
            new StructureDiagramGenerator().generateCoordinates(ac);
        } catch (CDKException e) {
            throw new MolFormatException("Cannot lay out the abbreviated group: " + e.getMessage(), e);
        }
        mol.clearForImport("abbrevgroup");
        CdkMolecules.toMolecule(ac, mol);
        mol.setName(name);
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        String line;
        do {
            line = mis.readLine();
            if (line == null) {
                return false;
            }
        } while (line.trim().isEmpty() || line.startsWith("#"));
        String[] t = line.trim().split("\t");
        if (t.length < 3) {
            throw new MolFormatException("Abbreviated group needs a code, a SMILES and an attachment: " + line);
        }
        String code = t[0];
        new CxsmilesImport().readMol(t[1], mol);
        if (mol.getDim() == 0) {
            layout(mol);
        }
        mol.setInputFormat("abbrevgroup");
        int n = mol.getAtomCount();
        int order = 0;
        for (int i = 2; i < t.length && order < 2; i++) {
            if (t[i].isEmpty() || t[i].contains("=")) {
                continue; // leavingGroup=, alternativeName=, crossingBondType=
            }
            int idx;
            try {
                idx = Integer.parseInt(t[i].trim());
            } catch (NumberFormatException e) {
                throw new MolFormatException("Bad attachment index \"" + t[i] + "\" in " + line);
            }
            if (idx < 1 || idx > n) {
                throw new MolFormatException("Attachment index " + idx + " out of range in " + line);
            }
            MolAtom at = mol.getAtom(idx - 1);
            MolAtom ap = new MolAtom(MolAtom.ATTACHMENT, at.getX() + (order == 0 ? -1 : 1), at.getY(), 0);
            ap.setRgroupAttachmentPointOrder(++order);
            mol.add(ap);
            mol.add(new MolBond(at, ap));
        }
        AminoAcidSgroup sg = new AminoAcidSgroup(mol);
        for (int i = 0; i < n; i++) {
            sg.add(mol.getAtom(i));
        }
        sg.setSubscript(code);
        sg.setOneLetterName(code.length() == 1 ? code : "");
        sg.setThreeLetterName(code.length() == 1 ? "" : code);
        mol.addSgroup(sg);
        return true;
    }
}
