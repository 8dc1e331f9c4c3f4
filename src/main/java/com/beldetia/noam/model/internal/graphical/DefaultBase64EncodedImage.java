/*
 * Image element whose picture data is carried inline as a Base64 string. The reference id, content
 * and bounds are required, and an optional crop rectangle can be set afterwards.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Base64EncodedImage;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;

import java.util.Objects;
import java.util.Optional;

public class DefaultBase64EncodedImage implements Base64EncodedImage {

    private final String referenceId;
    private final String content;
    private final Bounds bounds;
    private Bounds crop;


    DefaultBase64EncodedImage(final String referenceId, final String content, final Bounds bounds) {
        // The three required values are checked together, so a null in any of them fails with
        // IllegalArgumentException before any field is assigned.
        if (referenceId == null || content == null || bounds == null) {
            throw new IllegalArgumentException("'referenceId', 'content' and 'bounds' are required for 'Base64EncodedImage'");
        }
        this.referenceId = referenceId;
        this.content = content;
        this.bounds = bounds;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Optional<Bounds> getCrop() {
        return Optional.ofNullable(crop);
    }

    @Override
    public void setCrop(final Bounds bounds) {
        Objects.requireNonNull(bounds);
        this.crop = bounds;
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
