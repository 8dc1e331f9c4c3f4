/*
 * Extends the mol exporter settings with V3-specific ones: float precision, enhanced stereo
 * conversion and forcing REGNO onto the counts line. Its Builder extends MdlExporter.Builder, so
 * the base settings chain on the same builder and the base constructor copies them.
 */
package beldetia.marvin.io.formats.mdl;

import beldetia.formats.FormatOption;

@beldetia.formats.Format(name = "mol")
public class MdlV3Exporter extends MdlExporter {
	/**
	 * Being static and always true, this option is on for every instance, and no builder method
	 * changes it.
	 */
	@FormatOption(
			name = "V3",
			description = "V3 format forced",
			string = "V3",
			order = 1)
	private static final boolean V3_FORMAT = true;
	
	@FormatOption(
			name = "enhancedStereoConversion",
			description = "Convert to enhanced stereo based on chiral flag or assuming absolute stereo chemistry.",
			string = "%s",
			order = 2)
	private final EnhancedStereoConversion enhancedStereoConversion;
	
	@FormatOption(
			name = "isMaximumFloatPrecision",
			description = "Write floating point numbers with maximum precision.",
			string = "P",
			order = 3)
	private final boolean isMaximumFloatPrecision;
	
	@FormatOption(
			name = "forceRegno",
			description = "Write REGNO on COUNTS line even if it fits into header line.",
			string = "forceREGNO",
			order = 4)
	private final boolean forceRegno;
	
	
	/**
	 * Each constant's text is written through the "%s" option pattern, for example "ec" or "ea";
	 * NO_CONVERSION writes an empty string.
	 */
	public enum EnhancedStereoConversion {
		NO_CONVERSION(""),
		FROM_CHIRAL_FLAG("ec"),
		FROM_ABS_STEREO("ea");

		private final String string;

		private EnhancedStereoConversion(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			return this.string;
		}
	}
	
	public static abstract class Builder<T extends Builder<T>> extends MdlExporter.Builder<T> {
		private boolean isMaximumFloatPrecision = false;
		private EnhancedStereoConversion enhancedStereoConversion = EnhancedStereoConversion.NO_CONVERSION;
		private boolean forceRegno = false;

		public Builder() {
			super();
		}

		public T maximumFloatPrecision() {
			this.isMaximumFloatPrecision = true;
			return self();
		}

		public T enhancedStereoConversion(EnhancedStereoConversion ec) {
			this.enhancedStereoConversion = ec;
			return self();
		}

		/**
		 * Unlike the other setters, this one takes a boolean, so it can also switch the option off
		 * again.
		 */
		public T forceRegno(boolean forceRegno) {
			this.forceRegno = forceRegno;
			return self();
		}

		public MdlV3Exporter build() {
			return new MdlV3Exporter(this);
		}
	}

	private static class SelfBuilder extends Builder<SelfBuilder> {

		@Override
		public SelfBuilder self() {
			return this;
		}
	}

	public MdlV3Exporter() {
		this(builder());
	}

	/**
	 * This static method hides MdlExporter.builder(), so calling it through this class yields a V3
	 * builder whose build() returns MdlV3Exporter.
	 */
	public static Builder<?> builder() {
		return new SelfBuilder();
	}

	/**
	 * super(builder) copies the base settings, such as format and bond length scale, from the same
	 * builder.
	 */
	protected MdlV3Exporter(Builder<?> builder) {
		super(builder);
		isMaximumFloatPrecision = builder.isMaximumFloatPrecision;
		enhancedStereoConversion = builder.enhancedStereoConversion;
		forceRegno = builder.forceRegno;
	}	

	public boolean isMaximumFloatPrecision() {
		return isMaximumFloatPrecision;
	}

	public EnhancedStereoConversion getEnhancedStereoConversion() {
		return enhancedStereoConversion;
	}

	public boolean isForceRegno() {
		return forceRegno;
	}
}
