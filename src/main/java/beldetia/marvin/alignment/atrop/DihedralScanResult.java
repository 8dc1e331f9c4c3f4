/*
 * Collects the angle/energy steps of one bond's dihedral scan and keeps a running minimum and
 * maximum energy, so the barrier height is read as their difference without rescanning the list.
 */
package beldetia.marvin.alignment.atrop;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@PublicApi
@Beta
public class DihedralScanResult {
  final BondInfo bond;
  final List<DihedralScanStep> steps = new ArrayList<>();
  double minEnergy;
  double maxEnergy;

  public DihedralScanResult(BondInfo bond) {
    this.bond = bond;
  }

  public void addDihedralStep(DihedralScanStep step) {
    // The first step seeds both extremes; with no steps both stay 0, so the difference reads 0.
    // For energies 3.0, 1.5, 4.0 the result is min 1.5, max 4.0, difference 2.5.
    if (steps.isEmpty()) {
      this.minEnergy = step.getEnergy();
      this.maxEnergy = step.getEnergy();
    } else {
      this.minEnergy = Math.min(minEnergy, step.getEnergy());
      this.maxEnergy = Math.max(maxEnergy, step.getEnergy());
    }
    steps.add(step);
  }

  public double getEnegryDifference() {
    return maxEnergy - minEnergy;
  }

  public double getMaxEnergy() {
    return maxEnergy;
  }

  public double getMinEnergy() {
    return minEnergy;
  }

  public List<DihedralScanStep> getSteps() {
    // Callers get a read-only view, yet it is backed by the live list and shows steps added later.
    return Collections.unmodifiableList(steps);
  }

  public BondInfo getBond() {
    return bond;
  }

  /**
   * The boolean parameter shadows the steps field; when true, each step's text follows the summary
   * lines, one per line.
   */
  public void logToDebug(System.Logger logger, System.Logger.Level logLevel, String prefix, boolean steps) {
    logger.log(logLevel, prefix + "Dihedral scan Min energy: " + getMinEnergy());
    logger.log(logLevel, prefix + "              Max energy: " + getMaxEnergy());
    logger.log(logLevel, prefix + "              Difference: " + getEnegryDifference());
    if (steps) {
      logger.log(logLevel, prefix + "    Scan steps:");
      for (DihedralScanStep s : getSteps()) {
        logger.log(logLevel, prefix + "        " + s.toString());
      }
    }
  }

}
