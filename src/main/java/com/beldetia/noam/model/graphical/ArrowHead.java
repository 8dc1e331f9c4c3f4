package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Point;

import java.util.Optional;

/**
 * End of arrow
 * <p>
 * Note, that depending on alignment, length and width could be confusing.
 * <p>
 * <em>Example 1</em>
 * <p>
 * <code>alignment = LEFT</code>
 * <p>
 * <pre>
 *    W             Location
 *    |\\          * |\\
 *    | \\           | \\
 *    |  \\          | -<-> L
 *    | * |         | -----> Arrow
 *    |  ///
 *    | *
 *    R U U
 *      L L
 * </pre>
 * <p>
 * * - solid joint<br>
 * R - right position<br>
 * U - arrow upper part<br>
 * <p>
 * <p>
 * <em>Example 2</em>
 * <p>
 * <code>alignment = RIGHT</code>
 * <p>
 * <pre>
 *    W             Location
 *    |\\            |\\
 *    | \\         * | \\
 *    |  \\         <--- L
 *    * | *        --->------> Arrow
 *    |  ///
 * W  * /
 * |  |/    Location
 * |     *  |\\
 * W         -->------> Arrow
 * Path      |/
 *           *
 * </pre>
 * <p>
 * * - solid joint<br>
 */
public interface ArrowHead {

    /**
     * @return the location of the arrow's tip
     */
    Point getLocation();

    /**
     * @return the length of the arrow head
     */
    Double getLength();

    /**
     * @return the width of the arrow head
     */
    Double getWidth();

    /**
     * If not set, its value depends on renderer implementation
     *
     * @param type if has the value of null, the arrow head is not drawn
     */
    void setType(final Type type);

    /**
     * @return if type is not set, then dynamically decided
     */
    Optional<Type> getType();

    /**
     * If not set, its value depends on renderer implementation
     *
     * @param alignment if has the value of null, the arrow is not drawn
     */
    void setAlignment(final Alignment alignment);


    /**
     * @return if alignment is not set, then dynamically decided
     */
    Optional<Alignment> getAlignment();

    /**
     * If not set, its default is {@link ArrowHead.Type#OPEN}.
     */
    enum Type {
        /**
         * An arrowhead whose tail and both barbs are drawn but whose interior are not.
         */
        OPEN,
        /**
         * An arrowhead is drawn whose interior is filled with color of the line.
         */
        BLOCK;
    }

    /**
     * If not set, its default is {@link ArrowHead.Alignment#LEFT}.
     */
    enum Alignment {
        /**
         * The arrow is pointing left, which means the arrowhead begins the line.
         */
        LEFT,
        /**
         * The arrow is pointing right, which means the arrowhead ends the line.
         */
        RIGHT,
        /**
         * Arrowheads on both sides of the line.
         */
        BOTH
    }

}
