// Stand-in for Material's CircularRevealWidget.RevealInfo:
// the centre and radius of a circular reveal; a radius of Float.MAX_VALUE means fully revealed.
package circularreveal;

public final class RevealInfo {
    public float centerX;
    public float centerY;
    public float radius;

    public RevealInfo(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public RevealInfo(RevealInfo other) {
        this(other.centerX, other.centerY, other.radius);
    }
}
