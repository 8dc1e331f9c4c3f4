/*
 * Declares what a legacy integrator exposes: coordinate and velocity access, potential energy,
 * temperature, initial velocity setup, and an Update call returning an iterator of MDException.
 */
package beldetia.marvin.modelling.newmd;

import java.util.Iterator;

public interface OldIntegrator 
{
    void setCoordinates(double[] c) throws MDException;
    double[] getCoordinates();
    
    double getPotentialEnergy() throws MDException;
    void setInitialVelocities() throws MDException;
    void setVelocities(double[] velocities) throws MDException;
    double[] getVelocities();
    
    double getTemperature();
    
    Iterator<MDException> Update();
}
