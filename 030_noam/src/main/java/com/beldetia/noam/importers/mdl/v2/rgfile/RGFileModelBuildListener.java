package com.beldetia.noam.importers.mdl.v2.rgfile;

import com.beldetia.noam.generative.grammars.MDLRGFileParser;
import com.beldetia.noam.generative.grammars.MDLRGFileParserBaseListener;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.mdl.v2.mol.MolV2ImporterFactory;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.utility.IdGenerator;

/**
 * Listener which builds ChemicalDocument (intermediate) model from the parsed RGFile grammar file.
 *
 */
class RGFileModelBuildListener extends MDLRGFileParserBaseListener {
    private static final String REF_ID_FOR_MARKUSH = "Markush";
    private final ComponentFactory componentFactory;
    private final ChemicalDocument document;
    private final IdGenerator moleculeRefIdGenerator;
    private final IdGenerator rDefIdGenerator;
    private Molecule rootMol;
    /**
     * This header is prepended to every root and R-group molfile. It stays empty until exitHeader
     * runs, so it only applies to blocks that exit after the header.
     */
    private String header = "";
    private Importer molV2Importer = new MolV2ImporterFactory().getImporter();

    RGFileModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
        this.document = document;
        moleculeRefIdGenerator = new IdGenerator("m");
        // The AMN listener looks up these names as "R" plus a group number. The prefix here has to
        // stay in step with that lookup.
        rDefIdGenerator = new IdGenerator("R", 1);
    }

    @Override
    public void exitRgFile(MDLRGFileParser.RgFileContext ctx) {
        // This runs last and uses the rootMol that exitRoot set. Once any Markush exists, from an
        // R-group or a Markush root, the root becomes the scaffold of the first Markush instead of
        // a plain molecule.
        if (document.getMarkushStructures().isEmpty()) {//it's not markush
            document.addMolecule(rootMol);
        } else {//it's markush
            rootMol.setMarkushRole(MarkushRole.RGROUP_ROOT);
            document.getMarkushStructures().get(0).setScaffold(rootMol);
        }
    }

    /**
     * Each molfile is parsed into its own document. Only non-default bond styles are copied into
     * the target document, keyed by the same bond objects.
     */
    private void mergeBondStyles(ChemicalDocument doc, Molecule mol) {
        for (Bond bond : mol.getBonds()) {
            BondStyle style = doc.getDisplayProperties().getBondDisplayProperties().getBondStyle(bond);
            if (style != BondStyle.DEFAULT) {
                document.getDisplayProperties().getBondDisplayProperties().setBondStyle(bond, style);
            }
        }
    }

    @Override
    public void exitHeader(MDLRGFileParser.HeaderContext ctx) {
        this.header = ctx.getText();
    }

    @Override
    public void exitRoot(MDLRGFileParser.RootContext ctx) {
        // The header and molfile text are joined again so that the Mol V2 importer receives a
        // complete molfile.
        String molfileString = header + ctx.molfile().getText();
        ChemicalDocument rootDoc = molV2Importer.parse(molfileString);
        extractRootMol(rootDoc);
        mergeBondStyles(rootDoc, rootMol);
    }

    /**
     * Extract root mol from markush or molecule.
     *
     * @param rootDoc root doc
     */
    private void extractRootMol(ChemicalDocument rootDoc) {
        if (rootDoc.getMarkushStructures().isEmpty()) {
            // Only the first molecule is taken. A result with no molecules would throw
            // IndexOutOfBoundsException here.
            rootMol = rootDoc.getMolecules().get(0);
        } else {
            try {
                document.addMarkushStructure(rootDoc.getMarkushStructures().get(0));
            } catch (IdentifierNotUniqueException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
            rootMol = getRoot(document.getMarkushStructures().get(0));
        }
        // The root takes the next molecule id before any R-group member read after it.
        rootMol.overrideReferenceId(moleculeRefIdGenerator.next());
    }

    /**
     * Getting the mol from which a Markush is built up.
     *
     * @param markush markush
     * @return Molecule molecule from which the markush is built up.
     */
    private Molecule getRoot(MarkushStructure markush) {
        MarkushScaffold scaffold = markush.getScaffold();
        if (scaffold instanceof Molecule) {
            return (Molecule) scaffold;
        } else {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
    }

    @Override
    public void exitRgroup(MDLRGFileParser.RgroupContext ctx) {
        // The Markush container is created on the first R-group, with a fixed reference id, so
        // every R-group lands in the same first structure.
        if (document.getMarkushStructures().isEmpty()) {//markush is created
            try {
                document.addMarkushStructure(componentFactory.createEmptyMarkushStructure(REF_ID_FOR_MARKUSH));
            } catch (IdentifierNotUniqueException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
        }
        String molfileString = header + ctx.molfile().getText();
        ChemicalDocument rgroupDoc = molV2Importer.parse(molfileString);
        // Only the first molecule of each R-group molfile is used.
        Molecule rgroupMol = rgroupDoc.getMolecules().get(0);
        rgroupMol.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
        rgroupMol.overrideReferenceId(moleculeRefIdGenerator.next());
        // Each R-group block gets a fresh R-definition with a single alternative. Numbering
        // follows the order of the blocks in the file.
        RDefinition rDefinition = new RDefinition(rDefIdGenerator.next());
        rDefinition.addAlternative(rgroupMol);
        try {
            document.getMarkushStructures().get(0).addRDefinition(rDefinition);
        } catch (IdentifierNotUniqueException e) {
            throw new IllegalStateException(String.format("Multiple rDefinitions were added with same name to markush (refId=%s).", document.getMarkushStructures().get(0).getReferenceId()), e);
        } catch (IncompleteStructureException e) {
            throw new CodeShouldBeUnreachableException(e);
        }
        mergeBondStyles(rgroupDoc, rgroupMol);
    }
}
