/*
 * Image element that refers to its picture by URL. The reference id, URL and bounds are required,
 * while an optional crop rectangle and an optional placeholder string are set after construction.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.UrlBasedImage;

import java.util.Objects;
import java.util.Optional;

public class DefaultUrlBasedImage implements UrlBasedImage {

    private final String referenceId;
    private final String url;
    private final Bounds bounds;
    private Bounds crop;
    private String placeHolder;


    DefaultUrlBasedImage(final String referenceId, final String url, final Bounds bounds) {
        // A null in any required value fails with IllegalArgumentException before any field is
        // assigned.
        if (referenceId == null || url == null || bounds == null) {
            throw new IllegalArgumentException("'referenceId', 'url' and 'bounds' are required for 'UrlBasedImage'");
        }
        this.referenceId = referenceId;
        this.url = url;
        this.bounds = bounds;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setPlaceHolder(final String placeHolder) {
        // Null is refused with IllegalArgumentException, so once a placeholder is set it can be
        // changed but not cleared; getPlaceHolder is empty only until the first call.
        if (placeHolder == null) {
            throw new IllegalArgumentException("null cannot be set for 'placeHolder' for 'DefaultUrlBasedImage'");
        }
        this.placeHolder = placeHolder;
    }

    @Override
    public Optional<String> getPlaceHolder() {
        return Optional.ofNullable(placeHolder);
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
    public Optional<Bounds> getCrop() {
        return Optional.ofNullable(crop);
    }

    @Override
    public void setCrop(final Bounds bounds) {
        // A null crop throws NullPointerException here, a different exception type from the one
        // setPlaceHolder uses for the same case; as a result, a crop can be replaced but not
        // removed.
        Objects.requireNonNull(bounds);
        this.crop = bounds;
    }

    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
