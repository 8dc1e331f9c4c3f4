/*
 * Converts model coordinates to CDXML output coordinates by running each point through a fixed
 * chain of transforms, chosen once from the context. By default the chain translates to the
 * origin, inverts Y, converts to screen units, scales by the document bond length and shifts by
 * ten. Disabling translation drops the first and last of these steps.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.ToScreenTransform;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.FormatSpecifics;
import com.beldetia.noam.tools.geom.Transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class CdxmlFormatSpecifics implements FormatSpecifics {

	static final double BOND_LENGTH = 30d;
	static final double UNITS_PER_POINT = 1d;
	private final List<Transform> transforms = new ArrayList<>(4);

	CdxmlFormatSpecifics(CdxmlExporterContext context) {
		boolean disableTranslation = context.getParameters().contains(CdxmlParameter.DISABLE_TRANSLATION);
		Optional<ScaleTransform> scaleOpt = getScaleTransform(context);

		if (disableTranslation) {
			transforms.add(new YInvertTransform());
			transforms.add(new ToScreenTransform(BOND_LENGTH, UNITS_PER_POINT));
			scaleOpt.ifPresent(transforms::add);
		} else {
			transforms.add(new ToOrigoTranslate(context.getModelCollector()));
			transforms.add(new YInvertTransform());
			transforms.add(new ToScreenTransform(BOND_LENGTH, UNITS_PER_POINT));
			scaleOpt.ifPresent(transforms::add);
			transforms.add(new ShiftTransform());
		}
	}

	private Optional<ScaleTransform> getScaleTransform(CdxmlExporterContext context) {
		// Optional.of never yields an empty result, so the scale step joins every chain.
		return Optional.of(context.getDocument().getDisplayProperties().getBondDisplayProperties().getBondLength())
				.map(ScaleTransform::new);
	}

	public double getBondLength() {
		return BOND_LENGTH;
	}

	public double getUnitsPerPoint() {
		return UNITS_PER_POINT;
	}

	/**
	 * Steps apply in list order, each on the previous result; the order matters because the shift
	 * comes after scaling and so is not itself scaled.
	 */
	public Point transform(Point point) {
		Point p = point;
		for (Transform t : transforms) {
			p = t.transform(p);
		}
		return p;
	}

	private static class ShiftTransform implements Transform {
		@Override
		public Point transform(Point p) {
			return new Point(p.getX() + 10, p.getY() + 10, p.getZ());
		}
	}

	private static class YInvertTransform implements Transform {
		@Override
		public Point transform(Point p) {
			return new Point(p.getX(), -p.getY(), p.getZ());
		}
	}

	private static class ScaleTransform implements Transform {
		private final double scale;

		ScaleTransform(double bondLength) {
			// Scale is relative to 28: a bond length of 42 gives 1.5, so an X of 2 becomes 3, and
			// Z is left unscaled.
			this.scale = bondLength / 28d;
		}

		@Override
		public Point transform(Point point) {
			return new Point(scale * point.getX(), scale * point.getY(), point.getZ());
		}
	}
}
