/*
 * Serves a fixed, in-memory sequence of documents, one per call to nextDoc, with index acting as a
 * cursor into the documents array. Molecules are turned into documents at construction, reusing
 * the document a molecule already has or wrapping it in a new one. Because every record exists up
 * front, the source is rewindable, seeking only moves the cursor, the end is always reported as
 * reached, and the record count reported is how many records have been consumed so far.
 */
package beldetia.marvin.io;

import beldetia.common.util.MProgressMonitor;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.List;

/**
A document source extending MDocSource where the source is a Molecule or MDocument array.
*/
@PublicApi
public class ArrayMDocSource extends MDocSource {
    private int index;
    private final MDocument[] documents;

    public ArrayMDocSource(List<?> list) {
        int n = list.size();
        documents = new MDocument[n];
        if (n > 0) {
            // The type of the first element decides how every element of the list is cast.
            Object o = list.get(0);
            if (o instanceof MDocument) {
                for (int i = 0; i < n; i++) {
                    documents[i] = (MDocument) list.get(i);
                }
            } else if (o instanceof Molecule) {
                for (int i = 0; i < n; i++) {
                    Molecule mol = (Molecule) list.get(i);
                    MDocument doc = mol.getDocument();
                    if (doc == null) {
                        doc = new MDocument(mol);
                    }
                    documents[i] = doc;
                }
            }
        }
        index = 0;
    }

    public ArrayMDocSource(MDocument[] docs) {
        documents = new MDocument[docs.length];
        // Copies the array, so later changes to the caller's array do not affect this source; the
        // documents themselves are shared.
        System.arraycopy(docs, 0, documents, 0, docs.length);
        index = 0;
    }

    public ArrayMDocSource(Molecule[] mols) {
        documents = new MDocument[mols.length];
        for (int i = 0; i < documents.length; i++) {
            MDocument doc = mols[i].getDocument();
            if (doc == null) {
                doc = new MDocument(mols[i]);
            }
            documents[i] = doc;
        }
    }

    public MDocument nextDoc() {
        return index < documents.length ? documents[index++] : null;
    }

    public boolean skipRecord() {
        if (index < documents.length) {
            index++;
        }
        // Returns whether records remain after the skip: with two documents and index 0, the first
        // call moves to 1 and returns true, and the second moves to 2 and returns false.
        return index < documents.length;
    }

    public boolean isRewindable() {
        return true;
    }

    public void seekRecord(int k, MProgressMonitor pmon) {
        // k is stored as given; a k at or past the end makes nextDoc return null.
        index = k;
    }

    protected void seekVisitedRecord(int k) {
        index = k;
    }

    public boolean isEndReached() {
        return true;
    }

    public int getRecordCount() {
        return index;
    }

    public int getRecordCountMax() {
        return documents.length;
    }

    public int estimateNumRecords() {
        return documents.length;
    }

}
