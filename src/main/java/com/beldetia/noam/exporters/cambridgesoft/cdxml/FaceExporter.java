/*
 * Builds the numeric face style attribute for a font by OR-ing one bit per style flag and writes
 * it under the attribute name the caller passes in. A formula flag from the caller adds both
 * script bits; a face of zero writes no attribute.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.Optional;
import com.beldetia.noam.model.display.NoamFont;

import java.util.Objects;

class FaceExporter extends CdxmlExporterSupport implements Exporter {
    private final NoamFont font;
    private final String faceAttributeName;
    private final boolean isFormula;

    FaceExporter(NoamFont font, CdxmlExporterContext context, String faceAttributeName, boolean isFormula) {
        super(context);
        Objects.requireNonNull(font);
        Objects.requireNonNull(faceAttributeName);
        this.font = font;
        this.faceAttributeName = faceAttributeName;
        this.isFormula = isFormula;
    }

    @Override
    public void export() {
        appendFace();
    }

    private void appendFace() {
        // face is a bit mask of the style flags
        int face = 0;

        face |= font.isBold() ? 1 : 0;

        face |= font.isItalic() ? 2 : 0;

        face |= font.isUnderline() ? 4 : 0;

        // A null or NONE superscript maps to 0 here, so getSuperScript only ever receives
        // SUBSCRIPT or SUPERSCRIPT.
        Integer superscript = Optional.ofNullable(font.getSuperScript()).filter(s -> s != NoamFont.Superscript.NONE)
            .map(this::getSuperScript)
            .orElse(0);
        face |= superscript;

        // 96 is 32 | 64, so the formula flag sets both the subscript and superscript bits
        // together.
        face |= isFormula ? 96 : 0;

        if (0 < face) {
            appendAttributeWithSpace(faceAttributeName, face);
        }
    }

    private int getSuperScript(NoamFont.Superscript superScript) {
        return switch (superScript) {
            case SUBSCRIPT -> 32;
            case SUPERSCRIPT -> 64;
            default -> throw new IncompatibleClassChangeError();
        };
    }
}
