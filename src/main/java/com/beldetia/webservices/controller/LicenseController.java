/*
 * Serves the license file for the JavaScript client and issues signed license grants that run for
 * a limited time. getLicense returns cached license text when the export flag is on, and otherwise
 * answers 400. grantLicense checks the request's time window and then its signature, runs the
 * product license check, and builds a signed response that names the licensees and is valid for
 * one hour. Both endpoints read from the LicenseCache bean supplied by the configuration class.
 */
package com.beldetia.webservices.controller;

import beldetia.license.LicenseHandler;

import com.beldetia.webservices.core.license.LicenseCache;
import com.beldetia.webservices.core.request.LicenseGrantRequest;
import com.beldetia.webservices.core.response.LicenseGrantResponse;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class LicenseController  {

  private final LicenseCache licenseCache;

  /**
   * The property defaults to true when it is not set. The field initialiser is also true, so the
   * flag stays on if the object is built without Spring value injection.
   */
  @Value("${marvinjs.license.controller.enabled:true}")
  private boolean licenseExportEnabled = true;

  public LicenseController(LicenseCache licenseCache) {
    this.licenseCache = licenseCache;
  }


  /**
   * This path sits at the root and has no rest-v1 prefix.
   */
  @GetMapping(value = "/marvin4js-license.cxl", produces = "application/xml;charset=UTF-8")
  public String getLicense() {
    if(licenseExportEnabled) {
      // The product name passed here is fixed, so this endpoint always returns the license entry
      // under that name.
      return this.licenseCache.getLicense("Marvin for JavaScript");
    }

    // Spring turns ResponseStatusException into a 400 response with this reason.
    throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Licenses are not exposed publicly!");
}

    @PostMapping(value="/rest-v1/license/grant", consumes = "application/json", produces = "application/json")
    public ResponseEntity<LicenseGrantResponse> grantLicense(@RequestBody LicenseGrantRequest grantRequest) {

        // The timestamp is checked before the signature, so a request outside the window gets the
        // timestamp message even if its signature is also bad.
        if(!grantRequest.withinTimeWindow()) {
            return buildBadRequestWithMessage("Timestamp: " + grantRequest.getTimestamp() + " is not in acceptable window.");
        }

        if(!grantRequest.hasValidSignature()) {
            return buildBadRequestWithMessage("Signature is invalid.");
        }

        // checks the license of the requested product
        LicenseHandler.getInstance().checkLicense(grantRequest.getProduct());

        LicenseGrantResponse response = new LicenseGrantResponse();
        // The licensees are joined with commas, so a list of A and B becomes "A,B". An empty list
        // gives an empty string.
        response.setLicensedTo(String.join(",", this.licenseCache.getLicensees(grantRequest.getProduct())));
        response.setProduct(grantRequest.getProduct());
        response.setRequestedTimeStamp(grantRequest.getTimestamp());
        // Holds the ISO-8601 text of the current instant plus one hour, taken when the response is
        // built.
        response.setValidUntil(Instant.now().plus(1, ChronoUnit.HOURS).toString());
        // sign() runs only after every field of the response has been set.
        response.sign();

        return ResponseEntity.ok(response);
    }

    /**
     * The error body carries only a message. The licensee, product and validity fields are left
     * unset.
     */
    private  ResponseEntity<LicenseGrantResponse> buildBadRequestWithMessage(String message) {
        final LicenseGrantResponse response = new LicenseGrantResponse();
        response.setMessage(message);
        return ResponseEntity.badRequest().body(response);
    }

  /**
   * Reports the current value of the export flag.
   */
  public boolean isLicenseExportEnabled() {
    return this.licenseExportEnabled;
  }
}
