/*
 * Base for steps that modify a transformable Markush; two transformers count as equal whenever
 * their hash codes match.
 */
package beldetia.sss.screen.markush;

public abstract class MarkushTransformer {

    @Override
    public abstract int hashCode();

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MarkushTransformer) {
            return obj.hashCode() == hashCode();
        }
        return false;
    }

    public abstract Markush transform(TransformableMarkush markush);

}
