package com.beldetia.noam.connector;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.converters.DefaultConverterFactory;
import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.importers.exceptions.UnknownFormatException;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.utils.ByteArrayUtils;

import beldetia.marvin.io.MRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.apache.commons.io.IOUtils;

/**
 * The import module of the format registry for a format a NOAM importer reads (mrv, cxon, skc,
 * cdx, vmn, json, ...): the input is read by the importer the context names and turned into
 * Marvin molecules by the connector's document converter, as {@link NOAMImporter} does for
 * InchiImport. A document is one molecule; for a format that holds a block of molecules in one
 * document (cxon) each molecule, reaction and Markush structure of the document is one.
 */
public class NOAMImportModule extends MolImportModule {

    private final DocumentImporter importer = new DocumentImporter();
    private final Converter<ChemicalDocument, MDocument> converter = new DefaultConverterFactory().getDocumentConverter();
    private final UnaryOperator<DocumentImporterContext.Builder> format;
    private final UnaryOperator<String> recordToDocument;
    private final boolean binary;
    private boolean block = false;
    private MolInputStream istream;
    private List<MoleculeGraph> content;
    private IOException failure;
    private MPropertyContainer recordProperties;

    /**
     * @param format selects the format on the context builder, e.g. {@code b -> b.asMRV()}
     */
    public NOAMImportModule(UnaryOperator<DocumentImporterContext.Builder> format) {
        this(format, UnaryOperator.identity());
    }

    /**
     * A module for a binary format, whose importer reads the bytes in byte-array-string form.
     * @param format selects the format on the context builder, e.g. {@code b -> b.asSKC()}
     * @param binary true for a binary format
     */
    public NOAMImportModule(UnaryOperator<DocumentImporterContext.Builder> format, boolean binary) {
        this.format = format;
        this.recordToDocument = UnaryOperator.identity();
        this.binary = binary;
    }

    /**
     * @param format selects the format on the context builder
     * @param recordToDocument turns the text of one record of the format's record reader into a
     *        whole document (e.g. puts a record of a multi-document file back into its root)
     */
    public NOAMImportModule(UnaryOperator<DocumentImporterContext.Builder> format,
                            UnaryOperator<String> recordToDocument) {
        this.format = format;
        this.recordToDocument = recordToDocument;
        this.binary = false;
    }

    /**
     * A module for a format whose document holds a block of molecules, each read as one: the
     * molecules, reactions and Markush structures of the document, in this order.
     * @return this module
     */
    public NOAMImportModule asBlock() {
        block = true;
        return this;
    }

    @Override
    public void initMolImport(MRecord record, String fname) throws IOException {
        String text = recordToDocument.apply(record.getMolString());
        String enc = record.getEncoding() != null ? record.getEncoding() : StandardCharsets.UTF_8.name();
        initMolImport(new MolInputStream(new ByteArrayInputStream(text.getBytes(enc)), record.getFormat(), enc, fname));
        recordProperties = record.getPropertyContainer(); // what the record reader took out of the text
    }

    @Override
    public void initMolImport(MolInputStream mis) {
        istream = mis;
        content = null;
        failure = null;
        recordProperties = null;
    }

    /**
     * Reads the whole input as one document on the first call and copies its next structure into
     * the molecule; once all are read, a call finds nothing more.
     */
    @Override
    public boolean readMol(Molecule mol) throws IOException {
        if (failure != null) {
            throw failure;
        }
        if (content == null) {
            content = read();
        }
        if (content.isEmpty()) {
            return false;
        }
        MoleculeGraph next = content.remove(0);
        if (next instanceof RxnMolecule && mol instanceof RxnMolecule) {
            RxnMolecule rxn = (RxnMolecule) next;
            copyComponents(rxn.getReactants(), (RxnMolecule) mol, RxnMolecule.REACTANTS);
            copyComponents(rxn.getAgents(), (RxnMolecule) mol, RxnMolecule.AGENTS);
            copyComponents(rxn.getProducts(), (RxnMolecule) mol, RxnMolecule.PRODUCTS);
            ((RxnMolecule) mol).setReactionArrowType(rxn.getReactionArrowType());
        } else if (next instanceof RgMolecule && mol instanceof RgMolecule) {
            ((RgMolecule) next).clonecopy(mol);
        } else if (next instanceof Molecule) {
            copy((Molecule) next, mol);
        }
        if (mol instanceof RgMolecule) {
            // the root and each R-group member get their own dimension
            RgMolecule rg = (RgMolecule) mol;
            setDim(rg.getRoot());
            for (int i = 0; i < rg.getRgroupCount(); i++) {
                for (int j = 0; j < rg.getRgroupMemberCount(i); j++) {
                    setDim(rg.getRgroupMember(i, j));
                }
            }
        } else {
            setDim(mol);
        }
        if (recordProperties != null) {
            recordProperties.getKeys().forEach(key -> mol.properties().set(key, recordProperties.get(key)));
        }
        return true;
    }

