package com.beldetia.noam.importers.cambridgesoft.cdxml;

import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Set;

/**
 * Turns the image data of a CDXML embedded object, the image file's bytes written as hex digits,
 * into a base64 data URL, e.g. PNG data "89504E47" into {@code data:image/png;base64,iVBORw==}.
 * It is the inverse of the CDXML exporter's image data decoder.
 */
class ImageDataEncoder {

    private static final Set<String> IMAGE_TYPES = Set.of("png", "jpeg", "gif", "tiff", "bmp");

    /**
     * @param hexContent the image bytes as hex digits; white space between them is ignored
     * @param format     the image type as the CDXML attribute names it: PNG, JPEG, GIF, TIFF or BMP
     * @return the data URL of the image
     * @throws ImageDataEncodingException if the type is not one of these or the content is no
     *                                    hex data
     */
    String encode(String hexContent, String format) throws ImageDataEncodingException {
        String type = format.toLowerCase(Locale.ROOT);
        if (!IMAGE_TYPES.contains(type)) {
            throw new ImageDataEncodingException("Unsupported image type: " + format);
        }
        byte[] bytes;
        try {
            bytes = HexFormat.of().parseHex(hexContent.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new ImageDataEncodingException("Image data is not hexadecimal.", e);
        }
        return "data:image/" + type + ";base64," + Base64.getEncoder().encodeToString(bytes);
    }
}
