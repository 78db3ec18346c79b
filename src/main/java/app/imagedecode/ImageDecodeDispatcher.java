/*
 * Decodes images and backs several small callbacks through one class, where each method casts
 * source to the type it needs and uses kind either to pick a branch or as a number. In decode,
 * kinds 0 and 1 turn an encoded buffer into an animated image through static GIF or WebP decoders,
 * and any other kind parses the metadata and routes by format to a JPEG, GIF, animated WebP or
 * static decoder held by a DefaultImageDecoder. The other methods use kind as a number: the key
 * limit of a bounded insertion-ordered set, the chunk size of a pooled stream copy, or a bottom
 * sheet state. Each constructor fixes one source and kind pair, and only the methods that match
 * that pair can run without a ClassCastException.
 */
package app.imagedecode;

import android.graphics.Bitmap;
import android.view.View;

import factorycallbacks.AnimatedFactoryV2Impl;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import animatedfactory.AnimatedImageDecoder;
import animatedfactory.AnimatedImageFactoryImpl;
import animation.AnimatedImage;
import app.util.AppUtils;
import decoder.ImageDecoder;
import decoder.DefaultImageDecoder;
import factorycallbacks.FactoryCallback;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.Pool;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.image.QualityInfo;
import image.CloseableImage;
import image.EncodedData;
import image.CloseableStaticBitmap;
import image.pool.BitmapProvider;
import memory.BitmapCounter;
import memory.MemoryPooledByteBuffer;
import memory.MemoryChunk;
import options.ImageDecodeOptions;
import reference.CloseableFrame;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;

/**
 * Shared implementation of several callbacks; {@link #kind} selects the behaviour
 * and {@link #source} holds the object it works on.
 */
public final class ImageDecodeDispatcher implements AccessibilityViewCommand, Supplier<Object>, ImageDecoder, ResourceReleaser<Object> {
    /**
     * Cast by each method to the type that method expects, so it must match the kind passed with
     * it.
     */
    public final Object source;
    /**
     * Branch selector in decode, release and get, and a plain number in addWithLimit (key limit),
     * copy (chunk size) and perform (sheet state).
     */
    public final int kind;

