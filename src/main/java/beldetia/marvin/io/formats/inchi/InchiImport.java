/*
 * Reads InChI or RInChI text into a Molecule with the NOAM importer. createMol peeks at the first
 * line and returns a RxnMolecule when it starts with "RInChI". readMol relies on that: for
 * reaction content it casts the target to RxnMolecule and adds the reactants, agents and products
 * as components. The dimension is then set from the atom coordinates, and a structure with every
 * atom at the origin is cleaned in 2D. Any failure during reading comes back as an IOException.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.NOAMImporter;
import com.beldetia.noam.importers.DocumentImporterContext;

import java.io.IOException;

/**
 * Object for importing InChI format into 'struc'
 * using the NOAM library.
 *
 */
public class InchiImport extends MolImportModule {

    private MolInputStream istream;
    private final NOAMImporter importer = new NOAMImporter();
    /**
     * Stored by setOptions, with null kept as an empty string; readMol does not read it.
     */
    private String optC;

    public void setOptions(String opts) {
        optC = opts == null ? "" : opts;
    }

    public void initMolImport(MolInputStream mis) {
        istream = mis;
    }


    public boolean readMol(Molecule mol) throws IOException {
        try {
            DocumentImporterContext importContext = DocumentImporterContext.builder().asInChI().build();
            MDocument importedDocument = importer.importDocument(istream, importContext);
            Molecule content = (Molecule) importedDocument.getMainMoleculeGraph();
            // The casts below need createMol to have returned a RxnMolecule; otherwise the
            // ClassCastException is wrapped in the IOException below.
            if (content.isReaction()) {
                RxnMolecule rxn = (RxnMolecule) content;
                if (rxn.getDim() != mol.getDim())
                    mol.setDim(rxn.getDim());
                copyReactionComponent(mol, RxnMolecule.REACTANTS, rxn.getReactants());
                copyReactionComponent(mol, RxnMolecule.AGENTS, rxn.getAgents());
                copyReactionComponent(mol, RxnMolecule.PRODUCTS, rxn.getProducts());
                ((RxnMolecule)mol).setReactionArrowType(rxn.getReactionArrowType());
            } else {
                copy(content, mol);
            }

            // Coordinates within 1e-5 of zero count as zero. Any z beyond that gives 3D, else any
            // x or y gives 2D, else, for example with every atom at (0,0,0), the molecule gets a
            // 2D clean.
            if (mol.atoms().stream().anyMatch(x -> Math.abs(x.getLocation().z) > 1e-5)) {
                mol.setDim(3);
            } else if (mol.atoms().stream().anyMatch(x -> Math.abs(x.getLocation().x) > 1e-5 || Math.abs(x.getLocation().y) > 1e-5)) {
                mol.setDim(2);
            } else {
                Cleaner.clean(mol, 2, "f");
            }
        } catch (Exception e) {
            throw new IOException("Could not import the file in InChI or RInChI format", e);
        }
        // True after any successful read; failures throw instead.
        return true;
    }

    private void copyReactionComponent(Molecule mol, int role, Molecule[] components) {
        for (Molecule component : components) {
            Molecule c = new Molecule();
            if (component.isEmpty()) {
                // an empty component gets a single placeholder atom
                c.add(new MolAtom(MolAtom.QUERY_ANY));
            } else {
                copy(component, c);
            }
            ((RxnMolecule)mol).addComponent(c, role);
        }
    }

    private void copy(Molecule from, Molecule to) {
        if (from.getDim() != to.getDim()) {
            to.setDim(from.getDim());
        }
        for (final MolAtom molAtom : from.getAtomArray()) {
            to.add(molAtom);
        }
        for (final MolBond molBond : from.getBondArray()) {
            to.add(molBond);
        }
        to.setAbsStereo(from.isAbsStereo());
    }

    public Molecule createMol() {
        try {
            String readLine = istream.readLine();
            // The line is put back so readMol reads the stream from its start; a read error or an
            // empty stream gives a plain Molecule.
            istream.putBackLine();
            if (readLine != null && readLine.startsWith("RInChI")) {
                return new RxnMolecule();
            }
        } catch (IOException ignore) {
        }
        return new Molecule();
    }

}
