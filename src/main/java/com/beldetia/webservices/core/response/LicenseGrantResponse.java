/*
 * Response body for a license grant, serialized by Jackson with null fields left out. Its getters
 * and setters hold plain strings, and sign stores a hash over product, licensedTo, validUntil and
 * requestedTimeStamp in signature.
 */
package com.beldetia.webservices.core.response;

import com.beldetia.webservices.core.license.LicenseMessageSignUtil;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class LicenseGrantResponse {

    private String product;
    private String licensedTo;
    private String validUntil;
    private String requestedTimeStamp;
    private String signature;
    private String message;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getLicensedTo() {
        return licensedTo;
    }

    public void setLicensedTo(String licensedTo) {
        this.licensedTo = licensedTo;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getRequestedTimeStamp() {
        return requestedTimeStamp;
    }

    public void setRequestedTimeStamp(String requestedTimeStamp) {
        this.requestedTimeStamp = requestedTimeStamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Call after the four inputs are set. Message is not part of the hash, and changing an input
     * later leaves the stored signature out of date until sign runs again.
     */
    public void sign(){
        this.signature = LicenseMessageSignUtil.calculateHashFor(product, licensedTo, validUntil, requestedTimeStamp);
    }

}
