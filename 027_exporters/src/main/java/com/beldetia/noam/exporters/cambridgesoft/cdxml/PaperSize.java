package com.beldetia.noam.exporters.cambridgesoft.cdxml;

/**
 * Paper sizes in points.
 */
enum PaperSize {
    A4(595, 842),
    LETTER(612, 792);

    private final double width;
    private final double height;

    PaperSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    double getWidth() {
        return width;
    }

    double getHeight() {
        return height;
    }
}
