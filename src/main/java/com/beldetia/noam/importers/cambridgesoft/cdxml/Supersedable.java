package com.beldetia.noam.importers.cambridgesoft.cdxml;

public interface Supersedable {
    /**
     * Sets ID of the BaseObject element that supersedes this BaseObject in processing.
     * @param supersededBy ID of the superseding element
     */
    void setSupersededBy(String supersededBy);

    /**
     * Whether this element is superseded by another and so passed over in processing.
     */
    boolean isSuperseded();
}
