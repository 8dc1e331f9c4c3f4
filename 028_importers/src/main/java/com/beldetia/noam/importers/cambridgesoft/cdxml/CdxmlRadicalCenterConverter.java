package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.converters.RadicalCenterConverter;

/**
 * The CDXML radical center converter that {@link CdxmlConverterFactory} hands out. Its interface declares no
 * member yet, as nothing reads radical center values through it, so it holds none.
 */
final class CdxmlRadicalCenterConverter implements RadicalCenterConverter {
}
