package beldetia.marvin.util;

import beldetia.common.util.IntRange;
import beldetia.core.spi.CleanerIface;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.util.MolFilter;
import beldetia.util.iterator.MoleculeIterator;
import beldetia.util.iterator.MoleculeIteratorFactory;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Utility class to transform an iterator of molecules into one or more concatenated MoleculeGraph-s.<br>
 * Example usage:<br>
 * <pre><code>
 *        MolFragLoader m = new MolFragLoader() ;
 *        m.setImporter(importer);
 *        m.setFilter(a filter to select relevant molecules);
 *        Molecule fused1 = m.loadFrags();
 *        Molecule fused2 = new Molecule();
 *        m.loadFrags(fused2, true);
 *        RgMolecule rgroupGraph = new RgMolecule();
 *        m.loadRgroupMembers(rgroupGraph, 1); // 1 is the Rgroup index
 *        m.arrangeRgroupMembers(rgroupGraph);
 * </code></pre>
 *
 */
public class MolFragLoader {

    private MoleculeIterator iterator = null;
    /**
     * Only the iterator positions listed by the range are read, and each value is one past the
     * 0-based index of the molecule it selects; when null, every molecule is read in turn.
     */
    private IntRange range = null;
    private MolFilter filter = null;

    /**
     * Filter to select molecules with exactly one attachment point specified with an R1.
     */
    public final static MolFilter FILTER_ONE_ATTACHMENT = new RgroupAttachmentCountFilter(1);
    /**
     * Filter to select molecules with exactly two attachment points specified with an R1, R2.
     */
    public final static MolFilter FILTER_TWO_ATTACHMENTS = new RgroupAttachmentCountFilter(2);

    /**
     * Accepts a molecule only when its attachment count is exactly the given number; more or fewer
     * are both rejected.
     */
    public static class RgroupAttachmentCountFilter implements MolFilter {

        private int attachmentCount = 0;

        public RgroupAttachmentCountFilter(int attachmentCount) {
            this.attachmentCount = attachmentCount;
        }

        @Override
        public boolean accept(Molecule mol) {
            return MolImportUtil.countAttachments(mol) == attachmentCount;
        }
    }

    /**
     * Reads from the shared iterator, so each load call continues from wherever the previous one
     * left it.
     */
    class MolIterator {

        private int molIndex = 0; // MoleculeIterator molIdx is 0 based

        /**
         * Returns the next molecule that passes the range and the filter, or null once either the
         * range or the source is used up.
         */
        Molecule next() {
            Molecule mol = null;
            int count = 1;
            do {
                if (range != null) {
                    if (range.hasNext()) {
                        int next = range.next();
                        // The iterator is advanced by the gap between range values, and only the
                        // last molecule read is kept. For example, range values 3 then 5 give
                        // counts 3 and 2, returning the molecules at indices 2 and 4.
                        count = next - molIndex;
                        molIndex = next;
                    } else {
                        return null;
                    }
                }
                // With no range, count stays 1, so each pass reads exactly one molecule.
                for (int i = 0; i < count; i++) {
                    if (iterator.hasNext()) {
                        try {
                            mol = iterator.next();
                        } catch (NoSuchElementException ex) {
                            mol = null;
                        }
                    } else {
                        return null;
                    }
                }
                // A null here comes from a failed read, from the source yielding null, or from a
                // range value not above the previous one, which reads nothing. The call retries
                // with the next position instead of ending the iteration.
                if (mol == null) {
                    return next();
                }
                // The filter sees, and the caller receives, the root structure rather than the
                // R-group wrapper.
                if (mol instanceof RgMolecule) {
                    mol = ((RgMolecule) mol).getRoot();
                }
            } while (filter != null && !filter.accept(mol));
            return mol;
        }
    }

    public MolFragLoader() { }

    public MolFragLoader(MolImporter importer) {
        this(MoleculeIteratorFactory.getMoleculeIterator(importer));
    }

    public MolFragLoader(MoleculeIterator iterator) {
        setIterator(iterator);
    }

    public void setImporter(MolImporter importer) {
        setIterator(MoleculeIteratorFactory.getMoleculeIterator(importer));
    }

    public void setIterator(MoleculeIterator iterator) {
        this.iterator = iterator;
    }

    public void setRange(IntRange range) {
        this.range = range;
    }

    public void setFilter(MolFilter filter) {
        this.filter = filter;
    }

    /**
     * Load all non-rejected fragments into a new molecule graph and arrange them in 2D space.
     * @return  a newly created molecule graph with the fragment molecules attached one-by-one.
     */
    public Molecule loadFrags() {
        return loadFrags(true);
    }

