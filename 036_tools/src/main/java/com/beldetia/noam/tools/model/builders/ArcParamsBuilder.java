package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.geom.ArcParams;

/**
 * Unset radii and rotation stay 0, and the flags default to SMALLER and NEGATIVE. Each build
 * creates a new ArcParams from the current values.
 */
public class ArcParamsBuilder implements Builder<ArcParams>{

    private double rx;
    private double ry;
    private double xAxisRotation;
    ArcParams.LargeArcFlag largeArcFlag = ArcParams.LargeArcFlag.SMALLER;
    ArcParams.SweepFlag sweepFlag = ArcParams.SweepFlag.NEGATIVE;

    @Override
    public ArcParams build() {
        return new ArcParams(rx, ry, largeArcFlag, sweepFlag, xAxisRotation);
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

    public void setLargeArcFlag(ArcParams.LargeArcFlag value) {
        this.largeArcFlag = value;
    }

    public void setSweepFlag(ArcParams.SweepFlag value) {
        this.sweepFlag = value;
    }

}
