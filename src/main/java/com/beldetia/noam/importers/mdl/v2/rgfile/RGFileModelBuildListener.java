package com.beldetia.noam.importers.mdl.v2.rgfile;

import com.beldetia.noam.generative.grammars.MDLRGFileParser;
import com.beldetia.noam.generative.grammars.MDLRGFileParserBaseListener;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.mdl.v2.mol.MolV2ImporterFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener which builds ChemicalDocument (intermediate) model from the parsed RGFile grammar file.
 *
 */
class RGFileModelBuildListener extends MDLRGFileParserBaseListener {
    private static final String REF_ID_FOR_MARKUSH = "Markush";
    private final ComponentFactory componentFactory;
    private final ChemicalDocument document;
    private final IdGenerator moleculeRefIdGenerator;
    private Molecule rootMol;
    /** The fields of the root's {@code M  LOG} lines, applied once all R-groups are read. */
    private final List<String[]> logics = new ArrayList<>();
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
            MarkushStructure markush = document.getMarkushStructures().get(0);
            markush.setScaffold(rootMol);
            // M  LOG: count 1, R-group, "then" R-group (0 for none), rest H (1 for on), range
            for (String[] log : logics) {
                RDefinition target = markush.getRDefinition("R" + log[1]);
                if (target != null) {
                    try {
                        markush.addRLogic(new RLogic.Builder(target)
                                .withThenRDefinition(log.length > 2 ? markush.getRDefinition("R" + log[2]) : null)
                                .withRestH(log.length > 3 && "1".equals(log[3]))
                                .withOccurrenceCount(log.length > 4 ? log[4] : "").build());
                    } catch (MissingTargetException e) {
                        throw new CodeShouldBeUnreachableException(e);
                    }
                }
            }
        }
    }

    /**
     * Returns the fields of the property lines of a molfile that start with a tag, e.g.
     * {@code M  RGP}, each line split at blanks after the tag.
     */
    private static List<String[]> propertyLines(String molfile, String tag) {
        List<String[]> lines = new ArrayList<>();
        for (String line : molfile.split("\r?\n")) {
            if (line.startsWith(tag)) {
                lines.add(line.substring(tag.length()).trim().split("\\s+"));
            }
        }
        return lines;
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
        // M  RGP: count, then pairs of atom number and R-group number
        for (String[] rgp : propertyLines(ctx.molfile().getText(), "M  RGP")) {
            for (int i = 1; i + 1 < rgp.length; i += 2) {
                rootMol.getAtoms().get(Integer.parseInt(rgp[i]) - 1).setRGroupRef("R" + rgp[i + 1]);
            }
        }
        logics.addAll(propertyLines(ctx.molfile().getText(), "M  LOG"));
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
        // Each R-group block gives an R-definition named "R" and the block's R-group number, with
        // one alternative for each of its members.
        RDefinition rDefinition = new RDefinition("R" + ctx.LINE().getText().trim());
        for (MDLRGFileParser.MemberContext member : ctx.member()) {
            String molfileString = header + member.molfile().getText();
            ChemicalDocument rgroupDoc = molV2Importer.parse(molfileString);
            // Only the first molecule of each R-group molfile is used.
            Molecule rgroupMol = rgroupDoc.getMolecules().get(0);
            rgroupMol.setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
            rgroupMol.overrideReferenceId(moleculeRefIdGenerator.next());
            // M  APO: count, then pairs of atom number and attachment type (1 first, 2 second, 3 both)
            for (String[] apo : propertyLines(member.molfile().getText(), "M  APO")) {
                for (int i = 1; i + 1 < apo.length; i += 2) {
                    addAttachmentPoints(rgroupMol, rgroupMol.getAtoms().get(Integer.parseInt(apo[i]) - 1),
                            Integer.parseInt(apo[i + 1]));
                }
            }
            rDefinition.addAlternative(rgroupMol);
            mergeBondStyles(rgroupDoc, rgroupMol);
        }
        try {
            document.getMarkushStructures().get(0).addRDefinition(rDefinition);
        } catch (IdentifierNotUniqueException e) {
            throw new IllegalStateException(String.format("Multiple rDefinitions were added with same name to markush (refId=%s).", document.getMarkushStructures().get(0).getReferenceId()), e);
        } catch (IncompleteStructureException e) {
            throw new CodeShouldBeUnreachableException(e);
        }
    }

    /**
     * Adds an attachment point atom of order 1 and/or 2, as the type asks, bonded to an atom of an
     * R-group member and placed 1.5 away from its neighbours (the second one turned by 120 degrees).
     */
    private void addAttachmentPoints(Molecule member, Atom atom, int type) {
        double dx = 0;
        double dy = 0;
        for (Atom neighbour : member.getNeighboursOf(atom)) {
            dx += atom.getLocation().getX() - neighbour.getLocation().getX();
            dy += atom.getLocation().getY() - neighbour.getLocation().getY();
        }
        for (int order = 1; order <= 2; order++) {
            if ((type & order) != 0) {
                double angle = Math.atan2(dy, dx) + (order - 1) * 2 * Math.PI / 3;
                Atom ap = componentFactory.createAtom("a" + (member.getAtoms().size() + 1),
                        ElementEnum.RGROUP_ATTACHMENTPOINT);
                ap.setRGroupAttachmentOrder(order);
                ap.setLocation(new PointFactory().create(atom.getLocation().getX() + 1.5 * Math.cos(angle),
                        atom.getLocation().getY() + 1.5 * Math.sin(angle), atom.getLocation().getZ()));
                member.addAtom(ap);
                member.addBond(componentFactory.createBond("b" + (member.getBonds().size() + 1), atom, ap,
                        BondType.SINGLE));
            }
        }
    }
}
