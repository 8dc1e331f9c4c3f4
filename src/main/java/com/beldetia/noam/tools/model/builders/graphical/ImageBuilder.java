/*
 * Builds an Image from a reference id, four corner points collected into an internal
 * BoundsBuilder, and either base64 content or a URL. Base64 content takes priority whenever it is
 * non-null, and the URL and placeholder are then ignored. Otherwise a URL is required and the
 * placeholder is optional. An optional crop rectangle is applied to whichever image type is
 * created, and each failure path logs a warning and returns empty.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Base64EncodedImage;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Image;
import com.beldetia.noam.model.graphical.UrlBasedImage;

import java.util.Optional;

/**
 * Builder for {@link Image} implementations. Chooses implementation of Image:
 * <ul>
 *     <li> When the MDocument contains 'image' attribute, base64 encoded content is used.
 *     <li> If no such attribute is found, the 'url' attribute (and optional 'placeholder') is used
 *          to create the corresponding Image implementation.
 * </ul>
 *
 * @see Image
 */
public final class ImageBuilder
		extends GraphicalElementBuilder<Image>
		implements HavingPoints {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImageBuilder.class);

	/**
	 * Receives the points from addPoint. It throws on a null point and ignores any point after the
	 * fourth.
	 */
	private final BoundsBuilder boundsBuilder = new BoundsBuilder();

	private String base64Content;
	private String url;
	private String placeHolder;
	private Bounds crop;

	public ImageBuilder(GraphicalElementFactory graphicalElementFactory) {
		super(graphicalElementFactory, "image");
	}

	public void setBase64Content(String base64Content) {
		this.base64Content = base64Content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	/**
	 * A repeated call replaces the crop rather than adding to it, so the last call wins.
	 */
	public void addCrop(Bounds crop) {
		this.crop = crop;
	}

	@Override
	public void addPoint(Point point) {
		boundsBuilder.addPoint(point);
	}

	@Override
	public Optional<Image> build() {
		if (null == referenceId) {
			LOGGER.warn("Image id is missing. Skipping image creation.");
			return Optional.empty();
		}

		// Bounds are checked before the content choice, so an image with valid content but only
		// three points is still skipped.
		Optional<Bounds> boundsOpt = boundsBuilder.build();
		if (boundsOpt.isEmpty()) {
			LOGGER.warn("No bounds could be built from 'points' array, skipping Image creation.");
			return Optional.empty();
		}
		Bounds bounds = boundsOpt.get();

		/*
		* If 'image' attribute was found create Base64ContentImage,
		* otherwise create UrlBasedImage.
		* */
		return base64Content != null ?
				createBase64ContentImage(bounds) :
				createUrlBasedImage(bounds);
	}

	private Optional<Image> createBase64ContentImage(Bounds bounds) {
		LOGGER.info("'image' attribute was found, creating Base64ContentImage.");
		Base64EncodedImage image = graphicalElementFactory.createBase64EncodedImage(referenceId, bounds, base64Content);
		setCrop(image);
		return Optional.of(image);
	}

	private Optional<Image> createUrlBasedImage(Bounds bounds) {
		LOGGER.info("'image' attribute was not found, creating UrlBasedImage.");

		// The URL is required only on this path, and a base64 image never needs one.
		if (url == null) {
			LOGGER.warn("No 'url' attribute was not found, skipping Image creation.");
			return Optional.empty();
		}

		UrlBasedImage image = graphicalElementFactory.createUrlBasedImage(referenceId, bounds, url);
		if (placeHolder != null) {
			image.setPlaceHolder(placeHolder);
		}

		setCrop(image);
		return Optional.of(image);
	}

	/**
	 * A null crop leaves the image's own crop untouched.
	 */
	private void setCrop(Image image) {
		if (crop != null) {
			image.setCrop(crop);
		}
	}
}
