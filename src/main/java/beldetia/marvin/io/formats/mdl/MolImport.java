package beldetia.marvin.io.formats.mdl;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.NOAMImportModule;
import com.beldetia.noam.importers.DocumentImporterContext;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.cdk.io.MDLRXNV2000Reader;
import org.openscience.cdk.io.MDLRXNV3000Reader;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.io.MDLV3000Reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imports MDL molfiles (V2000 and V3000), SDfile records with their data fields, RXN files,
 * RDfile records and RGfiles. CDK's MDL readers parse the connection tables; RGfiles are read by
 * the document model's RGfile importer.
 */
public class MolImport extends MolImportModule {

    /** The field name in an SDfile data header line, e.g. {@code >  <NAME>} or {@code > 25 <NAME>}. */
    private static final Pattern SD_FIELD = Pattern.compile("^>.*?<([^>]*)>");

    /** The chiral flag field of a V3000 COUNTS line. */
    private static final Pattern V3_COUNTS = Pattern.compile("(?m)^M  V30 COUNTS +\\d+ +\\d+ +\\d+ +\\d+ +(\\d+)");

    /** A V2000 atom alias: {@code A  } with the atom number, then the alias line. */
    private static final Pattern V2_ALIAS = Pattern.compile("(?m)^A  +(\\d+) *\n(.*)\n");

