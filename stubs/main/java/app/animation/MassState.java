// Stand-in for dynamicanimation's DynamicAnimation.MassState (package-private there): a position and a velocity.
package app.animation;

public final class MassState {
    public float value;
    public float velocity;
}
