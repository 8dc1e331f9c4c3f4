package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.converters.TextBoxAlignmentConverter;

/**
 * The CDXML text box alignment converter that {@link CdxmlConverterFactory} hands out. Its interface declares no
 * member yet, as nothing reads text box alignment values through it, so it holds none.
 */
final class CdxmlTextBoxAlignmentConverter implements TextBoxAlignmentConverter {
}
