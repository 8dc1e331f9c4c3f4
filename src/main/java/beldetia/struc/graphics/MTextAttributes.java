package beldetia.struc.graphics;

import java.awt.Color;

/**
 * Attributes of a run of text: style flags, script (0 normal), colour, font, scale and the
 * horizontal and vertical offsets.
 */
public class MTextAttributes implements java.io.Serializable {

    private final int style;
    private final int script;
    private Color foreground;
    private final MFont font;
    private final double scale;
    private final double dx;
    private final double dy;

    public MTextAttributes(int style, int script, Color foreground, MFont font,
                           double scale, double dx, double dy) {
        this.style = style;
        this.script = script;
        this.foreground = foreground;
        this.font = font;
        this.scale = scale;
        this.dx = dx;
        this.dy = dy;
    }

    MTextAttributes withForeground(Color c) {
        return new MTextAttributes(style, script, c, font, scale, dx, dy);
    }
}
