/*
 * Chains several Markush transformers into one that applies them in order to the same markush and
 * returns it. Members sit in an array that is not changed after construction; append builds a new
 * instance instead. The hash is the product of the member hashes, while equality compares the
 * member arrays in order. containsTransformation also searches nested chains.
 */
package beldetia.sss.screen.markush;

import java.util.Arrays;
import java.util.Iterator;

public class ConcatenatedMarkushTransformer extends MarkushTransformer implements Iterable<MarkushTransformer> {

    private final MarkushTransformer[] trans;
    /**
     * Product of the member hash codes, computed once and independent of order: members with
     * hashes 3 and 5 give 15 either way, and int overflow wraps.
     */
    private int hash;

    ConcatenatedMarkushTransformer(MarkushTransformer[] trans) {
        this.trans = trans;
        initHash();
    }

    /**
     * A concatenated argument is flattened one level into its members; any other transformer
     * becomes a one-element chain.
     */
    ConcatenatedMarkushTransformer(MarkushTransformer mt) {
        if (mt instanceof ConcatenatedMarkushTransformer cc) {
            trans = new MarkushTransformer[cc.getMemberCount()];
            int i = 0;
            for (MarkushTransformer mtMember : cc) {
                trans[i++] = mtMember;
            }
        } else {
            trans = new MarkushTransformer[1];
            trans[0] = mt;
        }

        initHash();
    }

    private void initHash() {
        hash = 1;

        for (MarkushTransformer mt : trans) {
            hash *= mt.hashCode();
        }
    }

    public int getMemberCount() {
        return trans.length;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        ConcatenatedMarkushTransformer other = (ConcatenatedMarkushTransformer) obj;

        return Arrays.deepEquals(trans, other.trans);
    }

    /**
     * Leaves this chain unchanged; for example, appending C to a chain of A, B returns a new chain
     * A, B, C.
     */
    public ConcatenatedMarkushTransformer append(MarkushTransformer mt) {
        MarkushTransformer[] ret = new MarkushTransformer[trans.length + 1];
        System.arraycopy(trans, 0, ret, 0, trans.length);
        ret[trans.length] = mt;

        return new ConcatenatedMarkushTransformer(ret);
    }

    /**
     * A concatenated argument counts as contained only if each of its members is. Otherwise a
     * member must equal it, or a nested chain must contain it.
     */
    public boolean containsTransformation(MarkushTransformer mt) {
        if (mt instanceof ConcatenatedMarkushTransformer cc) {
            for (MarkushTransformer mtMember : cc) {
                if (!containsTransformation(mtMember)) {
                    return false;
                }
            }
            return true;
        }
        for (MarkushTransformer mtMy : trans) {
            if (mtMy.equals(mt)) return true;

            if (mtMy instanceof ConcatenatedMarkushTransformer) {
                if (((ConcatenatedMarkushTransformer) mtMy).containsTransformation(mt)) return true;
            }
        }
        return false;
    }

    /**
     * Each member mutates the same markush in array order; their return values are ignored.
     */
    @Override
    public Markush transform(TransformableMarkush markush) {
        for (MarkushTransformer mt : trans) {
            mt.transform(markush);
        }
        return markush;
    }

    @Override
    public Iterator<MarkushTransformer> iterator() {
        return new Iterator<>() {
            // Starts before the first member, so calling next on an exhausted iterator throws
            // ArrayIndexOutOfBoundsException.
            private int curr = -1;

            @Override
            public boolean hasNext() {
                return curr < trans.length - 1;
            }

            @Override
            public MarkushTransformer next() {
                return trans[++curr];
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }

}
