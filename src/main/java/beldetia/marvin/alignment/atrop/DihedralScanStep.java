/*
 * Immutable pair of a dihedral angle and the energy computed at it. The constructor rejects
 * infinite or NaN values, which keeps the min, max and difference tracked by a scan result finite.
 */
package beldetia.marvin.alignment.atrop;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

@PublicApi
@Beta
public class DihedralScanStep {
  private final double angle;
  private final double energy;

  public DihedralScanStep(double angle, double energy) {
    // The angle has no range check, so any finite value such as 370 or -10 is stored as given.
    if (Double.isInfinite(angle) || Double.isNaN(angle)) {
      throw new IllegalArgumentException("Invalid dihedral angle " + angle);
    }
    if (Double.isInfinite(energy) || Double.isNaN(energy)) {
      throw new IllegalArgumentException("Invalid energy " + energy);
    }
    this.angle = angle;
    this.energy = energy;
  }

  public double getAngle() {
    return angle;
  }

  public double getEnergy() {
    return energy;
  }

  public String toString() {
    return "angle: " + this.angle + " energy: " + this.energy;
  }

}
