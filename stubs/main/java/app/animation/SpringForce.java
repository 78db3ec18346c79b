// Stand-in for dynamicanimation's SpringForce with the members the copied frame callback reads (package-private
// in the library): a damped spring towards finalPosition, and the thresholds under which it is at rest.
package app.animation;

public final class SpringForce {
    /** Stiffness and damping ratio of a medium, medium-bouncy spring. */
    public double stiffness = 1500.0;
    public double dampingRatio = 0.5;
    public double finalPosition = Double.MAX_VALUE;
    /** A change of less than three quarters of a pixel cannot be seen; velocities per second. */
    public double valueThreshold = 0.75;
    public double velocityThreshold = 0.75 * 62.5;

    private final MassState massState = new MassState();

    /** The position and velocity after timeElapsed milliseconds, from the last ones given. */
    public MassState updateValues(double lastDisplacement, double lastVelocity, long timeElapsed) {
        // Nothing checks that finalPosition was set: left at Double.MAX_VALUE it gives a
        // meaningless result, whereas dynamicanimation's SpringForce throws IllegalStateException
        // first.
        double deltaT = timeElapsed / 1000.0;
        double x0 = lastDisplacement - finalPosition;
        // Stiffness is an open field with no check, so zero or a negative value gives no motion or
        // NaN, whereas dynamicanimation's setStiffness rejects values that are not positive.
        double omega = Math.sqrt(stiffness);
        double displacement;
        double velocity;
        if (dampingRatio > 1) {
            double root = omega * Math.sqrt(dampingRatio * dampingRatio - 1);
            double gammaPlus = -dampingRatio * omega + root;
            double gammaMinus = -dampingRatio * omega - root;
            double coeffB = (gammaMinus * x0 - lastVelocity) / (gammaMinus - gammaPlus);
            double coeffA = x0 - coeffB;
            displacement = coeffA * Math.exp(gammaMinus * deltaT) + coeffB * Math.exp(gammaPlus * deltaT);
            velocity = coeffA * gammaMinus * Math.exp(gammaMinus * deltaT) + coeffB * gammaPlus * Math.exp(gammaPlus * deltaT);
        } else if (dampingRatio == 1) {
            double coeffB = lastVelocity + omega * x0;
            double decay = Math.exp(-omega * deltaT);
            displacement = (x0 + coeffB * deltaT) * decay;
            velocity = (x0 + coeffB * deltaT) * decay * -omega + coeffB * decay;
        } else {
            double dampedFreq = omega * Math.sqrt(1 - dampingRatio * dampingRatio);
            double sinCoeff = (dampingRatio * omega * x0 + lastVelocity) / dampedFreq;
            double decay = Math.exp(-dampingRatio * omega * deltaT);
            double cos = Math.cos(dampedFreq * deltaT);
            double sin = Math.sin(dampedFreq * deltaT);
            displacement = decay * (x0 * cos + sinCoeff * sin);
            velocity = displacement * -dampingRatio * omega + decay * (-dampedFreq * x0 * sin + dampedFreq * sinCoeff * cos);
        }
        massState.value = (float) (displacement + finalPosition);
        massState.velocity = (float) velocity;
        return massState;
    }
}