    private static void setDim(Molecule mol) {
        // The dimension follows the coordinates, as in InchiImport: any |z| > 1e-5 gives 3D,
        // any x or y off the origin 2D; a molecule with all atoms at the origin is cleaned in 2D.
        if (mol.atoms().stream().anyMatch(a -> Math.abs(a.getZ()) > 1e-5)) {
            mol.setDim(3);
        } else if (mol.atoms().stream().anyMatch(a -> Math.abs(a.getX()) > 1e-5 || Math.abs(a.getY()) > 1e-5)) {
            mol.setDim(2);
        } else if (mol.getAtomCount() > 0) {
            Cleaner.clean(mol, 2, "f");
        }
    }

    private List<MoleculeGraph> read() throws IOException {
        try {
            DocumentImporterContext context = format.apply(DocumentImporterContext.builder()).build();
            byte[] input = IOUtils.toByteArray(istream);
            ChemicalDocument document = binary
                    ? importer.importDocument(ByteArrayUtils.toByteArrayString(input), context)
                    : importer.importDocument(input, context);
            List<MoleculeGraph> structures = new ArrayList<>();
            for (ChemicalDocument part : block ? parts(document) : List.of(document)) {
                structures.add(converter.convert(part).getMainMoleculeGraph());
            }
            return structures;
        } catch (FormatMismatchException | UnknownFormatException e) {
            throw new MolFormatException(e);
        } catch (RuntimeException e) {
            throw new IOException("Could not import the document: " + e.getMessage(), e);
        }
    }

    /**
     * The structures of a block, each in a document of its own (without the block's graphics and
     * structure-less placeholders); a document with one structure (or none) stays whole.
     */
    private static List<ChemicalDocument> parts(ChemicalDocument document) {
        List<ChemicalDocument> parts = new ArrayList<>();
        document.getMolecules().stream().filter(m -> m.getNature() != MoleculeNature.NO_STRUCTURE)
                .forEach(m -> part(parts).addMolecule(m));
        document.getReactions().forEach(r -> part(parts).addReaction(r));
        for (MarkushStructure markush : document.getMarkushStructures()) {
            try {
                part(parts).addMarkushStructure(markush);
            } catch (IdentifierNotUniqueException e) {
                throw new IllegalStateException(e);
            }
        }
        return parts.size() > 1 ? parts : List.of(document);
    }

    private static ChemicalDocument part(List<ChemicalDocument> parts) {
        ChemicalDocument part = DefaultComponentFactory.INSTANCE.createChemicalDocument();
        parts.add(part);
        return part;
    }

    private static void copyComponents(Molecule[] components, RxnMolecule to, int role) {
        for (Molecule component : components) {
            Molecule c = new Molecule();
            copy(component, c);
            to.addComponent(c, role);
        }
    }

    private static void copy(Molecule from, Molecule to) {
        to.setDim(from.getDim());
        for (MolAtom a : from.getAtomArray()) {
            to.add(a);
        }
        for (MolBond b : from.getBondArray()) {
            to.add(b);
        }
        for (beldetia.struc.Sgroup s : from.getSgroupArray()) {
            to.addSgroup(s, false);
        }
        to.setAbsStereo(from.isAbsStereo());
        to.setName(from.getName());
        for (String key : from.properties().getKeys()) {
            to.properties().set(key, from.properties().get(key));
        }
    }

    /**
     * A reaction structure gives a reaction molecule, a Markush structure an R-group molecule; the
     * input is peeked at, not consumed.
     */
    @Override
    public Molecule createMol() {
        try {
            if (content == null) {
                content = read();
            }
        } catch (IOException e) {
            failure = e; // the input is consumed: readMol reports this failure
            return new Molecule();
        }
        MoleculeGraph first = content.isEmpty() ? null : content.get(0);
        return first instanceof RxnMolecule ? new RxnMolecule()
                : first instanceof RgMolecule ? new RgMolecule() : new Molecule();
    }
}
