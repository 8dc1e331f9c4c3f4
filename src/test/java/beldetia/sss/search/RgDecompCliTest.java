/*
 * Runs the rgdecomp command in-process on files in a temporary directory. It checks the ligand
 * table, the Markush output in molfile and MRV form, the coverage rule of RGroupDecomposition, the
 * stereo search option and the error for a missing query file. The run helper captures standard
 * output while RgDecompCli.main runs. Query and target structures are written to files first
 * because the command takes file paths.
 */
package beldetia.sss.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.io.formats.mdl.RgfileTest;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class RgDecompCliTest {

    /** Para-disubstituted benzene with R1 and R2. */
    private static final String CORE = "*c1ccc(*)cc1 |$R1;;;;;R2;;$|";

    /**
     * JUnit supplies a new directory for each test and removes it afterwards, so tests can reuse
     * the same file names.
     */
    @TempDir
    Path dir;

    /**
     * Only standard output is redirected. The finally block restores it even when main throws, as
     * in the last test, so later tests do not write into a stale buffer.
     */
    private String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            RgDecompCli.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private Path coreFile() throws Exception {
        Path q = dir.resolve("core.mol");
        // The core is converted from extended SMILES to a molfile, since the command reads the
        // query from a file.
        Files.writeString(q, MolExporter.exportToFormat(MolImporter.importMol(CORE), "mol"));
        return q;
    }

    @Test
    void tableHasARowPerMatchingTargetWithDashForAMissingLigand() throws Exception {
        Path t = dir.resolve("targets.smi");
        Files.writeString(t, "Clc1ccc(CC)cc1\nOc1ccccc1\nC1CCCCC1\n");
        // A header plus one row per matching target. Cyclohexane has no benzene ring and gives no
        // row, and phenol has no para substituent, so its R2 column shows a dash.
        String[] lines = run("-q", coreFile().toString(), "-i", "=", t.toString()).split("\\R");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("ID\t"));
        assertEquals("1\tClc1ccc(CC)cc1\tCl*\t*CC", lines[1]);
        assertEquals("2\tOc1ccccc1\tO*\t-", lines[2]);
    }

    @Test
    void markushModeWritesTheScaffoldWithTheLigandsAsRgroupMembers() throws Exception {
        MarkushGenerator mg = new MarkushGenerator();
        mg.setQuery(MolImporter.importMol(CORE));
        mg.setTargets(new Molecule[] {MolImporter.importMol("Clc1ccc(CC)cc1"), MolImporter.importMol("Oc1ccccc1"),
            MolImporter.importMol("C1CCCCC1")});
        // The root keeps the eight core atoms. R1 gets two members, the chlorine and the hydroxyl,
        // because cyclohexane does not match.
        RgMolecule rg = mg.generate();
        assertEquals(8, rg.getRoot().getAtomCount());
        assertEquals(2, rg.getRgroupCount());
        assertEquals(2, rg.getRgroupMemberCount(rg.findRgroupIndex(1)));
        // R2: ethyl, and one hydrogen for the phenol
        assertEquals("CC [H]", RgfileTest.members(rg, 2));
    }

    /** rgdecomp -M on pyridine with R1 next to the nitrogen and R3 opposite it, read back with these numbers. */
    private RgMolecule markushReadBack(String... formatOptions) throws Exception {
        Path q = dir.resolve("pyridine.mol");
        // Atom 0 carries R1 and atom 4 carries R3; these numbers are checked again on the
        // structure read back from the output.
        Files.writeString(q, MolExporter.exportToFormat(MolImporter.importMol("*c1cc(*)ccn1 |$R1;;;;R3;;;$|"), "mol"));
        Path t = dir.resolve("targets.smi");
        Files.writeString(t, "Cc1cc(Cl)ccn1\nOCc1cc(Br)ccn1\nCc1ccccn1\nc1ccncc1\n");
        List<String> args = new ArrayList<>(List.of("-q", q.toString(), "-M"));
        args.addAll(List.of(formatOptions));
        args.add(t.toString());
        // The printed output is parsed back as a molecule. It must come back as an RgMolecule that
        // keeps the query's R-group numbers.
        RgMolecule rg = assertInstanceOf(RgMolecule.class, MolImporter.importMol(run(args.toArray(new String[0]))));
        assertEquals(1, rg.getRoot().getAtom(0).getRgroup());
        assertEquals(3, rg.getRoot().getAtom(4).getRgroup());
        return rg;
    }

    @Test
    void markushMolfileReadsBackWithTheLigandsOfEachRgroup() throws Exception {
        RgMolecule rg = markushReadBack();
        // hydrogen counts include the attachment point: methyl, hydroxymethyl, a hydrogen
        assertEquals("[CH3] O[CH2] [H]", RgfileTest.members(rg, 1));
        assertEquals("[Cl] [Br] [H]", RgfileTest.members(rg, 3));
    }

    @Test
    void markushMrvReadsBackWithTheLigandsOfEachRgroup() throws Exception {
        // -f mrv changes the output format; the members read back must equal those from the
        // default molfile.
        RgMolecule rg = markushReadBack("-f", "mrv");
        assertEquals("[CH3] O[CH2] [H]", RgfileTest.members(rg, 1));
        assertEquals("[Cl] [Br] [H]", RgfileTest.members(rg, 3));
    }

    @Test
    void ruleOfFullCoverageAndNoMatchGivesNull() throws Exception {
        RGroupDecomposition rgd = new RGroupDecomposition();
        rgd.setQuery(MolImporter.importMol(CORE));
        rgd.setTarget(MolImporter.importMol("C1CCCCC1"));
        // null when the core does not occur at all.
        assertNull(rgd.findLigandTableRow(0, null));
        // a substituent where the query has a hydrogen: the scaffold and ligands do not cover it
        rgd.setTarget(MolImporter.importMol("Clc1c(C)cc(C)cc1"));
        // null again: the ortho methyl sits where the query has a hydrogen, so the scaffold and
        // ligands leave it uncovered.
        assertNull(rgd.findLigandTableRow(0, null));
    }

    @Test
    void rgdecompHonoursTheStereoSearchType() throws Exception {
        Path core = dir.resolve("core.mol");
        Files.writeString(core, MolExporter.exportToFormat(MolImporter.importMol("N[C@@H](*)C(=O)O |$;;R1;;;$|"), "mol"));
        Path targets = dir.resolve("targets.smi");
        Files.writeString(targets, "N[C@@H](C)C(=O)O\nN[C@H](C)C(=O)O\n");
        // With stereoSearchType a only the mirror image of the core's centre matches, so only the
        // second alanine gives a row after the header.
        String[] lines = run("-q", core.toString(), "--stereoSearchType:a", targets.toString()).split("\\R");
        assertEquals(2, lines.length);
        assertEquals("N[C@H](C)C(=O)O\t*C", lines[1]);
    }

    @Test
    void unreadableQueryFileIsReported() {
        // A nonexistent query path makes main throw. Any exception type is accepted if its message
        // is non-empty.
        Exception e = assertThrows(Exception.class, () -> run("-q", dir.resolve("missing.mol").toString(), "CCO"));
        assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
    }
}
