// Stand-in for Material's CircularRevealWidget.RevealInfo under the name the copied reveal classes use:
// the centre and radius of a circular reveal; a radius of Float.MAX_VALUE means fully revealed.
package circularreveal;

public final class ColorResolver {
    public float centerX;
    public float centerY;
    public float radius;

    public ColorResolver(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public ColorResolver(ColorResolver other) {
        this(other.centerX, other.centerY, other.radius);
    }
}
