/*
 * Starts a local service once for the class and writes a services configuration naming three
 * functions into a shared temporary directory. It then checks that Chemical Terms expressions
 * calling those functions return the service's answers, both through the command-line evaluator
 * and through a compiled expression. The configuration path reaches the evaluator either as a
 * system property, set and cleared around each CLI run, or through the evaluator builder.
 */
package beldetia.marvin.services;

import beldetia.formats.MolImporter;
import beldetia.jep.ChemExpression;
import beldetia.jep.EvaluatorCli;
import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.context.MolContext;
import beldetia.marvin.services.httpservice.HTTPServiceDescriptor;
import beldetia.marvin.services.stub.ServiceStub;
import beldetia.marvin.services.xmlrpcservice.XMLRPCServiceDescriptor;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Chemical Terms service functions, loaded from a services configuration that points at the
 * stand-in service on free loopback ports.
 */
class ServiceFunctionsTest {

    /** A molecule argument; its expression is not evaluated by the handlers. */
    public static class MoleculeArgument extends ServiceArgument<Molecule> implements DynamicArgument {
        /**
         * The body is empty, so the expression "x" given in the configuration is dropped.
         */
        @Override
        public void setExpression(String expression) {
        }
    }

    @TempDir
    static Path dir;
    private static ServiceStub stub;
    private static Path services;

    @BeforeAll
    static void startStubAndWriteConfiguration() throws IOException {
        // The ports written into the configuration are read back from the started service, so they
        // match whatever ports it bound.
        stub = ServiceStub.start(0, 0);
        final String http = HTTPServiceDescriptor.class.getName();
        final String xmlrpc = XMLRPCServiceDescriptor.class.getName();
        services = dir.resolve("services.xml");
        // httpLength and molLength both target /length over HTTP, and rpcCount calls stub.count
        // over XML-RPC with two string arguments. molLength's Molecule argument uses
        // MoleculeArgument through Evaluate, which lets the evaluation context supply it.
        Files.writeString(services, "<ServiceConfiguration>"
                + "<Service descriptor='" + http + "' name='httpLength' url='http://localhost:" + stub.getHttpPort() + "/length'>"
                + "  <Argument class='java.lang.String' name='text'/>"
                + "</Service>"
                + "<Service descriptor='" + xmlrpc + "' name='rpcCount' url='http://localhost:" + stub.getXmlRpcPort()
                + "/' method='stub.count'>"
                + "  <Argument class='java.lang.String' name='text'/><Argument class='java.lang.String' name='part'/>"
                + "</Service>"
                + "<Service descriptor='" + http + "' name='molLength' url='http://localhost:" + stub.getHttpPort() + "/length'>"
                + "  <Argument class='beldetia.struc.Molecule' name='mol'>"
                + "    <Evaluate class='" + MoleculeArgument.class.getName() + "' expression='x'/>"
                + "  </Argument>"
                + "</Service>"
                + "</ServiceConfiguration>");
    }

    @AfterAll
    static void stopStub() {
        // Closing the service frees its ports once every test has run.
        stub.close();
    }

    @Test
    void evaluatePrintsTheServiceResultForEachMolecule() throws Exception {
        final Path smiles = dir.resolve("two.smi");
        Files.writeString(smiles, "CCO\nCC(=O)OC\n");
        // CCO has 3 characters and CC(=O)OC has 8, and one output line is printed per input
        // molecule.
        assertEquals(List.of("3", "8"), evaluate("httpLength(molString('smiles'))", smiles));
        // 'C' occurs twice in CCO and three times in CC(=O)OC.
        assertEquals(List.of("2", "3"), evaluate("rpcCount(molString('smiles'), 'C')", smiles));
    }

    private static List<String> evaluate(String expression, Path input) throws Exception {
        // Output is caught by swapping System.out, and the services path goes in as a system
        // property. Both are restored in finally, even when main throws.
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setProperty("beldetia.jep.services", services.toString());
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            EvaluatorCli.main(new String[] {"-e", expression, input.toString()});
        } finally {
            System.setOut(stdout);
            System.clearProperty("beldetia.jep.services");
        }
        // Each printed line becomes one list entry, in input order.
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void theContextMoleculeFillsAMissingFirstMoleculeArgument() throws Exception {
        final Molecule mol = MolImporter.importMol("CCO");
        // molLength() is called with no arguments, so the MolContext molecule fills its missing
        // first molecule argument, and the answer is the length of that molecule's string form.
        final ChemExpression<MolContext> exp = ImmutableEvaluator.create()
                .withServicesConfigurationPath(services.toString())
                .compile("molLength()", MolContext.class);
        // the HTTP handler sends the molecule as its string form
        assertEquals(String.valueOf(mol.toString().length()), exp.evaluate(new MolContext(mol)));

        // rpcCount declares two string arguments and neither is a molecule argument, so the
        // context does not fill the missing one and evaluation fails with a wrong-count message.
        final JepException e = assertThrows(JepException.class, () -> ImmutableEvaluator.create()
                .withServicesConfigurationPath(services.toString())
                .compile("rpcCount('CCO')", MolContext.class).evaluate(new MolContext(mol)));
        assertTrue(e.getMessage().contains("Wrong number of arguments"), e.getMessage());
    }
}
