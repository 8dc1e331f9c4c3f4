package beldetia.sss.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

class RgDecompCliTest {

    /** Para-disubstituted benzene with R1 and R2. */
    private static final String CORE = "*c1ccc(*)cc1 |$R1;;;;;R2;;$|";

    @TempDir
    Path dir;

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
        Files.writeString(q, MolExporter.exportToFormat(MolImporter.importMol(CORE), "mol"));
        return q;
    }

    @Test
    void tableHasARowPerMatchingTargetWithDashForAMissingLigand() throws Exception {
        Path t = dir.resolve("targets.smi");
        Files.writeString(t, "Clc1ccc(CC)cc1\nOc1ccccc1\nC1CCCCC1\n");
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
        RgMolecule rg = mg.generate();
        assertEquals(8, rg.getRoot().getAtomCount());
        assertEquals(2, rg.getRgroupCount());
        assertEquals(2, rg.getRgroupMemberCount(rg.findRgroupIndex(1)));
        // R2: ethyl, and a hydrogen for the phenol
        assertEquals(2, rg.getRgroupMemberCount(rg.findRgroupIndex(2)));
        String out = run("-M", "-q", coreFile().toString(), "Clc1ccc(CC)cc1");
        assertTrue(out.contains("M  RGP"), out);
    }

    @Test
    void ruleOfFullCoverageAndNoMatchGivesNull() throws Exception {
        RGroupDecomposition rgd = new RGroupDecomposition();
        rgd.setQuery(MolImporter.importMol(CORE));
        rgd.setTarget(MolImporter.importMol("C1CCCCC1"));
        assertNull(rgd.findLigandTableRow(0, null));
        // a substituent where the query has a hydrogen: the scaffold and ligands do not cover it
        rgd.setTarget(MolImporter.importMol("Clc1c(C)cc(C)cc1"));
        assertNull(rgd.findLigandTableRow(0, null));
    }

    @Test
    void unreadableQueryFileIsReported() {
        Exception e = assertThrows(Exception.class, () -> run("-q", dir.resolve("missing.mol").toString(), "CCO"));
        assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
    }
}
