/*
 * Builds Markush objects that cache derived forms and their transformed variants. The create
 * factories check or convert the molecule and return a root, which is aromatized on construction.
 * Asking a root or any transformed node for a transformation yields a TransformedMarkush that
 * applies the full transformer chain to a clone of the root molecule. Every result is cached in
 * the root's map, keyed by that chain.
 */
package beldetia.sss.screen.markush;

import beldetia.enumeration.homology.HomologyConversionUtil;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.enumeration.supergraph.MarkushAromata;
import beldetia.enumeration.supergraph.Supergraph;
import beldetia.enumeration.supergraph.SupergraphException;
import beldetia.markush.graph.UnsupportedMarkushException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

import java.util.HashMap;
import java.util.Map;

public abstract class MarkushImpl implements TransformableMarkush {

    private final Molecule markush;
    private Supergraph supergraph;
    private RgMolecule rgm;

    private MarkushImpl(Molecule markush) {
        this.markush = markush;
    }

    @Override
    public Molecule getMolecule() {
        return markush;
    }

    /**
     * Built once: an RgMolecule input is used directly, and any other molecule becomes the root of
     * a new RgMolecule.
     */
    @Override
    public RgMolecule getRgMolecule() {
        if (rgm == null) {
            if (markush instanceof RgMolecule) {
                rgm = (RgMolecule) markush;
            } else {
                rgm = new RgMolecule();
                rgm.setRoot(markush);
            }
        }
        return rgm;
    }

    @Override
    public Supergraph getSupergraph() throws SupergraphException {
        if (supergraph == null) {
            supergraph = new Supergraph(markush);
        }
        return supergraph;
    }

    @Override
    public MoleculeGraph getGraphUnion() {
        return getRgMolecule().getGraphUnion();
    }

    /**
     * Only the supergraph is dropped; the RgMolecule stays cached, and the next getSupergraph
     * rebuilds the supergraph from the molecule.
     */
    @Override
    public void cleanCachedRepresentations() {
        supergraph = null;
    }

    void calcAromProp() {
        new MarkushAromata().aromatize(markush);
    }

    private static class MarkushRoot extends MarkushImpl {

        /**
         * Single cache for all transformations from this root, including chains built by
         * transformed nodes, so equal transformer chains share one TransformedMarkush.
         */
        private final Map<MarkushTransformer, TransformableMarkush> transformed = new HashMap<>();

        MarkushRoot(Molecule markush) {
            super(markush);
            calcAromProp();
        }

        @Override
        public TransformableMarkush getTransformedMarkush(MarkushTransformer mt) {
            TransformableMarkush tm = transformed.get(mt);
            if (tm == null) {
                tm = new TransformedMarkush(this, mt);
                transformed.put(mt, tm);
            }
            return tm;
        }

        private TransformableMarkush get(MarkushTransformer mt) {
            return transformed.get(mt);
        }

        private void put(MarkushTransformer mt, TransformableMarkush tm) {
            transformed.put(mt, tm);
        }

    }

    private static class TransformedMarkush extends MarkushImpl {

        private final MarkushRoot rootMarkush;
        private final MarkushTransformer myTransformation;

        /**
         * Fields are set before transform receives this object, and aromaticity is computed
         * afterwards so that it reflects the transformed molecule.
         */
        TransformedMarkush(MarkushRoot root, MarkushTransformer myTransformation) {
            super(root.getMolecule().clone());
            this.myTransformation = myTransformation;
            rootMarkush = root;
            myTransformation.transform(this);
            calcAromProp();
        }

        /**
         * The key is this node's transformation with mt appended, looked up in the root's map. A
         * new node therefore replays the whole chain on a fresh clone of the root molecule, not on
         * this node's molecule.
         */
        @Override
        public TransformableMarkush getTransformedMarkush(MarkushTransformer mt) {
            ConcatenatedMarkushTransformer c;
            if (myTransformation instanceof ConcatenatedMarkushTransformer) {
                c = (ConcatenatedMarkushTransformer) myTransformation;
            } else {
                c = new ConcatenatedMarkushTransformer(myTransformation);
            }
            ConcatenatedMarkushTransformer cnew = c.append(mt);
            TransformableMarkush tm = rootMarkush.get(cnew);
            if (tm == null) {
                tm = new TransformedMarkush(rootMarkush, cnew);
                rootMarkush.put(cnew, tm);
            }
            return tm;
        }

    }

    /**
     * Throws UnsupportedMarkushException at the first limitation that
     * MarkushScreenLimitationsChecker finds.
     */
    public static TransformableMarkush create(Molecule m) throws UnsupportedMarkushException {
        MarkushScreenLimitationsChecker.checkMarkush(m);
        return createWithoutCheck(m);
    }

    /**
     * When a convertible homology group is present, the converted molecule becomes the root;
     * otherwise the input does.
     */
    public static TransformableMarkush createWithoutCheck(Molecule m) {
        if (hasConvertibleHomology(m)) {
            HomologyConversionUtil hcu = new HomologyConversionUtil(m);
            Molecule convertedMol = hcu.getConvertedMol();
            return new MarkushRoot(convertedMol);
        } else {
            return new MarkushRoot(m);
        }
    }

    /**
     * Stops at the first atom that is a homology group whose alias HomologyUtil accepts as
     * convertible.
     */
    private static boolean hasConvertibleHomology(Molecule mol) {
        for (int i = 0; i < mol.getGraphUnion().getAtomCount(); i++) {
            MolAtom atom = mol.getAtom(i);
            // 136 is the pseudo atom number of homology groups
            if (atom.getAtno() == 136 && HomologyUtil.isConvertibleHomology(atom.getAliasstr())) {
                return true;
            }
        }
        return false;
    }

}
