package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.converters.BondStyleConverter;

/**
 * The CDXML bond style converter that {@link CdxmlConverterFactory} hands out. Its interface declares no
 * member yet, as nothing reads bond style values through it, so it holds none.
 */
final class CdxmlBondStyleConverter implements BondStyleConverter {
}
