package beldetia.util.iterator;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * MoleculeIteratorFactory is an utility class for obtaining {@link MoleculeIterator}s from
 * different data sources.
 */
@PublicApi
public class MoleculeIteratorFactory {

    private static class MoleculeCollectionIterator implements MoleculeIterator {

        private Iterator<Molecule> it;
        private int size;
        private int index;

        MoleculeCollectionIterator(Collection<Molecule> collection) {
            // A null or empty collection leaves the iterator null, so hasNext is false and next
            // returns null.
            if (collection != null && collection.size() > 0) {
                this.it = collection.iterator();
                // The size is taken once here, so later changes to the collection are not
                // reflected in the progress estimate.
                this.size = collection.size();
                this.index = 0;
            }
        }

        @Override
        public Molecule next() {
            if (this.hasNext()) {
                index++;
                return it.next();
            }
            return null;
        }

        @Override
        public boolean hasNext() {
            return it != null ? it.hasNext() : false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public double estimateProgress() {
            if (this.hasNext()) {
                // For example, after reading 3 of 10 molecules the estimate is 0.3; it becomes 1.0
                // once no molecule is left.
                return (double) index / this.size;
            } else {
                return 1.0;
            }
        }

        @Override
        @Deprecated(forRemoval = true)
        @SubjectToRemoval( date = RemovalDate.JUL_01_2025 )
        public Throwable getThrowable() {
            return null;
        }
    }

    private static class MoleculeArrayIterator implements MoleculeIterator {

        private Molecule[] molecules;
        private int index;

        MoleculeArrayIterator(Molecule[] molecules) {
            // The array is referenced, not copied, so later changes to its elements are seen
            // during iteration.
            if (molecules != null && molecules.length > 0) {
                this.molecules = molecules;
                this.index = 0;
            }
        }

        @Override
        public Molecule next() {
            if (this.hasNext()) {
                return molecules[index++];
            }
            return null;
        }

        @Override
        public boolean hasNext() {
            return molecules != null ? index < molecules.length : false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public double estimateProgress() {
            if (molecules != null && molecules.length > 0) {
                // Reaches 1.0 exactly when all elements have been read. An empty or null array
                // reports 1.0 from the start.
                return (double) index / molecules.length;
            } else {
                return 1.0;
            }
        }

        @Override
        @Deprecated(forRemoval = true)
        @SubjectToRemoval( date = RemovalDate.JUL_01_2025 )
        public Throwable getThrowable() {
            return null;
        }
    }

    /**
     * Creates MoleculeIterator from a Collection of molecules.<br>
     * This allows MoleculeCollections and Lists to be iterated as MoleculeIterator.
     *
     * @param moleculeCollection The Collection containing the molecules
     * @return a MoleculeIterator which iterates through the molecules in the collection.
     */
    public static MoleculeIterator createMoleculeIterator(Collection<Molecule> moleculeCollection) {
        return new MoleculeCollectionIterator(moleculeCollection);
    }

    /**
     * Creates MoleculeIterator from Molecule array.<br>
     * This allows Molecule arrays to be iterated as MoleculeIterator.
     *
     * @param moleculeArray The array containing the molecules
     * @return MoleculeIterator which iterates through the molecules in the array.
     */
    public static MoleculeIterator createMoleculeIterator(Molecule[] moleculeArray) {
        return new MoleculeArrayIterator(moleculeArray);
    }

    /**
     * Method to obtain a MoleculeIterator for a specific MolImporter.
     * @param importer The MolImporter for which the iterator should be obtained
     * @return MoleculeIterator for the specified MolImporter.
     */
    public static MoleculeIterator getMoleculeIterator(MolImporter importer) {
        return importer.getMoleculeIterator();
    }

    /**
     * Method to obtain an array of MoleculeIterators for specific MolImporters.<br>
     * The iterators in the array will be in same order as importers.
     * @param importers The array of MolImporters for which the iterators should be obtained
     * @return array of MoleculeIterators for the specified array of MolImporters
     */
    public static MoleculeIterator[] getMoleculeIterators(MolImporter[] importers) {
        ArrayList<MoleculeIterator> iteratorList = new ArrayList<MoleculeIterator>();

        // Order follows the importers array. A null element throws NullPointerException.
        for (int i = 0; i < importers.length; i++) {
            MoleculeIterator iterator = importers[i].getMoleculeIterator();
            iteratorList.add(iterator);
        }

        MoleculeIterator[] moleculeIterators = new MoleculeIterator[iteratorList.size()];

        iteratorList.toArray(moleculeIterators);

        return moleculeIterators;
    }
}
