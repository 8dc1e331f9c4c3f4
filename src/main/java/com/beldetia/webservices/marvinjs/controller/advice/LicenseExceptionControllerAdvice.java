package com.beldetia.webservices.marvinjs.controller.advice;

import beldetia.license.LicenseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Class for intercepting LicenseException and present more suitable message for users.
 */
@ControllerAdvice
public class LicenseExceptionControllerAdvice extends ResponseEntityExceptionHandler {

  private static final Logger LOG = LoggerFactory.getLogger(LicenseExceptionControllerAdvice.class);

  /**
   * Handles LicenseException and return it more informative form.
   *
   * @param licenseException catched LicenseException
   * @param request request
   * @return more suitable response for users.
   */
  @ExceptionHandler(LicenseException.class)
  public ResponseEntity<Object> handleLicenseException(LicenseException licenseException,
      WebRequest request) {
    LOG.error("There is no sufficient license", licenseException);
    // Delegating to handleExceptionInternal keeps the base handler's processing instead of
    // building the response directly.
    return handleExceptionInternal(licenseException,
        "You don't have appropriate license for: " + licenseException.getProduct(),
        new HttpHeaders(),
        HttpStatus.UNAVAILABLE_FOR_LEGAL_REASONS, request);
  }
}
