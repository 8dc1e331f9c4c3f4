/*
 * Builds a Path from a reference id and the points collected in the inherited point list. A
 * missing id or fewer than two points logs a warning and gives an empty result. Otherwise the
 * factory creates the path, the smoothing flag is copied onto it and any stroke settings that were
 * set are applied.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Path;

import java.util.Optional;

/**
 * Builder for {@link com.beldetia.noam.model.graphical.Path}.
 */
public final class PathBuilder extends PointListBasedBuilder<Path> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PathBuilder.class);
    /**
     * Defaults to false, so the path stays unsmoothed unless setSmoothened(true) is called before
     * build.
     */
    private boolean smoothened;

    public PathBuilder(final GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "path");
    }

    public void setSmoothened(final boolean smoothened) {
        this.smoothened = smoothened;
    }

    @Override
    public Optional<Path> build() {
        if (null == referenceId) {
            LOGGER.warn("Line id is missing. Skipping line creation.");
            return Optional.empty();
        }

        // Two points are the minimum for one segment; for example, a single added point logs the
        // count 1 and yields an empty Optional.
        if (points.size() < 2) {
            LOGGER.warn("The number of the points of the polyline / path is less than 2 ({}). " +
                    "No polyline / path is built", points.size());
            return Optional.empty();
        }

        final Path path = graphicalElementFactory.createPath(referenceId, points);
        path.setSmoothened(smoothened);
        addStrokeTo(path);
        return Optional.of(path);
    }
}
