/*
 * Assembles one chemical document from an RG file parse tree whose blocks are each a V2 molfile.
 * The header text is stored first, then the root block and every R-group block are prefixed with
 * it and parsed separately by a molfile importer. The root molecule becomes either a plain
 * molecule or the scaffold of the first Markush structure, and each R-group molecule becomes a
 * one-alternative R definition in that structure. Non-default bond styles are copied from each
 * parsed block into the target document. Header must be exited before any block, and the root
 * before exitRgFile, since both use stored fields.
 */
package com.beldetia.noam.importers.mdl.v2.rgfile;

import com.beldetia.noam.generative.grammars.MDLRGFileParser;
import com.beldetia.noam.generative.grammars.MDLRGFileParserBaseListener;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.mdl.v2.mol.MOLV2ImporterFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

class RGFileModelBuildListener extends MDLRGFileParserBaseListener {
    private static final String REF_ID_FOR_MARKUSH = "Markush";

    private final NOAMComponentFactory componentFactory;
    private final NOAMChemicalDocument document;
    private final ReferenceIdGenerator moleculeRefIdGenerator;

    private NOAMMolecule rootMol;
    private String header = "";

    /**
     * One importer instance serves the root block and every R-group block of this file.
     */
    private Importer molV2Importer = new MOLV2ImporterFactory().getImporter();

    RGFileModelBuildListener(NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
        this.document = document;
        moleculeRefIdGenerator = new ReferenceIdGenerator();
    }

    @Override
    public void exitRgFile(MDLRGFileParser.RgFileContext ctx) {
        // No Markush structure exists only when there were no R-group blocks and the root molfile
        // carried none, so the root stays a plain molecule.
        if (document.getMarkushStructures().isEmpty()) {
            document.addMolecule(rootMol);
        } else {
            rootMol.setMarkushRole(MarkushRole.RGROUP_ROOT);
            document.getMarkushStructures().get(0).setScaffold(rootMol);
        }
    }

    /**
     * Bond styles live on the sub-document that parsed the block, keyed by bond; each style of
     * mol1's bonds is looked up there and written into the target document for the same bond
     * object, skipping DEFAULT so the target keeps its own default.
     */
    private void mergeBondStyles(NOAMChemicalDocument doc, NOAMMolecule mol1) {
        for (NOAMBond bond : mol1.getBonds()) {
            BondStyle style = doc.getDisplayProperties().getBondDisplayProperties().getBondStyle(bond);
            if (style != BondStyle.DEFAULT) {
                document.getDisplayProperties().getBondDisplayProperties().setBondStyle(bond, style);
            }
        }
    }
    @Override
    public void exitHeader(MDLRGFileParser.HeaderContext ctx) {
        header = ctx.getText();
    }

    @Override
    public void exitRoot(MDLRGFileParser.RootContext ctx) {
        // The stored header is prepended so the block is parsed as header plus block text.
        String molfile = header + ctx.molfile().getText();
        NOAMChemicalDocument root = molV2Importer.parse(molfile);
        extractRootMol(root);
        mergeBondStyles(root, rootMol);
    }

    /**
     * A plain root takes the parsed block's first molecule; a root that already carries a Markush
     * structure has that structure moved into the target document and its scaffold becomes the
     * root. Either way the root gets a reference id of "m" plus the next value of this listener's
     * generator.
     */
    private void extractRootMol(NOAMChemicalDocument root) {
        if (root.getMarkushStructures().isEmpty()) {
            rootMol = root.getMolecules().get(0);
        } else {
            try {
                document.addMarkushStructure(root.getMarkushStructures().get(0));
            } catch (IdentifierNotUniqueException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
            rootMol = getRoot(document.getMarkushStructures().get(0));
        }
        rootMol.overrideReferenceId("m" + moleculeRefIdGenerator.getNext());
    }

    /**
     * A null scaffold also throws here, because instanceof is false for null.
     */
    private NOAMMolecule getRoot(NOAMMarkushStructure markush) {
        NOAMMarkushScaffold scaffold = markush.getScaffold();
        if (scaffold instanceof NOAMMolecule) {
            return (NOAMMolecule) scaffold;
        } else {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
    }


    @Override
    public void exitRgroup(MDLRGFileParser.RgroupContext ctx) {
        // The first R-group block creates the single Markush structure that all later R
        // definitions join.
        if (document.getMarkushStructures().isEmpty()) {
            try {
                document.addMarkushStructure(componentFactory.createEmptyMarkushStructure(REF_ID_FOR_MARKUSH));
            } catch (IdentifierNotUniqueException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
        }
        String molfile = header + ctx.molfile().getText();
        NOAMChemicalDocument rGroupDoc = molV2Importer.parse(molfile);

        NOAMMolecule rgroupMol = rGroupDoc.getMolecules().get(0);
        rgroupMol.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
        // Shares the generator with the root, so root and R-group molecules draw ids from one
        // sequence.
        rgroupMol.overrideReferenceId("m" + moleculeRefIdGenerator.getNext());

        // Named "R" and the R-group number declared on the block's first line.
        RDefinition rDefinition = new RDefinition("R" + ctx.LINE().getText().trim());
        rDefinition.addAlternative(rgroupMol);
        try {
            // Two blocks declaring the same R-group number collide here and surface as an
            // IllegalStateException naming the Markush reference id.
            document.getMarkushStructures().get(0).addRDefinition(rDefinition);
        } catch (IdentifierNotUniqueException e) {
            throw new IllegalStateException(
                String.format("Multiple rDefinitions were added with same name to markush (refId=%s).",
                              document.getMarkushStructures().get(0).getReferenceId()),
                e
            );
        } catch (IncompleteStructureException e) {
            throw new CodeShouldBeUnreachableException(e);
        }
        mergeBondStyles(rGroupDoc, rgroupMol);
    }

}
