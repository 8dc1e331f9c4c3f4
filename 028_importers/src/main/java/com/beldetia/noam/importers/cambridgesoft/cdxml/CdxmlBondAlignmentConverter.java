package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.converters.BondAlignmentConverter;

/**
 * The CDXML bond alignment converter that {@link CdxmlConverterFactory} hands out. Its interface declares no
 * member yet, as nothing reads bond alignment values through it, so it holds none.
 */
final class CdxmlBondAlignmentConverter implements BondAlignmentConverter {
}
