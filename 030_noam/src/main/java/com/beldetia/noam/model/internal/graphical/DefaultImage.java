/*
 * Holds an image's reference id, provider, bounds and optional placeholder, all set at
 * construction, plus a crop that can be set later. Provider and bounds are required. Placeholder
 * and crop are kept internally as possibly-null fields and surfaced as Optionals, and accept
 * passes the image itself to the visitor.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.Image;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.utility.Bounds;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

public class DefaultImage implements Image {

    private final String referenceId;

    private static final Pattern IMAGE_DATA_URI_PATTERN;

    static {
        String p = "^data:image/(apng|avif|gif|jpeg|png|svg|webp|bmp|ico|tiff);base64,";
        IMAGE_DATA_URI_PATTERN = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
    }

    private final String provider;

    private final Rectangle bounds;

    private Bounds crop;

    private String placeHolder;

    /**
     * Package-private, so instances are created from within this package. A null provider or
     * bounds throws NullPointerException, while referenceId is stored without a check.
     */
    DefaultImage(final String referenceId, final String provider, final Rectangle bounds) {
        this.referenceId = referenceId;
        Objects.requireNonNull(provider);
        Objects.requireNonNull(bounds);
        this.provider = provider;
        this.bounds = bounds;
    }

    /**
     * Applies the same checks as the three-argument constructor. Placeholder may be null, in which
     * case getPlaceHolder returns an empty Optional.
     */
    DefaultImage(final String referenceId, final String provider, final String placeHolder, final Rectangle bounds) {
        this.referenceId = referenceId;
        Objects.requireNonNull(provider);
        Objects.requireNonNull(bounds);
        this.provider = provider;
        this.placeHolder = placeHolder;
        this.bounds = bounds;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public Optional<String> getPlaceHolder() {
        return Optional.ofNullable(placeHolder);
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public Optional<Bounds> getCrop() {
        return Optional.ofNullable(crop);
    }

    /**
     * Once set, the crop cannot be cleared: a null argument throws NullPointerException and leaves
     * the previous crop in place.
     */
    @Override
    public void setCrop(Bounds bounds) {
        Objects.requireNonNull(bounds);
        crop = bounds;
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
