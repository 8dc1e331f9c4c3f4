package com.beldetia.noam.exporters.cambridgesoft.cdxml;

/**
 * Paper sizes by their height in points (the page transform needs no width).
 */
enum PaperSize {
    A4(842),
    LETTER(792);

    private final double height;

    PaperSize(double height) {
        this.height = height;
    }

    double getHeight() {
        return height;
    }
}
