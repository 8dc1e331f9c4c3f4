package beldetia.marvin.io.formats.cdk;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IChemFile;
import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.cdk.tools.manipulator.ChemFileManipulator;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Base of the import modules whose format a CDK reader parses: the text of the input (a record, or
 * the rest of a stream) is parsed at the first {@link #readMol(Molecule)} into CDK atom
 * containers, which the following calls convert one by one through {@link CdkMolecules}.
 */
public abstract class CdkStructureImport extends MolImportModule {

    private MolInputStream mis;
    private Iterator<IAtomContainer> pending;
    protected String format;

    protected CdkStructureImport(String format) {
        this.format = format;
    }

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
        // the import options of the other formats are accepted; the file is read as it is
    }

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
        pending = null;
        if (is.getFormat() != null) {
            format = is.getFormat();
        }
    }

    @Override
    public Molecule createMol() {
        return new Molecule();
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        try {
            if (pending == null) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = mis.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                String text = sb.toString();
                pending = (text.isBlank() ? List.<IAtomContainer>of() : parse(text)).iterator();
            }
            if (!pending.hasNext()) {
                return false;
            }
            mol.clearForImport(format);
            CdkMolecules.toMolecule(pending.next(), mol);
            // these formats have no chiral flag: the coordinates give the configuration itself
            mol.setAbsStereo(true);
        } catch (CDKException | RuntimeException e) {
            throw new MolFormatException("Cannot read " + format + ": " + e.getMessage(), e);
        }
        return true;
    }

    /**
     * Parses the text of the input.
     * @param text the text, not blank
     * @return the structures it holds, in order
     */
    protected abstract List<IAtomContainer> parse(String text) throws CDKException, IOException;

    /**
     * Reads a text with a CDK reader.
     * @param make creates the reader on the given input
     * @param text the text
     * @return the structures of the chem file read, in order
     */
    protected static List<IAtomContainer> read(Function<Reader, ISimpleChemObjectReader> make, String text)
            throws CDKException, IOException {
        try (ISimpleChemObjectReader r = make.apply(new StringReader(text))) {
            return ChemFileManipulator.getAllAtomContainers(
                    r.read(CdkMolecules.builder().newInstance(IChemFile.class)));
        }
    }

    /**
     * Marks every atom as having no implicit hydrogens, for formats that list all atoms.
     * @param ac the container
     * @return the container
     */
    protected static IAtomContainer allAtomsExplicit(IAtomContainer ac) {
        for (IAtom a : ac.atoms()) {
            a.setImplicitHydrogenCount(0);
        }
        return ac;
    }
}
