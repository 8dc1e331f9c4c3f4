package com.beldetia.noam.model.attacheddata;

/**
 * Attached data as the builders and exporters see it: the document's attached data.
 */
public interface AttachedData extends com.beldetia.noam.model.data.AttachedData {
}
