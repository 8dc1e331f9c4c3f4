package beldetia.jep;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The evaluate command, as the README runs it.
 */
class EvaluatorCliTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeEach
    void captureOutput() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    private List<String> lines() {
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void noInputMoleculeEvaluatesOnce() throws Exception {
        EvaluatorCli.main(new String[] {"-n", "-p", "0", "-e", "2+3"});
        assertEquals(List.of("5"), lines());
    }

    @Test
    void oneLinePerInputMolecule(@TempDir Path dir) throws Exception {
        final Path smiles = dir.resolve("two.smi");
        Files.writeString(smiles, "CCO ethanol\nc1ccncc1 pyridine\n");
        EvaluatorCli.main(new String[] {"-e", "2*bondCount()+1", smiles.toString()});
        assertEquals(List.of("17.00", "23.00"), lines());
    }
}