    /**
     * No checks are done here, so the caller must pair kind with a source of the right type.
     */
    public ImageDecodeDispatcher(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    /**
     * Kind 0 decodes animated GIF and kind 1 animated WebP, both with an AnimatedFactoryV2Impl
     * source. Any other kind needs a DefaultImageDecoder source and picks a path from the parsed format.
     */
    @Override
    public CloseableImage decode(EncodedData encodedImage, int length, QualityInfo quality, ImageDecodeOptions options) {
        CloseableImage image;
        int mode = kind;
        Object target = source;
        switch (mode) {
            case 0:
                AnimatedFactoryV2Impl animatedFactoryV2Impl = (AnimatedFactoryV2Impl) target;
                // The factory is built lazily on the first decode and stored on the shared
                // AnimatedFactoryV2Impl, so later decodes reuse it.
                if (animatedFactoryV2Impl.animatedImageFactory == null) {
                    FactoryCallback callback = new FactoryCallback(animatedFactoryV2Impl, 1);
                    BitmapProvider bitmapProvider = animatedFactoryV2Impl.bitmapProvider;
                    animatedFactoryV2Impl.animatedImageFactory = new AnimatedImageFactoryImpl(callback, bitmapProvider);
                }
                // The GIF decoder is a static of AnimatedImageFactoryImpl. When it is null the
                // animated-gif module is absent, and the call fails before any buffer is opened.
                AnimatedImageDecoder gifDecoder = AnimatedImageFactoryImpl.gifDecoder;
                if (gifDecoder == null) {
                    throw new UnsupportedOperationException("To encode animated gif please add the dependency to the animated-gif module");
                }
                // The frame is acquired before the try, so the finally always closes it once it
                // has been obtained, whether decoding returns or throws.
                CloseableFrame frame = encodedImage.byteBufferRef();
                try {
                    MemoryPooledByteBuffer nativeBuffer = (MemoryPooledByteBuffer) frame.get();
                    AnimatedImage imageInfo;
                    // A buffer backed by a Java ByteBuffer is decoded directly, and any other
                    // buffer is decoded from its native address and size.
                    if (nativeBuffer.getByteBuffer() != null) {
                        imageInfo = gifDecoder.decodeFromByteBuffer(nativeBuffer.getByteBuffer(), options);
                    } else {
                        long pointer;
                        // The validity check and the pointer read happen under the buffer's
                        // monitor, so other code that locks the same buffer cannot act between
                        // them.
                        synchronized (nativeBuffer) {
                            nativeBuffer.ensureValid();
                            pointer = nativeBuffer.ref.get().nativePointer();
                        }
                        imageInfo = gifDecoder.decodeFromNativeMemory(pointer, nativeBuffer.size(), options);
                    }
                    // The decoded animation data and the options are combined into the returned
                    // CloseableImage.
                    return AnimatedImageFactoryImpl.toImage(options, imageInfo);
                } finally {
                    CloseableFrame.closeSafely(frame);
                }
            // Same steps as kind 0, but uses the WebP decoder and names the animated-webp module
            // in its error.
            case 1:
                AnimatedFactoryV2Impl animatedFactoryV2Impl2 = (AnimatedFactoryV2Impl) target;
                if (animatedFactoryV2Impl2.animatedImageFactory == null) {
                    FactoryCallback callback2 = new FactoryCallback(animatedFactoryV2Impl2, 1);
                    BitmapProvider bitmapProvider2 = animatedFactoryV2Impl2.bitmapProvider;
                    animatedFactoryV2Impl2.animatedImageFactory = new AnimatedImageFactoryImpl(callback2, bitmapProvider2);
                }
                AnimatedImageDecoder webpDecoder = AnimatedImageFactoryImpl.webpDecoder;
                if (webpDecoder == null) {
                    throw new UnsupportedOperationException("To encode animated webp please add the dependency to the animated-webp module");
                }
                CloseableFrame frame2 = encodedImage.byteBufferRef();
                try {
                    MemoryPooledByteBuffer nativeBuffer2 = (MemoryPooledByteBuffer) frame2.get();
                    AnimatedImage imageInfo2;
                    if (nativeBuffer2.getByteBuffer() != null) {
                        imageInfo2 = webpDecoder.decodeFromByteBuffer(nativeBuffer2.getByteBuffer(), options);
                    } else {
                        long pointer2;
                        synchronized (nativeBuffer2) {
                            nativeBuffer2.ensureValid();
                            pointer2 = nativeBuffer2.ref.get().nativePointer();
                        }
                        imageInfo2 = webpDecoder.decodeFromNativeMemory(pointer2, nativeBuffer2.size(), options);
                    }
                    return AnimatedImageFactoryImpl.toImage(options, imageInfo2);
                } finally {
                    CloseableFrame.closeSafely(frame2);
                }
            default:
                // Metadata must be parsed before format is read, and every later field read is
                // preceded by another parse call.
                encodedImage.parseMetadata();
                ImageFormat format = encodedImage.format;
                // Formats are tested in order: JPEG, then GIF, then animated WebP. Any other known
                // format is decoded as a static image, and UNKNOWN throws.
                if (format == AppUtils.jpegFormat) {
                    // The JPEG frame is closed in the finally block on every path, including when
                    // building the CloseableStaticBitmap throws.
                    CloseableFrame jpegFrame = ((DefaultImageDecoder) target).bitmapDecoder.decodeJpeg(encodedImage, options.preferredConfig, length);
                    try {
                        encodedImage.parseMetadata();
                        int rotationAngle = encodedImage.rotationAngle;
                        encodedImage.parseMetadata();
                        int exifOrientation = encodedImage.exifOrientation;
                        // The rotation angle and EXIF orientation read above are stored with the
                        // bitmap frame and the quality info.
                        image = new CloseableStaticBitmap(jpegFrame, quality, rotationAngle, exifOrientation);
                        Boolean bool = Boolean.FALSE;
                        // The flag is written only when "is_rounded" is a registered extra key,
                        // and its value is always false.
                        if (CloseableImage.extraKeys.contains("is_rounded")) {
                            image.extras.put("is_rounded", bool);
                        }
                        return image;
                    } finally {
                        jpegFrame.close();
                    }
                }
                if (format == AppUtils.gifFormat) {
                    DefaultImageDecoder formatDecoder = (DefaultImageDecoder) target;
                    encodedImage.parseMetadata();
                    // A dimension of -1 means it was not found, so a GIF with width 100 and height
                    // -1 falls through to the DecodeException.
                    if (encodedImage.width != -1) {
                        encodedImage.parseMetadata();
                        if (encodedImage.height != -1) {
                            ImageDecoder gifImageDecoder = formatDecoder.gifDecoder;
                            // A configured GIF decoder takes the whole decode, and without one the
                            // GIF is decoded as a static image.
                            return gifImageDecoder != null ? gifImageDecoder.decode(encodedImage, length, quality, options) : formatDecoder.decodeStatic(encodedImage, options);
                        }
                    }
                    throw new DecodeException("image width or height is incorrect", encodedImage);
                }
                if (format != AppUtils.webpAnimatedFormat) {
                    if (format == ImageFormat.UNKNOWN) {
                        throw new DecodeException("unknown image format", encodedImage);
                    }
                    return ((DefaultImageDecoder) target).decodeStatic(encodedImage, options);
                }
                // Animated WebP is handed to the configured decoder, and decoding fails if none is
                // set.
                ImageDecoder webpImageDecoder = ((DefaultImageDecoder) target).webpDecoder;
                if (webpImageDecoder == null) {
                    throw new DecodeException("Animated WebP support not set up!", encodedImage);
                }
                return webpImageDecoder.decode(encodedImage, length, quality, options);
        }
    }

    @Override
    public void release(Object released) {
        int mode = kind;
        Object target = source;
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) released;
                // The bitmap is recycled in the finally, so it is freed even when untracking
                // throws.
                try {
                    ((BitmapCounter) target).untrack(bitmap);
                    return;
                } finally {
                    bitmap.recycle();
                }
            default:
                byte[] output = (byte[]) released;
                ((ByteArrayPool) target).getClass();
                throw null;
        }
    }

    /**
     * Removing and then re-adding the key moves it to the newest position. Example with limit 2
     * and set [A,B], adding A: size 2 evicts A, giving [B], then A is added, giving [B,A]. The
     * method is synchronized because the set is shared state.
     */
    public final synchronized void addWithLimit(CacheKey key) {
        // Evicts the oldest key once the set holds `kind` entries.
        if (((LinkedHashSet) source).size() == kind) {
            ((LinkedHashSet) source).remove(((LinkedHashSet) source).iterator().next());
        }
        ((LinkedHashSet) source).remove(key);
        ((LinkedHashSet) source).add(key);
    }

    /**
     * Copies in chunks of kind bytes, 16384 with the ByteArrayPool constructor, and needs a pooled
     * array at least that long. The buffer goes back to the pool even if a read or write throws.
     */
    public final void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        Pool pool = (ByteArrayPool) source;
        int size = kind;
        byte[] buffer = (byte[]) pool.get(size);
        try {
            while (true) {
                // Reads at most size bytes at a time, and only end of stream (-1) ends the loop. A
                // read of 0 bytes writes nothing and loops again.
                int read = inputStream.read(buffer, 0, size);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } finally {
            pool.release(buffer);
        }
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ((BottomSheetBehavior) source).setState(kind);
        return true;
    }

    @Override
    public final Object get() {
        // Kind 0 supplies 2, kind 1 supplies 3, any other kind supplies the wrapped object.
        int mode = kind;
        switch (mode) {
            case 0:
                Integer num = 3;
                switch (mode) {
                    case 0:
                        num = 2;
                        break;
                }
                return num;
            case 1:
                Integer num2 = 3;
                switch (mode) {
                    case 0:
                        num2 = 2;
                        break;
                }
                return num2;
            default:
                return source;
        }
    }

    /**
     * The limit serves as both the set's initial capacity and the size at which addWithLimit
     * evicts the oldest key.
     */
    public ImageDecodeDispatcher(int limit) {
        this.source = new LinkedHashSet<>(limit);
        this.kind = limit;
    }

    public ImageDecodeDispatcher(ByteArrayPool pool) {
        Preconditions.checkArgument(true);
        this.kind = 16384;
        this.source = pool;
    }

    public ImageDecodeDispatcher(int kind, Entry[] entries) {
        this.kind = kind;
        this.source = entries;
    }
}
