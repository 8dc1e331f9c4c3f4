/*
 * Describes a conversion request made of the inherited structure, a target format string with
 * options, and a list of filter objects. Equality compares only the structure and the format
 * string and ignores the filter chain. The hash uses the structure alone, so equal requests always
 * hash alike.
 */
package com.beldetia.webservices.core.request;

import com.beldetia.webservices.request.dummy.DummyFilterObject;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

@Schema(description = "Simple molecule conversion request.",
        title = "Simple molecule conversion request.")
public class SimpleMolConvertRequest extends SimpleStructureRequest {

    @Schema(description = "The target format with options.",example = "cxsmarts:+c")
    private String parameters = "";

    @Schema(description = "Simple filter chain. It can only be used to aromatize/dearomatize the molecule.")
    private List<DummyFilterObject> filterChain = new ArrayList<>();

    public String getParameters() {
        return this.parameters;
    }

    public void setParameters(final String parameters) {
        this.parameters = parameters;
    }

    public List<DummyFilterObject> getFilterChain() {
        return this.filterChain;
    }

    public void setFilterChain(final List<DummyFilterObject> filterChain) {
        this.filterChain = filterChain;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SimpleMolConvertRequest)) {
            return false;
        }

        final SimpleMolConvertRequest req = (SimpleMolConvertRequest)obj;

        // Subclass instances pass the instanceof check too, so they compare by these two values
        // only.
        return this.getStructure().equals(req.getStructure())
                && this.parameters.equals(req.parameters);
    }

    @Override
    public int hashCode() {
        // Requests that differ only in parameters share a hash code; equals still tells them
        // apart.
        return this.getStructure().hashCode();
    }

}
