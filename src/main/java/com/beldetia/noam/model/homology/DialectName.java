/*
 * Lists the dialects forName can build; recognize(String) tries them in this order.
 */
package com.beldetia.noam.model.homology;

public enum DialectName {

	BELDETIA, THOMSON

}
