/*
 * Parses an image data URL once, at construction. The media type is kept upper-cased, and the
 * Base64 payload is decoded into an upper-case hex string. Only png, tiff, jpeg, gif and bmp are
 * accepted. Any other string is rejected with an IllegalArgumentException. The getters pass
 * through the image's bounds and reference id.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Base64EncodedImage;

import java.util.Base64;
import java.util.HexFormat;
import java.util.Objects;
import java.util.Optional;

import org.antlr.v4.runtime.misc.Pair;

class ImageDataDecoder {

    private final String hexified;

    private final String imageType;

    private final Base64EncodedImage image;

    ImageDataDecoder(Base64EncodedImage image) {
        Objects.requireNonNull(image, "Image cannot be null");
        this.image = image;
        Pair<String, byte[]> decoded = decode(image.getContent());
        imageType = decodeImageType(decoded.a);
        hexified = hexify(decoded.b);
    }

    String getHexified() {
        return hexified;
    }

    Optional<Bounds> getBounds() {
        return Optional.ofNullable(image.getBounds());
    }

    String getReferenceId() {
        return image.getReferenceId();
    }

    Base64EncodedImage getImage() {
        return image;
    }

    String getImageType() {
        return imageType;
    }

    /**
     * @param encoded the encoded data URL
     * @return the first element is the prefix and the second one is the decoded binary
     */
    private Pair<String, byte[]> decode(String encoded) {
        // If nothing was removed, the string did not contain a supported prefix.
        String b64content = encoded.replaceAll("data:image/(png|tiff|jpeg|gif|bmp);base64,", "");
        if (encoded.equals(b64content)) {
            throw new IllegalArgumentException("data URL has unsupported media type");
        }
        // For example, with "data:image/png;base64," followed by 8 payload characters, the total
        // length is 30. The prefix ends at 30 - 8 - 1 = 21, which gives "data:image/png;base64".
        String prefix = encoded.substring(0, encoded.length() - b64content.length() - 1); // -1 for the comma
        return new Pair<>(prefix, Base64.getDecoder().decode(b64content));
    }

    private String hexify(byte[] decoded) {
        return HexFormat.of().formatHex(decoded).toUpperCase();
    }

    private String decodeImageType(String prefix) {
        // For that 21-character prefix, start is 11 and end is 21 - 7 = 14, so the substring is
        // "png" and the result is "PNG".
        int start = "data:image/".length();
        int end = prefix.length() - ";base64".length();
        return prefix.substring(start, end).toUpperCase();
    }

}