    private MolInputStream mis;
    private String format = "mol";

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
        // import options (Xsg, Usg, b<scale>, z, ...) are accepted; CDK reads the file as it is
    }

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
        if (is.getFormat() != null) {
            format = is.getFormat();
        }
    }

    @Override
    public Molecule createMol() {
        String first = firstLine();
        return format.startsWith("rxn") || format.startsWith("csrxn") || first.startsWith("$RXN") ? new RxnMolecule()
                : first.startsWith("$MDL") ? new RgMolecule() : new Molecule();
    }

    /**
     * The first line of the next record (an RGfile's {@code $MDL}, a reaction's {@code $RXN}, ...), which
     * is peeked at, not consumed; the RDfile header and record lines before it, which the record
     * reading skips, are passed.
     */
    private String firstLine() {
        try {
            String line;
            do {
                line = mis.readLine();
            } while (line != null && isRdfileHeader(line));
            if (line != null) {
                mis.putBackLine();
            }
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        String text = readRecord();
        if (text == null) {
            return false;
        }
        mol.clearForImport(format);
        try {
            if (text.startsWith("$MDL")) {
                readRgfile(text, mol);
            } else if (text.startsWith("$RXN")) {
                int data = text.indexOf("\n$DTYPE");
                readReaction(data < 0 ? text : text.substring(0, data + 1), mol);
                if (data >= 0) {
                    readRdfData(text.substring(data + 1), mol);
                }
            } else {
                int end = endOfCtab(text);
                readMolfile(text.substring(0, end), mol);
                String rest = text.substring(end);
                if (rest.startsWith("$DTYPE")) {
                    readRdfData(rest, mol);
                } else {
                    readSdfData(rest, mol);
                }
            }
        } catch (CDKException | RuntimeException e) {
            throw new MolFormatException("Cannot read MDL " + format + " record: " + e.getMessage(), e);
        }
        return true;
    }

    /** Reads the lines of one record (up to {@code $$$$}), skipping the RDfile header lines. */
    private String readRecord() throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean blank = true;
        String line;
        while ((line = mis.readLine()) != null) {
            if (line.startsWith(MolRecordReader.SD_SEPARATOR)) {
                break;
            }
            if (blank && sb.length() == 0 && isRdfileHeader(line)) {
                continue;
            }
            if (!blank && (line.startsWith("$MFMT") || line.startsWith("$RFMT"))) {
                mis.putBackLine();
                break;
            }
            blank &= line.trim().isEmpty();
            sb.append(line).append('\n');
        }
        return blank ? null : sb.toString();
    }

    /** An RDfile header or record line ({@code $RDFILE}, {@code $DATM}, {@code $MFMT}, {@code $RFMT}). */
    private static boolean isRdfileHeader(String line) {
        return line.startsWith("$RDFILE") || line.startsWith("$DATM") || line.startsWith("$MFMT")
                || line.startsWith("$RFMT");
    }

    /** The end of the connection table: after the {@code M  END} line, or the whole text. */
    private static int endOfCtab(String text) {
        int i = text.startsWith("M  END") ? 0 : text.indexOf("\nM  END");
        if (i < 0) {
            return text.length();
        }
        int eol = text.indexOf('\n', i + 1);
        return eol < 0 ? text.length() : eol + 1;
    }

    private static boolean isV3000(String text) {
        String[] lines = text.split("\n", 5);
        return lines.length >= 4 && lines[3].contains("V3000");
    }

    /**
     * Takes the aliases on elements (A  n, then the alias) out of a V2000 molfile into the map by atom
     * index: they stay on the elements, of which CDK would make pseudo atoms.
     */
    private static String elementAliases(String molfile, Map<Integer, String> aliases) {
        Matcher al = V2_ALIAS.matcher(molfile);
        StringBuffer ctab = new StringBuffer();
        while (!isV3000(molfile) && al.find()) {
            int atom = Integer.parseInt(al.group(1));
            String[] lines = molfile.split("\n", atom + 5);
            boolean element = lines.length > atom + 3 && lines[atom + 3].length() >= 34
                    && PeriodicSystem.findAtomicNumber(lines[atom + 3].substring(31, 34).trim()) > 0;
            if (element) {
                aliases.put(atom - 1, al.group(2));
            }
            al.appendReplacement(ctab, element ? "" : "$0");
        }
        return al.appendTail(ctab).toString();
    }

    private void readMolfile(String molfile, Molecule mol) throws CDKException, IOException {
        Map<Integer, String> aliases = new HashMap<>();
        molfile = elementAliases(molfile, aliases);
        // CDK's V3000 reader takes a not-list (NOT [N,O]) for a symbol and coordinates: it is given as ![N,O]
        ISimpleChemObjectReader reader = isV3000(molfile)
                ? new MDLV3000Reader(new StringReader(molfile.replaceAll("(?m)^(M  V30 \\d+ )NOT \\[", "$1![")))
                : new MDLV2000Reader(new StringReader(molfile));
        try {
            IAtomContainer ac = reader.read(CdkMolecules.builder().newAtomContainer());
            if (ac == null) {
                throw new CDKException("no connection table");
            }
            CdkMolecules.toMolecule(ac, mol);
            aliases.forEach((i, alias) -> mol.getAtom(i).setAliasstr(alias));
            mol.setAbsStereo(isChiral(molfile));
        } finally {
            reader.close();
        }
    }

    /**
     * An RGfile is read by the document model's RGfile importer, through the connector's import
     * module, into an R-group molecule; the first header line is its name.
     */
    private static void readRgfile(String text, Molecule mol) throws IOException {
        NOAMImportModule rgfile = new NOAMImportModule(DocumentImporterContext.Builder::asRGFile);
        rgfile.initMolImport(new MolInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
                "rgf", StandardCharsets.UTF_8.name(), null));
        rgfile.readMol(mol);
        String[] lines = text.split("\\r?\\n", 5);
        mol.setName(lines.length > 3 && !lines[3].trim().isEmpty() ? lines[3].trim() : null);
    }

    /** The chiral flag: the fifth field of the counts line (V2000) or of the COUNTS line (V3000). */
    private static boolean isChiral(String molfile) {
        Matcher m = V3_COUNTS.matcher(molfile);
        if (m.find()) {
            return m.group(1).equals("1");
        }
        String[] lines = molfile.split("\n", 5);
        return lines.length > 3 && lines[3].length() >= 15 && lines[3].substring(12, 15).trim().equals("1");
    }

    private void readReaction(String rxn, Molecule mol) throws CDKException, IOException {
        // the aliases on elements of each component's molfile, in the order of the components
        List<Map<Integer, String>> aliases = new ArrayList<>();
        String[] blocks = rxn.split("(?m)^\\$MOL\n", -1);
        for (int i = 1; i < blocks.length; i++) {
            aliases.add(new HashMap<>());
            blocks[i] = elementAliases(blocks[i], aliases.get(i - 1));
        }
        rxn = String.join("$MOL\n", blocks);
        ISimpleChemObjectReader reader = rxn.startsWith("$RXN V3000") ? new MDLRXNV3000Reader(new StringReader(rxn))
                : new MDLRXNV2000Reader(new StringReader(rxn));
        IReaction r;
        try {
            r = reader.read(CdkMolecules.builder().newReaction());
        } finally {
            reader.close();
        }
        String[] lines = rxn.split("\n", 3);
        if (lines.length > 1 && !lines[1].trim().isEmpty()) {
            mol.setName(lines[1].trim());
        }
        RxnMolecule rxnMol = mol instanceof RxnMolecule ? (RxnMolecule) mol : null;
        Iterator<Map<Integer, String>> al = aliases.iterator();
        addComponents(r.getReactants(), RxnMolecule.REACTANTS, rxnMol, mol, al);
        addComponents(r.getProducts(), RxnMolecule.PRODUCTS, rxnMol, mol, al);
        addComponents(r.getAgents(), RxnMolecule.AGENTS, rxnMol, mol, al);
    }

    /** Adds reaction components with their aliases; into a plain molecule they are added as fragments. */
    private static void addComponents(Iterable<IAtomContainer> acs, int type, RxnMolecule rxn, Molecule mol,
            Iterator<Map<Integer, String>> aliases) {
        for (IAtomContainer ac : acs) {
            Molecule m = rxn != null ? new Molecule() : mol;
            int offset = m.getAtomCount();
            CdkMolecules.toMolecule(ac, m);
            if (aliases.hasNext()) {
                aliases.next().forEach((i, alias) -> m.getAtom(offset + i).setAliasstr(alias));
            }
            if (rxn != null) {
                rxn.addComponent(m, type);
            }
        }
    }

    /** SDfile data fields: a {@code > <name>} line, the value lines, a blank line. */
    private static void readSdfData(String data, Molecule mol) throws MolFormatException {
        String name = null;
        StringBuilder value = new StringBuilder();
        for (String line : data.split("\n", -1)) {
            if (name == null) {
                Matcher m = SD_FIELD.matcher(line);
                if (m.find()) {
                    name = m.group(1);
                    value.setLength(0);
                }
            } else if (line.trim().isEmpty()) {
                MDLRecordReaderUtil.setMProp(mol.properties(), name, null, value.toString());
                name = null;
            } else {
                if (value.length() > 0) {
                    value.append('\n');
                }
                value.append(line);
            }
        }
        if (name != null) {
            MDLRecordReaderUtil.setMProp(mol.properties(), name, null, value.toString());
        }
    }

    /** RDfile data: {@code $DTYPE name} then {@code $DATUM value}, the value running on until the next tag. */
    private static void readRdfData(String data, Molecule mol) throws MolFormatException {
        String name = null;
        StringBuilder value = null;
        for (String line : data.split("\n")) {
            if (line.startsWith("$DTYPE")) {
                if (name != null && value != null) {
                    MDLRecordReaderUtil.setMProp(mol.properties(), name, null, value.toString());
                }
                name = line.substring(6).trim();
                value = null;
            } else if (line.startsWith("$DATUM")) {
                value = new StringBuilder(line.substring(6).trim());
            } else if (value != null) {
                value.append('\n').append(line);
            }
        }
        if (name != null && value != null) {
            MDLRecordReaderUtil.setMProp(mol.properties(), name, null, value.toString());
        }
    }
}
