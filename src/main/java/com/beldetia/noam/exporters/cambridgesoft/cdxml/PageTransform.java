/*
 * Moves points along y by a whole number of page heights, leaving x and z unchanged.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.Transform;

class PageTransform implements Transform {

    private final double pageHeight;
    private final int pageOffset;

    /**
     * The page height is the paper height scaled by 770/842 and converted with ToAtomicTransform.
     * Negative offsets are rejected.
     */
    PageTransform(PaperSize paperSize, int pageOffset) {
        if (pageOffset < 0) {
            throw new IllegalArgumentException("pageOffset cannot be negative");
        }
        this.pageOffset = pageOffset;
        this.pageHeight = new ToAtomicTransform().transformToAtomic(paperSize.getHeight() * 770.0 / 842.0);
    }

    @Override
    public Point transform(Point p) {
        // An offset of zero returns the same Point instance. Otherwise, with offset 2, y becomes y
        // minus twice the page height.
        if (pageOffset == 0) {
            return p;
        }
        return new Point(p.getX(), p.getY() - pageOffset * pageHeight, p.getZ());
    }
}
