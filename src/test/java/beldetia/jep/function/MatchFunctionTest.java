package beldetia.jep.function;

import beldetia.formats.MolImporter;
import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.context.MolContext;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The match functions of the builtin evaluator.xml and of a {@code Match} configuration element.
 */
class MatchFunctionTest {

    private static Object eval(ImmutableEvaluator evaluator, String expression, String smiles) throws Exception {
        return evaluator.compile(expression, MolContext.class).evaluate(new MolContext(MolImporter.importMol(smiles)));
    }

    private static Object eval(String expression, String smiles) throws Exception {
        return eval(ImmutableEvaluator.create(), expression, smiles);
    }

    @Test
    void substructureOfTheMoleculeOfTheContext() throws Exception {
        assertEquals(1.0, eval("match(\"c1ccccc1\")", "CC1=CC=CC=C1"));
        assertEquals(0.0, eval("match(\"c1ccccc1\")", "c1ccncc1"));
        assertEquals(2.0, eval("disjointMatchCount(\"c1ccccc1\")", "c1ccccc1Cc1ccccc1"));
        assertEquals(2.0, eval("matchFirst([\"C=O\", \"c1ccccc1\"])", "Cc1ccccc1"));
    }

    @Test
    void aromaticQueryAtomsNeedAromaticTargetAtoms() throws Exception {
        assertEquals(0.0, eval("match(\"c1ccccc1\")", "C1CCCCC1"));
        assertEquals(1.0, eval("match(\"c1ccccc1\")", "CC1=CC=CC=C1"));
        assertEquals(0.0, eval("matchCount(\"cc\")", "CC"));
    }

    @Test
    void matchParamsOfTheConfiguration() throws Exception {
        final ImmutableEvaluator full = ImmutableEvaluator.create(
                "<Evaluator><Match ID=\"same\"><Param Name=\"subgraphSearch\" Value=\"false\"/></Match></Evaluator>");
        assertEquals(0.0, eval(full, "same(\"c1ccccc1\")", "Cc1ccccc1"));
        assertEquals(1.0, eval(full, "same(\"c1ccccc1\")", "C1=CC=CC=C1"));
        final JepException e = assertThrows(JepException.class, () -> ImmutableEvaluator.create(
                "<Evaluator><Match ID=\"m\" Type=\"ALL\"/></Evaluator>").compile("m('C')"));
        assertTrue(e.getMessage().contains("Cannot create match function m"), e.getMessage());
    }

    @Test
    void noQuery() {
        final JepException e = assertThrows(JepException.class, () -> eval("match()", "CCO"));
        assertTrue(e.getMessage().contains("No query specified for match function."), e.getMessage());
    }
}
