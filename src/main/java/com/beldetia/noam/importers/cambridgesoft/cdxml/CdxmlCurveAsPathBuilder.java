package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.PathBuilder;

/**
 * An open CDXML curve whose segments are all straight, built as a path through its anchor points.
 */
class CdxmlCurveAsPathBuilder extends PathBuilder {

    CdxmlCurveAsPathBuilder(BuilderContext builderContext) {
        super(builderContext);
    }
}
