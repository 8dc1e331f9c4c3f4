/*
 * Adds to a query fingerprint the bits implied by recursive SMARTS ($(...)) in the query
 * expressions of its atoms. addRecursiveFp walks the expression tree of each atom. AND nodes
 * recurse into every child, and OR nodes contribute only when all their alternatives are
 * recursive. Each recursive SMARTS string is imported in query mode, fingerprinted through
 * ScreenMol.fingerprint at the same byte length, and ORed into the caller's array. ScreenMol calls
 * back into this class, so nested recursive SMARTS take the same route.
 */
package beldetia.sss.screen;

import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.marvin.modules.smarts.SimpleNode;
import beldetia.marvin.modules.smarts.SmartsAtomTreeParserTreeConstants;
import beldetia.sss.screen.fpgenerators.GeneratorUtil;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import com.beldetia.search.screen.util.BinaryDataUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

public class RecursiveSmartsGenerator {
    private static final System.Logger LOGGER = System.getLogger(RecursiveSmartsGenerator.class.getName());

    /**
     * Passed on to ScreenMol.fingerprint for each recursive SMARTS; the constructor takes ones
     * before edges, the reverse of that method's parameter order.
     */
    private final int numberOfOnes;
    private final int numberOfEdges;


    public RecursiveSmartsGenerator(int numberOfOnes, int numberOfEdges) {
        this.numberOfOnes = numberOfOnes;
        this.numberOfEdges = numberOfEdges;
    }

    public final void addRecursiveFp(MoleculeGraph cg, byte[] fp) {
        // Any graph that is not a Molecule leaves fp unchanged.
        if (!(cg instanceof Molecule)) {
            return;
        }
        Molecule cgMol = (Molecule) cg;
        for (int i = 0; i < cgMol.getAtomCount(); i++) {
            SimpleNode node = GeneratorUtil.getRecursiveSmartsNode(cgMol.getAtom(i));
            if (node != null) {
                addRecursiveFpFromExpression(node, fp);
            }
        }
    }

    // The overall result will be stored in fp 
    private void addRecursiveFpFromExpression(SimpleNode node, byte[] fp) {
        switch (node.getId()) {
        case SmartsAtomTreeParserTreeConstants.JJTAND: // &
            for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                addRecursiveFpFromExpression((SimpleNode) node.jjtGetChild(i), fp);
            }
            break;
        case SmartsAtomTreeParserTreeConstants.JJTOR: // ,
            addRecursiveFpFromOrExpr(node, fp);
            break;
        case SmartsAtomTreeParserTreeConstants.JJTRECURSIVE: // $(...)
            byte[] recFp = getFpFromRecursiveSmarts(node.getValue(), fp.length);
            BinaryDataUtil.or(fp, recFp);
            break;
        default:
            // bit atom primitive -> ignore
        }
    }

    private void addRecursiveFpFromOrExpr(SimpleNode node, byte[] fp) {
        // if any subexpr is not recursive smarts, we can ignore all of them
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            SimpleNode child = (SimpleNode) node.jjtGetChild(i);
            if (child.getId() != SmartsAtomTreeParserTreeConstants.JJTRECURSIVE) {
                return;
            }
        }
        // finding common bits
        byte[] childFp = new byte[fp.length];
        Arrays.fill(childFp, (byte) -1);
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            SimpleNode child = (SimpleNode) node.jjtGetChild(i);
            byte[] recFp = getFpFromRecursiveSmarts(child.getValue(), fp.length);
            BinaryDataUtil.and(childFp, recFp);
        }
        // putting common bits to fp
        BinaryDataUtil.or(fp, childFp);
    }

    private byte[] getFpFromRecursiveSmarts(String recursiveSmarts, int length) {
        byte[] ret;
        Molecule mol = importMol(recursiveSmarts);
        if (mol != null) {
            ret = ScreenMol.fingerprint(mol, length, this.numberOfEdges, this.numberOfOnes, true);
        } else {
            // A string that fails to import yields an all-zero array, so ORing it adds nothing,
            // while inside an OR it empties the intersection of common bits.
            ret = new byte[length];
        }
        return ret;
    }

    private Molecule importMol(String molString) {
        Molecule mol = null;
        try(MolInputStream mis = new MolInputStream(new ByteArrayInputStream(molString.getBytes()));
             MolImporter mi = new MolImporter(mis)){
            // Query mode is set before read so that the string is read as a query.
            mi.setQueryMode(true);
            mol = mi.read();
        } catch (IOException ex) {
            ex.printStackTrace();
            LOGGER.log(System.Logger.Level.TRACE, "THROW", ex);
        }
        return mol;
    }
    
}
