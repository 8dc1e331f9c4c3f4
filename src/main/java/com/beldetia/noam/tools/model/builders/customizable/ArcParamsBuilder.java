package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.geom.EllipseParams;

/**
 * Unset radii and rotation stay 0, and the flags default to SMALLER and NEGATIVE. Each build
 * creates new EllipseParams from the current values.
 */
public class ArcParamsBuilder implements Builder<EllipseParams>{

    private double rx;
    private double ry;
    private double xAxisRotation;
    EllipseParams.LargeArcFlag largeArcFlag = EllipseParams.LargeArcFlag.SMALLER;
    EllipseParams.SweepFlag sweepFlag = EllipseParams.SweepFlag.NEGATIVE;

    @Override
    public EllipseParams build() {
        return new EllipseParams(rx, ry, largeArcFlag, sweepFlag, xAxisRotation);
    }

    public void setRx(double rx) {
        this.rx = rx;
    }

    public void setRy(double ry) {
        this.ry = ry;
    }

    public void setxAxisRotation(double xAxisRotation) {
        this.xAxisRotation = xAxisRotation;
    }

    public void setLargeArcFlag(EllipseParams.LargeArcFlag value) {
        this.largeArcFlag = value;
    }

    public void setSweepFlag(EllipseParams.SweepFlag value) {
        this.sweepFlag = value;
    }

}
