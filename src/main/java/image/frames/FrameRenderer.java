/*
 * Draws frames of an animated image onto a Canvas through one reused ARGB bitmap. The constructor
 * fixes the frame durations, clips the drawing bounds to the image size and caches each frame's
 * info. drawFrame fetches a frame, skips empty ones, and either scales it into the bounds or draws
 * it at its own size, optionally shrunk to fit the canvas. Both drawing paths hold the renderer's
 * lock while they obtain, fill and draw the shared bitmap.
 */
package image.frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import animation.AnimatedDrawableUtil;
import animatedimage.AnimatedDrawableFrameInfo;
import animatedimage.AnimatedImageResult;
import animatedimage.AnimatedImage;
import animatedimage.AnimatedImageFrame;

public final class FrameRenderer {

    public final AnimatedImageResult source;
    public final AnimatedImage info;
    public final int[] durations;
    public final boolean fitToCanvas;
    public final Rect bounds;
    public final AnimatedDrawableFrameInfo[] frames;
    public Bitmap bitmap;
    public final AnimatedDrawableUtil host;
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();


    public FrameRenderer(AnimatedDrawableUtil provider,
                         AnimatedImageResult image, Rect bounds, boolean fitToCanvas) {
        host = provider;
        source = image;
        info = image.info;
        durations = info.getFrameDurations();
        provider.getClass();
        // Very short frame durations are replaced by 100 ms
        for (int i = 0; i < durations.length; i++) {
            if (durations[i] < 11) {
                durations[i] = 100;
            }
        }
        int[] dur = durations;
        provider.getClass();
        for (int i : dur) {
        }
        int[] dur2 = durations;
        provider.getClass();
        int numFrames = dur2.length;
        int[] frameStarts = new int[numFrames];
        int frameStart = 0;
        for (int index = 0; index < numFrames; index++) {
            frameStarts[index] = frameStart;
            frameStart += dur2[index];
        }
        this.bounds = computeBounds(info, bounds);
        this.fitToCanvas = fitToCanvas;
        // Frame info is read for getFrameCount frames, independently of the durations length.
        frames = new AnimatedDrawableFrameInfo[info.getFrameCount()];
        for (int index = 0; index < info.getFrameCount(); index++) {
            frames[index] = info.getFrame(index);
        }
    }


    /**
     * The origin is always 0,0. A given rect only shrinks the size: 200x50 against a 100x100 image
     * gives 100x50.
     */
    public static Rect computeBounds(AnimatedImage info, Rect r) {
        if (r == null) {
            return new Rect(0, 0, info.getWidth(), info.getHeight());
        }
        return new Rect(0, 0, Math.min(r.width(), info.getWidth()), Math.min(r.height(), info.getHeight()));
    }

    /**
     * The bitmap never shrinks. One smaller than requested in either dimension is recycled and
     * replaced at exactly the requested size, while a larger one is reused as is. The result stays
     * owned by this renderer, and a later call can recycle it. It is cleared to transparent so
     * stale pixels do not show.
     */
    public final Bitmap obtainBitmap(int minWidth, int minHeight) {
        synchronized (this) {
            Bitmap result;
            Bitmap current = this.bitmap;
            if (current != null && (current.getWidth() < minWidth || this.bitmap.getHeight() < minHeight)) {
                synchronized (this) {
                    Bitmap old = this.bitmap;
                    if (old != null) {
                        old.recycle();
                        this.bitmap = null;

                    }
                }
            }
            if (this.bitmap == null) {
                this.bitmap = Bitmap.createBitmap(minWidth, minHeight, Bitmap.Config.ARGB_8888);
            }
            this.bitmap.eraseColor(Color.TRANSPARENT);
            result = this.bitmap;
            try {
                return result;
            } catch (Throwable th) {
                throw new IllegalMonitorStateException();
            }
        }
    }


    public final void drawFrame(int frameNumber, Canvas targetCanvas) {
        AnimatedImage animatedImageResult = this.info;
        AnimatedImageFrame frame = animatedImageResult.describeFrame(frameNumber);
        try {
            if (frame.getWidth() <= 0 || frame.getHeight() <= 0) {
                return;
            }
            if (animatedImageResult.shouldScaleToBounds()) {
                drawToBounds(targetCanvas, frame);
            } else {
                drawScaled(targetCanvas, frame);
            }
        } finally {
            // dispose runs even when the frame has no area and the method returns early.
            frame.dispose();
        }
    }


    public final void drawScaled(Canvas canvas, AnimatedImageFrame frame) {
        int surfaceHeight;
        int frameWidth;
        int frameOffsetX;
        int frameOffsetY;
        // scale is the larger shrink ratio. A 400x200 frame on a 200x200 canvas gives scale 2, so
        // it draws at 200x100 with offsets halved; a frame that fits gives scale 1.
        if (this.fitToCanvas) {
            int width = Math.min(frame.getWidth(), canvas.getWidth());
            int height = Math.min(frame.getHeight(), canvas.getHeight());
            float scale = Math.max((float) frame.getWidth() / width, (float) frame.getHeight() / height);
            frameWidth = (int) (frame.getWidth() / scale);
            surfaceHeight = (int) (frame.getHeight() / scale);
            frameOffsetX = (int) (frame.getOffsetX() / scale);
            frameOffsetY = (int) (frame.getOffsetY() / scale);

        } else {

            frameWidth = frame.getWidth();
            surfaceHeight = frame.getHeight();
            frameOffsetX = frame.getOffsetX();
            frameOffsetY = frame.getOffsetY();
        }
        synchronized (this) {
            Bitmap bitmapResult = obtainBitmap(frameWidth, surfaceHeight);
            this.bitmap = bitmapResult;
            // The bitmap may be larger than the frame. The erase in obtainBitmap keeps the
            // uncovered area transparent when the whole bitmap is drawn at the offset.
            frame.renderInto(frameWidth, surfaceHeight, bitmapResult);
            canvas.save();
            canvas.translate(frameOffsetX, frameOffsetY);
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
            canvas.restore();
        }
    }


    public final void drawToBounds(Canvas canvas, AnimatedImageFrame frame) {
        // Ratios of bounds to image size: 50x50 bounds on a 100x100 image give 0.5, so a 40x20
        // frame at offset 10,10 renders as 20x10 at 5,5. Sizes are rounded and offsets truncated.
        double scaleWidth = ((double) this.bounds.width()) / this.info.getWidth();
        double scaleHeight = ((double) this.bounds.height()) / this.info.getHeight();
        int frameWidth = (int) Math.round(((double) frame.getWidth()) * scaleWidth);
        int frameHeight = (int) Math.round(((double) frame.getHeight()) * scaleHeight);
        int offsetX = (int) (((double) frame.getOffsetX()) * scaleWidth);
        int offsetY = (int) (((double) frame.getOffsetY()) * scaleHeight);
        synchronized (this) {
            int bitmapWidth = this.bounds.width();
            int bitmapHeight = this.bounds.height();
            obtainBitmap(bitmapWidth, bitmapHeight);
            Bitmap bitmapResult = this.bitmap;
            if (bitmapResult != null) {
                frame.renderInto(frameWidth, frameHeight, bitmapResult);
            }
            // The whole bounds-sized bitmap is copied one to one, shifted by the frame offset.
            this.srcRect.set(0, 0, bitmapWidth, bitmapHeight);
            Rect rect = this.dstRect;
            rect.set(offsetX, offsetY, bitmapWidth + offsetX, bitmapHeight + offsetY);
            Bitmap b = this.bitmap;
            if (b != null) {
                canvas.drawBitmap(b, this.srcRect, rect, null);
            }
        }
    }
}
