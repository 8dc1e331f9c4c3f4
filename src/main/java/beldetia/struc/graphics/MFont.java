package beldetia.struc.graphics;

import java.awt.Font;
import java.util.Objects;

/**
 * A font of atom labels or text, wrapping an AWT font.
 */
public class MFont implements java.io.Serializable {

    private final Font font;

    /** @param f the AWT font */
    public MFont(Font f) {
        this.font = f;
    }

    /** @return the AWT font */
    public Font getAWTFont() {
        return font;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MFont && Objects.equals(font, ((MFont) o).font);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(font);
    }
}
