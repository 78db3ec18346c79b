// Stand-in for dynamicanimation's AnimationHandler.AnimationFrameCallback (package-private there) under the name
// the copied frame callback uses: something stepped on each frame.
package app.animation;

public interface AnimationCallback {
}
