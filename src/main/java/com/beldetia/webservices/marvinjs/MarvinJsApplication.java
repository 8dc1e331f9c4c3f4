package com.beldetia.webservices.marvinjs;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the Marvin JS web service. Scans this package and below (the licence aspect, the
 * start-up licence check and the controller advice); the endpoints and services come from
 * {@code com.beldetia.boot.autoconfigure.MarvinJsBackendConfiguration}, registered as an
 * auto-configuration in META-INF/spring. The controller package is not scanned: the configuration
 * already creates those controllers as beans.
 */
@SpringBootApplication
public class MarvinJsApplication {

  public static void main(String[] args) {
    SpringApplication.run(MarvinJsApplication.class, args);
  }
}
