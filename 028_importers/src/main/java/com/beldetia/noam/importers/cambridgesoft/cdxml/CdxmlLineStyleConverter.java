package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.converters.LineStyleConverter;

/**
 * The CDXML line style converter that {@link CdxmlConverterFactory} hands out. Its interface declares no
 * member yet, as nothing reads line style values through it, so it holds none.
 */
final class CdxmlLineStyleConverter implements LineStyleConverter {
}
