package com.beldetia.noam.model.utility;

public class ReferenceIdGenerator {

    private int nextRefId;

    /**
     * Build an instance which can be used to calculate new reference ids in chemical documents.
     *
     * @param firstRefId The first refId to generate in the document.
     */
    public ReferenceIdGenerator(int firstRefId) {
        this.nextRefId = firstRefId;
    }

    /**
     * Build an instance which can be used to calculate new reference ids in chemical documents, starting from 0.
     */
    public ReferenceIdGenerator() {
        this(0);
    }

    /**
     * {@return the next reference id in the document and increase the counter}
     */
    public int getNext() {
        // Post-increment returns the current value and then advances, so starting at 5 gives 5, 6,
        // 7. Past Integer.MAX_VALUE the counter wraps to negative.
        return nextRefId++;
    }
}