    /**
     * Load all non-rejected fragments into a new molecule graph, arranging when it's needed <em>and</em> when it is requested.
     * @param arrangeGrids  true if the new fragments should be arranged in 2D space.
     * @return  a newly created molecule graph with the fragment molecules attached one-by-one.
     */
    public Molecule loadFrags(boolean arrangeGrids) {
        Molecule mol = new Molecule();
        loadFrags(mol, -1, arrangeGrids);
        return mol;
    }

    /**
     * Add all non-rejected fragments into an existing or empty molecule graph, arranging them in 2D space when requested.
     * @param mol  the molecule graph where the new fragments should be added.
     * @param arrangeGrids  true if the new fragments <em>and</em> the original molecule structure should be arranged in 2D space.
     */
    public void loadFrags(MoleculeGraph mol, boolean arrangeGrids) {
        // The target's own dimension is used, so fragments are cleaned to match it; the
        // boolean-only overload passes -1 instead.
        loadFrags(mol, mol.getDim(), arrangeGrids);
    }

    /**
     * Add all non-rejected fragments into an existing or empty molecule graph assigning a given dimensionality.
     * @param mol  the molecule graph where the new fragments should be added.
     * @param dim -1 to take the dimension of the first fragment, otherwise the dimension all parts are cleaned to
     * @param arrangeGrids  true if the new fragments <em>and</em> the original molecule structure should be arranged in 2D space.
     */
    public void loadFrags(MoleculeGraph mol, int dim, boolean arrangeGrids) {
        MolIterator molIterator = new MolIterator();
        Molecule frag = null;
        if (arrangeGrids) {

            ArrayList<MoleculeGraph> fragList = new ArrayList<MoleculeGraph>();
            // An existing structure goes first so it takes part in the arrangement. It is excluded
            // from fusing below by starting that loop at 1.
            if (!mol.isEmpty()) {
                fragList.add(mol);
            }
            while ((frag = molIterator.next()) != null) {
                // With -1, the first fragment read fixes the dimension for the target and for all
                // later fragments.
                if (dim == -1) {
                    dim = frag.getDim();
                }
                cleanIfNeeded(frag, dim);
                fragList.add(frag);
            }
            // The target is cleaned only after the loop, because the dimension may not be known
            // until the first fragment is read.
            if (dim != -1) {
                cleanIfNeeded(mol, dim);
            }
            MoleculeGraph[] frags = new MoleculeGraph[fragList.size()];
            fragList.toArray(frags);

            // Zero-dimensional structures carry no coordinates to arrange.
            if (dim != 0) {
                CleanUtil.arrangeMolecules(frags, 2, -1);
            }

            // The start index has to match the list built above: index 0 is the target itself
            // whenever it was not empty.
            for (int i = mol.isEmpty() ? 0 : 1; i < frags.length; i++) {
                mol.fuse(frags[i]);
            }

        } else {
            // With -1, the target waits until the first fragment fixes the dimension.
            if (dim != -1) {  // no need to clean anything else
                cleanIfNeeded(mol, dim);
            }
            while ((frag = molIterator.next()) != null) {
                if (dim == -1) {
                    dim = frag.getDim();
                    cleanIfNeeded(mol, dim);
                }
                cleanIfNeeded(frag, dim);
                mol.fuse(frag);
            }
        }
    }

    /**
     * Load all non-rejected fragments as R-group members of the specified index.
     * @param mol  the rgroup molecule graph where the new group members should be added.
     * @param rgroupID  the Rgroup index.
     */
    public void loadRgroupMembers(RgMolecule mol, int rgroupID) {
        MolIterator molIterator = new MolIterator();
        Molecule frag = null;
        // Members are brought to the dimension of the R-group molecule they join.
        int dim = mol.getDim();
        while ((frag = molIterator.next()) != null) {
            cleanIfNeeded(frag, dim);
            mol.addRgroup(rgroupID, frag);
        }
    }

    /**
     * Arrange all sub-components of the rgroup molecule graph in 2D space, with a compact layout.
     * @param mol  the rgroup molecule graph where the new group members have been added.
     */
    public void arrangeRgroupMembers(RgMolecule mol) {
        CleanUtil.arrangeComponents(mol);
    }

    /**
     * Nothing changes when the dimensions already match. A target of 0 only resets the dimension
     * flag instead of computing coordinates.
     */
    private static void cleanIfNeeded(MoleculeGraph m, int dim) {
        if (dim != m.getDim()) {
            if (dim != 0) {
                CleanerIface.instanceOrThrow().clean(m, dim, null);
            } else {
                m.setDim(0);
            }
        }
    }

}
