/*
 * Static helpers shared across the app. They cover file handling under the app's files directory,
 * MIME type and extension lookups, and intents that open companion apps, a home launcher or a
 * shared file. Other groups tint and layer drawables, parse theme easing values, format date
 * ranges and write tagged fields into a Parcel. Several helpers read BaseApplication.instance for
 * their context. The Parcel writers that open a length header must call beginObjectHeader before
 * the payload and finishObjectHeader after it. shareFile joins several helpers: it derives a name
 * and extension, copies the file into a shared folder, exposes it through a FileProvider URI and
 * starts a viewer.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.provider.FontRequest;
import androidx.core.content.FileProvider;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.facebook.cache.common.CacheKey;
import cache.ExceptionHandlerKey;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.facebook.common.file.FileUtils;
import datepicker.UtcDates;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;


import coroutines.dispatch.ExceptionHandler;
import coroutines.dispatch.CoroutineExceptionHandlerImpl;

import drawable.DrawableProperties;
import com.facebook.drawee.drawable.VisibilityCallback;
import com.facebook.drawee.drawable.VisibilityAwareDrawable;

import kotlin.ExceptionsKt;

import files.FileExtensions;

import toasts.Toasts;

import flatbuffers.MetadataList;

import androidx.core.graphics.drawable.DrawableCompat;

import imaging.EncodedImageMetadata;

import io.FileCopyTask;
import io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.coroutines.CoroutineContext;

import loader.LoaderManagerState;

import logging.AppLog;

import lombok.SneakyThrows;

import app.format.MediaFormat;

import motion.TranslationOffsetProvider;

import objects.ToStringHelper;

import androidx.core.util.Pair;

import core.StringResources;

import streams.ByteSource;

import checks.NullChecks;

import support.ProgressCallback;

import view.ViewOrderComparator;

import androidx.core.view.ViewCompat;

/**
 * Abstract base that reports a child's vertical translation as its offset and leaves animate to
 * subclasses; it also hosts the static helpers below.
 */
public abstract class AndroidHelper implements TranslationOffsetProvider {
    /**
     * Volatile, so a write on one thread is visible to readers on other threads without extra
     * locking.
     */
    public static volatile boolean initialized;
    public static ScheduledExecutorService executor;
    public static final int DEFAULT_FLAGS;
    public static final ViewOrderComparator cache;

    static {
        DEFAULT_FLAGS = 0;
        cache = new ViewOrderComparator(4);
    }

    /**
     * The argument is accepted but neither stored nor used.
     */
    public AndroidHelper(int value) {
    }

    @SneakyThrows
    public static void ensureDirectory(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            return;
        } else if (dir.exists() && !dir.delete()) {
            throw new FileUtils.CreateDirectoryException(dir.getAbsolutePath(), new FileUtils.FileDeleteException(dir.getAbsolutePath()));
        }
        // mkdirs returns false both on failure and when the directory appeared in the meantime, so
        // isDirectory is checked again before failing.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new FileUtils.CreateDirectoryException(dir.getAbsolutePath());
        }
    }

    /**
     * Moves source to target, replacing any existing target. On failure the cause is worked out
     * afterwards and wrapped in a RenameException. A target that still exists means it could not
     * be deleted, and a missing parent or a missing source each give their own exception.
     * Otherwise the cause is null.
     */
    @SneakyThrows
    public static void renameFile(File source, File target) {
        IOException cause;

        // Throws NullPointerException at once when source is null.
        source.getClass();
        // The target is removed first because renameTo's behaviour with an existing destination
        // depends on the platform. The result is ignored here and checked later through
        // target.exists().
        target.delete();
        if (!source.renameTo(target)) {
            if (!target.exists()) {
                if (source.getParentFile().exists()) {
                    if (source.exists()) {
                        cause = null;
                    } else {
                        cause = new FileNotFoundException(source.getAbsolutePath());
                    }
                } else {
                    cause = new FileUtils.ParentDirNotFoundException(source.getAbsolutePath());
                }
            } else {
                cause = new FileUtils.FileDeleteException(target.getAbsolutePath());
            }
            throw new FileUtils.RenameException("Unknown error renaming " + source.getAbsolutePath() + " to " + target.getAbsolutePath(), cause);
        }
    }

    public static boolean deleteRecursively(File file) {
        // A non-directory is deleted as it is. The result is true when the file or directory is
        // gone after the attempt.
        if (!file.isDirectory()) {
            Objects.toString(file);
            file.delete();
            return !file.exists();
        }
        // Children go first because deleting a directory only succeeds once it is empty.
        deleteChildren(file, false);
        file.delete();
        file.toString();
        file.exists();
        return !file.exists();
    }

    /**
     * Deletes everything inside dir but keeps dir itself. Subdirectories go through
     * deleteRecursively, so the two methods recurse into each other. Entries that are neither a
     * file nor a directory are left alone, and a non-directory argument does nothing.
     */
    public static void deleteChildren(File dir, boolean logDeletion) {
        if (!dir.isDirectory()) {
            Objects.toString(dir);
            return;
        }

        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or when dir cannot be read; in that case nothing
        // is deleted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                } else if (file.isFile()) {
                    if (logDeletion) {
                        int level = AppLog.logLevel;
                        BaseApplication app = BaseApplication.instance;
                    }
                    file.delete();
                    file.toString();
                }
            }
        }
    }

    public static File getFilesDir() {
        return BaseApplication.instance.getFilesDir();
    }

    /**
     * Builds the path as text: the files directory, a separator, then fileName. fileName may
     * contain subdirectories, and the file need not exist.
     */
    public static File getFilesFile(String fileName) {
        return new File(NullChecks.appendPair(new StringBuilder().append(BaseApplication.instance.getFilesDir()), File.separator, fileName));
    }

    /**
     * Copies the bytes through FileChannel.transferTo, creating or truncating destinationFile. A
     * null argument or a missing source makes it return without copying or throwing.
     */
    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        if (sourceFile != null && destinationFile != null && sourceFile.exists()) {
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(destinationFile);
                inputChannel = inputStream.getChannel();
                outputChannel = outputStream.getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            } finally {
                StreamUtils.closeQuietly(inputChannel);
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(outputChannel);
                StreamUtils.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Writes content in the platform default charset, which is UTF-8 on Android, replacing any
     * existing file. Exceptions are swallowed, so a failed write shows only as a missing or
     * partial file.
     */
    public static void writeStringToFile(File file, String content) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
            outputStream.flush();
        } catch (Exception e) {
            e.toString();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Compresses at quality 100; lossless formats ignore the quality value. A null bitmap returns
     * before any file is created, and other failures are swallowed.
     */
    public static void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(format, 100, outputStream);
        } catch (Exception e) {
            return;
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Reads the whole file and decodes it as UTF-8. Any failure, such as a missing file, returns
     * null.
     */
    public static String readFileAsString(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Bytes are collected first so multi-byte characters are not split between chunks
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, bytesRead);
            }
            return new String(content.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Reads fileName from the app's files directory into an array sized by file.length(). A
     * missing file gives null. If the file is shorter than that size when read, readFully throws
     * EOFException and null is returned.
     */
    public static byte[] readFileBytes(String fileName) {
        File file = getFilesFile(fileName);
        byte[] bytes;
        FileInputStream inputStream = null;
        DataInputStream input = null;

        try {
            bytes = new byte[(int) file.length()];
            inputStream = new FileInputStream(file);
            input = new DataInputStream(inputStream);
            input.readFully(bytes);
            input.close();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(input);
            StreamUtils.closeQuietly(inputStream);
        }

        return bytes;
    }

    /**
     * Looks up a MIME type from the text after the last dot of fileName: first in the platform
     * MimeTypeMap, then in the app's own extension table. A null fileName, or a name with no dot,
     * returns null without logging.
     */
    public static String getMimeType(String fileName) {
        String extension;
        String mimeType;

        if (fileName == null) {
            return null;
        }

        extension = getFileExtension(fileName);
        if (extension == null) {
            return null;
        }

        // The manual table is consulted only when the platform map has no entry, so for an
        // extension known to both the platform answer wins.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = getMimeTypeFromExtension_Manual(extension);
        }

        // A miss is reported through logThrowable rather than thrown. The first entry of
        // nonLoggedExtensions is the one extension exempt from this report.
        if (mimeType == null && !FileExtensions.nonLoggedExtensions[0].equals(extension)) {
            BaseApplication.logThrowable("FileHelper.getMimeType",
                    new Exception("Null MimeType for extension -" + extension + "-! (fileName was -" + fileName + "- )"));
        }

        return mimeType;
    }

    /**
     * Returns the text after the last dot, or null when there is none. Only the last dot counts
     * and path separators are not considered. So "archive.tar.gz" gives "gz", "name." gives an
     * empty string, and a dot in a directory name is picked up when the file name has none.
     */
    public static String getFileExtension(String fileName) {
        int index = fileName.lastIndexOf(".");
        String extension = null;

        if (index != -1) {
            extension = fileName.substring(index + 1);
        }

        return extension;
    }

    /**
     * Finds a decode sample size that brings the larger image dimension down to targetSize or
     * below. JPEG doubles the size each step, other formats add one. Negative rotation or
     * dimensions return 1. Example: a 4000x3000 JPEG with target 900 tries 1 (4000), 2 (2000), 4
     * (1000) and stops at 8 (500). A non-JPEG of the same size stops at 5 (800).
     */
    public static int calculateSampleSize(EncodedImageMetadata image, int targetSize) {
        int rotationAngle = image.rotationAngle;
        int sampleSize = 1;

        if (!(rotationAngle >= 0 && image.width >= 0 && image.height >= 0)) {
            return 1;
        }
        FileExtensions.checkArgument(rotationAngle >= 0 && image.width >= 0 && image.height >= 0);
        image.parseMetadataIfNeeded();
        image.parseMetadataIfNeeded();
        int height = image.height;
        image.parseMetadataIfNeeded();
        int maximumDimension = Math.max(height, image.width);
        float target = targetSize;
        // maximumDimension / sampleSize is integer division done before the float comparison, so
        // 4000 / 3 counts as 1333.
        while (maximumDimension / sampleSize > target) {
            image.parseMetadataIfNeeded();
            if (image.imageFormat == AppUtils.jpegFormat) {
                sampleSize *= 2;
            } else {
                sampleSize++;
            }
        }
        return sampleSize;
    }

    /**
     * Scans the pairs of extension and MIME type for the lowercased extension without a leading
     * dot. The first match with a specific type is returned. A generic octet-stream row is the
     * answer only when no row for the same extension gives a specific type. No match at all gives
     * null.
     */
    private static String getMimeTypeFromExtension_Manual(String extension) {
        final String[][] extensionsMap = FileExtensions.extensionMimeTypes;
        int i;
        boolean octetStream;

        octetStream = false;
        // Locale.US keeps lowercasing stable under locales with special casing rules, such as
        // those with dotted and dotless i.
        extension = extension.toLowerCase(Locale.US);
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }

        i = 0;
        while (i < extensionsMap.length) {
            if (extensionsMap[i][0].equals(extension)) {
                String mimeType = extensionsMap[i][1];
                if (!mimeType.equals("application/octet-stream")) {
                    return mimeType;
                }
                octetStream = true;
            }
            i++;
        }
        return octetStream ? "application/octet-stream" : null;
    }

    /** A ToStringHelper headed by the simple class name of object, e.g. FrameCacheKey{…}. */
    public static objects.ToStringHelper getSimpleClassName(Object object) {
        return new objects.ToStringHelper(object.getClass().getSimpleName());
    }

    /**
     * Returns the distance from (centerX, centerY) to the farthest corner of a width by height box
     * whose top-left corner is the origin. On ties a later corner is returned, which has the same
     * value. Example: centre (10, 10) in a 40 by 30 box gives corner distances of about 14.1,
     * 31.6, 36.1 and 22.4, so the bottom-right 36.1 is returned.
     */
    public static float getMaxCornerDistance(float centerX, float centerY, float width, float height) {
        float topLeftDistance = (float) Math.hypot(centerX - 0.0F, centerY - 0.0F);
        float topRightDistance = (float) Math.hypot(width - centerX, centerY - 0.0F);
        float bottomRightDistance = (float) Math.hypot(width - centerX, height - centerY);
        float bottomLeftDistance = (float) Math.hypot(centerX - 0.0F, height - centerY);
        if ((topLeftDistance > topRightDistance) && (topLeftDistance > bottomRightDistance) && (topLeftDistance > bottomLeftDistance)) {
            return topLeftDistance;
        } else {
            if ((topRightDistance > bottomRightDistance) && (topRightDistance > bottomLeftDistance)) {
                return topRightDistance;
            } else {
                if (bottomRightDistance > bottomLeftDistance) {
                    return bottomRightDistance;
                } else {
                    return bottomLeftDistance;
                }
            }
        }
    }

    /**
     * The parent is ignored; the offset is simply the child's current translationY.
     */
    @Override
    public float getTranslationOffset(ViewGroup sourceNestedHierarchy, View currentChild) {
        return currentChild.getTranslationY();
    }

    public abstract void animate(float endProgress, float endMergePosition, ProgressCallback callbacks);

    /**
     * Returns one explicit intent for each activity that handles MAIN with the HOME category, in
     * the order the package manager lists them. Each intent targets its activity by package and
     * class name. Flags are left for the caller to set.
     */
    public static ArrayList<Intent> getHomeActivityIntents(BaseApplication application) {
        final ArrayList<Intent> homeActivities = new ArrayList<>();
        final Intent queryIntent = new Intent(Intent.ACTION_MAIN);
        queryIntent.addCategory(Intent.CATEGORY_HOME);

        final List<ResolveInfo> candidates = application.getPackageManager().queryIntentActivities(queryIntent, 0);
        String id;
        ActivityInfo info;
        for (ResolveInfo candidate : candidates) {
            info = candidate.activityInfo;
            id = info.applicationInfo.packageName;
            id.toLowerCase(Locale.getDefault());

            id = info.name;
            id.toLowerCase(Locale.getDefault());

            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
            homeActivities.add(intent);
        }
        return homeActivities;
    }

    /**
     * Starts a home screen other than this app's. If the system resolves a default home activity
     * outside the package of the HOME app entry, that generic HOME intent is started directly. If
     * there is no default, or the default is that package, a launcher is picked from the installed
     * home activities instead.
     */
    public static void launchAndroidDefaultLauncher(BaseApplication application) {
        final PackageManager packageManager = application.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (res == null || res.activityInfo.packageName.equals(SeldelinBaseApps.HOME.getPackageName())) {
            final List<String> rejectList = new ArrayList<>();
            rejectList.add(SeldelinBaseApps.HOME.getPackageName());

            final List<String> acceptList = new ArrayList<>();
            acceptList.add("com.android.launcher");
            acceptList.add("com.google.android.launcher");
            acceptList.add("com.android");
            acceptList.add("com.google");
            acceptList.add("com.sec.android.app.launcher");
            acceptList.add("com.sec.android");

            // FLAG_ACTIVITY_NEW_TASK is required because these activities are started from the
            // application context, which has no task of its own.
            final int FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;

            try {
                final List<Intent> activities = getHomeActivityIntents(application);
                Intent i = null;
                Intent candidate = null;
                String packageName;
                for (Intent activity : activities) {
                    i = activity;
                    packageName = activity.getComponent().getPackageName();
                    // The accept check runs before the reject check, and the first activity whose
                    // package starts with any accepted prefix is started at once. The prefixes are
                    // plain string prefixes, so a broad one like "com.android" also covers the
                    // longer entries.
                    for (String acceptedPrefix : acceptList) {
                        if (packageName.startsWith(acceptedPrefix)) {
                            i.setFlags(FLAGS);
                            application.startActivity(i);
                            return;
                        }
                    }
                    // Each package that matches no accepted prefix becomes the candidate unless it
                    // starts with a rejected prefix, and a later one replaces an earlier one.
                    boolean rejected = false;
                    for (String rejectedPrefix : rejectList) {
                        rejected |= packageName.startsWith(rejectedPrefix);
                    }
                    if (!rejected) candidate = i;
                }

                // When no activity matches a prefix, the last candidate examined whose package is
                // not rejected is launched.
                if (candidate != null) {
                    candidate.setFlags(FLAGS);
                    application.startActivity(candidate);
                }

            } catch (Exception e) {
                // Errors such as a missing activity are logged, not thrown, so the caller cannot
                // tell whether a launcher started.
                BaseApplication.logThrowable("ActivityHelper.launchAndroidDefaultLauncher", e);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            application.startActivity(intent);
        }
    }

    /**
     * Plays items together in animatorSet after inserting a no-op animator at index 0. Its
     * duration is the latest end time among items, that is start delay plus duration. The caller's
     * list is changed by the insert. Example: items with (delay 100, duration 300) and (delay 0,
     * duration 250) give a placeholder of 400 ms.
     */
    public static void playAnimatorsTogether(final AnimatorSet animatorSet, final ArrayList<Animator> items) {
        int nbAnimations = items.size();
        long longestDuration = 0L;
        for (int i = 0; i < nbAnimations; ++i) {
            final Animator animator = items.get(i);
            final long animatorEnd = animator.getStartDelay() + animator.getDuration();
            longestDuration = Math.max(longestDuration, animatorEnd);
        }
        // Animating from 0 to 0 changes nothing visible; it only gives the set a member that lasts
        // the whole span.
        final ValueAnimator dummyAnimator = ValueAnimator.ofInt(0, 0);
        dummyAnimator.setDuration(longestDuration);
        items.add(0, dummyAnimator);
        animatorSet.playTogether(items);
    }

    /**
     * Recolors the icon from a stateful tint, using the combined drawable state of the layout and
     * the button. The arrays are joined layout first, so {focused} and {checked} give {focused,
     * checked}. The color for that state is applied as a single-color list. Does nothing without a
     * drawable, or when the color list is null or not stateful.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton iconView, ColorStateList iconColor) {
        Drawable icon = iconView.getDrawable();
        if (iconView.getDrawable() == null || iconColor == null || !iconColor.isStateful()) {
            return;
        }
        int[] currentState = textInputLayout.getDrawableState();
        int[] buttonState = iconView.getDrawableState();
        int buttonPos = currentState.length;
        int[] stateWithTint = Arrays.copyOf(currentState, currentState.length + buttonState.length);

        System.arraycopy(buttonState, 0, stateWithTint, buttonPos, buttonState.length);

        int iconColorFinal = iconColor.getColorForState(stateWithTint, iconColor.getDefaultColor());
        // mutate gives this icon its own state, so the tint does not spread to other users of the
        // same drawable resource.
        icon = icon.mutate();
        // A fixed single-color list ignores later state changes of the icon on its own, so this
        // method must run again when the states change.
        DrawableCompat.setTintList(icon, ColorStateList.valueOf(iconColorFinal));
        iconView.setImageDrawable(icon);
    }

    /**
     * Like applyIconTint, but a null or non-stateful color list is applied as given, and the tint
     * mode is set when one is passed. A present drawable is always mutated first.
     */
    public static void setupIconTint(TextInputLayout textInputLayout, CheckableImageButton iconView, ColorStateList iconColor, PorterDuff.Mode iconColorMode) {
        Drawable icon;

        icon = iconView.getDrawable();
        if (icon != null) {
            icon = icon.mutate();
            if (iconColor != null && iconColor.isStateful()) {
                int[] currentState = textInputLayout.getDrawableState();
                int[] buttonState = iconView.getDrawableState();
                int buttonPos = currentState.length;
                int[] stateWithTint = Arrays.copyOf(currentState, currentState.length + buttonState.length);

                System.arraycopy(buttonState, 0, stateWithTint, buttonPos, buttonState.length);
                int iconColorFinal = iconColor.getColorForState(stateWithTint, iconColor.getDefaultColor());
                DrawableCompat.setTintList(icon, ColorStateList.valueOf(iconColorFinal));
            } else {
                DrawableCompat.setTintList(icon, iconColor);
            }

            if (iconColorMode != null) {
                DrawableCompat.setTintMode(icon, iconColorMode);
            }
        }

        // mutate can return a new instance; only in that case does the view need the drawable set
        // again.
        if (iconView.getDrawable() != icon) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Scales the color's own alpha channel by alpha out of 255 and keeps the RGB bits. 255 returns
     * color unchanged and 0 clears the alpha. Adding alpha >> 7 turns the shift by 8 into a close
     * division by 255. Example: color 0x80FF0000 with alpha 128: 0x80 is 128, 128 + (128 >> 7) is
     * 129, and 128 * 129 >> 8 is 64, giving 0x40FF0000.
     */
    public static int applyAlpha(final int color, final int alpha) {
        if (alpha == 255) {
            return color;
        } else if (alpha == 0) {
            return color & 0x00FFFFFF;
        } else {
            // Scales the existing alpha channel by alpha / 255
            return (color & 0x00FFFFFF) | (((color >>> 24) * (alpha + (alpha >> 7)) >> 8) << 24);
        }
    }

    /**
     * When the LEISURES package is enabled, sends an explicit broadcast to its receiver. The
     * broadcast asks it to start playing mediaUri, with mediaTitle and a null artist. Otherwise
     * opens that package's store page. A null URI does nothing.
     */
    public static void sendMediaPlayerStart(final FragmentActivity activity, final Uri mediaUri, final String mediaTitle) {
        if (mediaUri == null) {
            return;
        }
        if (util.DeviceUtils.isPackageEnabled(SeldelinBaseApps.LEISURES.getPackageName())) {
            // URI.create throws IllegalArgumentException for text that is not a valid URI, so a
            // malformed mediaUri fails here before anything is sent.
            final URI fileUri = URI.create(mediaUri.toString());
            int type = util.ScreenUtils.mediaType;
            final Intent mediaPlayerIntent = new Intent("com.seldelin.intent.action.mediaplayer.remote_control");
            mediaPlayerIntent.setClassName(SeldelinBaseApps.LEISURES.getPackageName(), com.seldelin.shared.receiver.ReceiverClassNames.LEISURES_RECEIVER_CLASS);
            mediaPlayerIntent.putExtra("com.seldelin.intent.extra.mediaplayer.remotecontrol.command", "com.seldelin.intent.extra.mediaplayer.remotecontrol.command.start");
            mediaPlayerIntent.putExtra("com.seldelin.intent.extra.mediaplayer.status.title", mediaTitle);
            mediaPlayerIntent.putExtra("com.seldelin.intent.extra.mediaplayer.status.artist", (String) null);
            mediaPlayerIntent.setData(Uri.parse(fileUri.toString()));
            activity.sendBroadcast(mediaPlayerIntent);

            mediaPlayerIntent.toString();
        } else {
            util.DeviceUtils.openStorePage(activity, SeldelinBaseApps.LEISURES.getPackageName());
        }
    }

    /**
     * Opens mediaUri in the book reader activity of the LEISURES package, passing the URI, the
     * title and a book id of 0. When the package is not enabled, opens its store page, here with a
     * null context.
     */
    public static void openBook(final FragmentActivity activity, final Uri mediaUri, final String mediaTitle) {
        if (mediaUri == null) {
            return;
        }
        if (util.DeviceUtils.isPackageEnabled(SeldelinBaseApps.LEISURES.getPackageName())) {
            final Intent bookReaderIntent = SeldelinBaseApps.LEISURES.createIntent("com.seldelin.intent.action.book.open", SeldelinBaseApps.LEISURES.getPackageName() + ".fbreader.LeisureBookReaderActivity");
            bookReaderIntent.putExtra("com.seldelin.intent.extra.book.uri", mediaUri);
            bookReaderIntent.putExtra("com.seldelin.intent.extra.book.name", mediaTitle);
            bookReaderIntent.putExtra("com.seldelin.intent.extra.book.id", 0L);
            bookReaderIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(bookReaderIntent);
        } else {
            util.DeviceUtils.openStorePage(null, SeldelinBaseApps.LEISURES.getPackageName());
        }
    }

    /**
     * Asks the PHOTOS package to show mediaUri with its MIME type and display name, or opens its
     * store page when the package is not enabled.
     */
    public static void openPhotoGallery(final FragmentActivity activity, final Uri mediaUri, final String mediaMimeType, final String mediaTitle) {
        if (mediaUri == null) {
            return;
        }
        if (util.DeviceUtils.isPackageEnabled(SeldelinBaseApps.PHOTOS.getPackageName())) {
            final Intent galleryIntent = SeldelinBaseApps.PHOTOS.createIntent("com.seldelin.intent.action.photos.gallery.view");
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.media.uri", mediaUri);
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.media.mimeType", mediaMimeType);
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.media.display_name", mediaTitle);
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(galleryIntent);
        } else {
            util.DeviceUtils.openStorePage(null, SeldelinBaseApps.PHOTOS.getPackageName());
        }
    }

    /**
     * Same as openPhotoGallery, but also sets the video extra to true.
     */
    public static void openPhotoGalleryVideo(final FragmentActivity activity, final Uri mediaUri, final String mediaMimeType, final String mediaTitle) {
        if (mediaUri == null) {
            return;
        }
        if (util.DeviceUtils.isPackageEnabled(SeldelinBaseApps.PHOTOS.getPackageName())) {
            final Intent galleryIntent = SeldelinBaseApps.PHOTOS.createIntent("com.seldelin.intent.action.photos.gallery.view");
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.media.uri", mediaUri);
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.file.type.video", true);
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.media.mimeType", mediaMimeType);
            galleryIntent.putExtra("com.seldelin.intent.extra.photos.gallery.view.media.display_name", mediaTitle);
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(galleryIntent);
        } else {
            util.DeviceUtils.openStorePage(null, SeldelinBaseApps.PHOTOS.getPackageName());
        }
    }

    /**
     * Checks a copy of count items from offset, in a region of size, into otherOffset, in a region
     * of otherSize. Each condition is passed to checkArgument. Example: offset 2, count 5 and size
     * 8 satisfy offset + count ≤ size, since 7 ≤ 8, while size 6 would not.
     */
    public static void checkBounds(int offset, int otherSize, int otherOffset, int count, int size) {
        FileExtensions.checkArgument(count >= 0);
        FileExtensions.checkArgument(offset >= 0);
        FileExtensions.checkArgument(otherOffset >= 0);
        FileExtensions.checkArgument(offset + count <= size);
        FileExtensions.checkArgument(otherOffset + count <= otherSize);
    }

    /**
     * Length of the range from start to end, never negative and capped at maxLength. Example:
     * start 3, end 10, max 5 gives min(7, 5) = 5; an end before start gives 0.
     */
    public static int boundedLength(int start, int maxLength, int end) {
        return Math.min(Math.max(0, end - start), maxLength);
    }

    /**
     * Helps the user get an app for extension. The first six rows of extensionApps are matched on
     * column 0. On a match, a toast names the app from column 2 in quotes, and the store page for
     * the package in column 1 opens. Otherwise a market search for the extension is started.
     */
    public static void installApp(FragmentActivity activityContext, String extension) {
        final String[][] apps = FileExtensions.extensionApps;
        for (int i = 0; i < 6; i++) {
            String[] app = apps[i];
            if (app[0].equals(extension)) {
                Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_install_app_toast_message,
                        NullChecks.appendPair(new StringBuilder("'"), app[2], "'")));
                util.DeviceUtils.openStorePage(null, app[1]);
                return;
            }
        }

        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        // The market: scheme needs an installed store app; without one, startActivity throws
        // ActivityNotFoundException.
        final Intent marketplaceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + extension));
        marketplaceIntent.setFlags(flags);
        activityContext.startActivity(marketplaceIntent);
    }

    /**
     * Hashes the UTF-8 bytes of the key's URI string with SHA-1 and returns the digest in Base64
     * with the given flags. Every Java platform must provide SHA-1 and UTF-8, so both checked
     * exceptions are only wrapped or passed on.
     */
    public static String sha1Base64(CacheKey key) throws UnsupportedEncodingException {
        byte[] bytes = key.getUriString().getBytes("UTF-8");
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(bytes, 0, bytes.length);
            byte[] digest = md.digest();
            return Base64.encodeToString(digest, 11);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a one-element list. Keys marked as resource ids for debugging give their raw URI
     * string; any other key gives its hash from sha1Base64.
     */
    public static ArrayList<String> toHashedList(CacheKey key) {
        try {
            ArrayList<String> result = new ArrayList<String>(1);
            result.add(key.isResourceIdForDebugging() ? key.getUriString() : sha1Base64(key));
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Layers over, centered, on top of under; a null on either side returns the other. The top
     * layer keeps its own size when it fits inside under. When larger, it is scaled to fit with
     * its aspect ratio kept. When over has no intrinsic size (-1), it takes under's size.
     */
    public static Drawable combineDrawables(Drawable under, Drawable over) {
        if (under == null) {
            return over;
        }
        if (over == null) {
            return under;
        }
        final LayerDrawable combined = new LayerDrawable(
                new Drawable[] {
                        under,
                        over
                });
        final int w2, h2;
        if (over.getIntrinsicWidth() != -1 && over.getIntrinsicHeight() != -1) {
            if (over.getIntrinsicWidth() <= under.getIntrinsicWidth() &&
                    over.getIntrinsicHeight() <= under.getIntrinsicHeight()) {
                w2 = over.getIntrinsicWidth();
                h2 = over.getIntrinsicHeight();
            } else {
                final float overRatio =
                        (float) over.getIntrinsicWidth() / over.getIntrinsicHeight();
                final float underRatio =
                        (float) under.getIntrinsicWidth() / under.getIntrinsicHeight();
                // Example: under 100x100 has ratio 1. Over 200x100 has ratio 2, so it is wider:
                // width becomes 100 and height 100 / 2 = 50. Over 50x200 has ratio 0.25, so it is
                // taller: height becomes 100 and width 25.
                if (overRatio >= underRatio) {
                    w2 = under.getIntrinsicWidth();
                    h2 = (int) (w2 / overRatio);
                } else {
                    h2 = under.getIntrinsicHeight();
                    w2 = (int) (h2 * overRatio);
                }
            }
        } else {
            w2 = under.getIntrinsicWidth();
            h2 = under.getIntrinsicHeight();
        }
        // Layer index 1 is over, as built above.
        combined.setLayerSize(1, w2, h2);
        combined.setLayerGravity(1, Gravity.CENTER);
        return combined;
    }

    /**
     * Copies bounds, changing configurations, level, visibility and state from one drawable to
     * another. Nulls, or the same object passed twice, do nothing.
     */
    public static void copyDrawableProperties(final Drawable to, final Drawable from) {
        if (from == null || to == null || to == from) {
            return;
        }
        to.setBounds(from.getBounds());
        to.setChangingConfigurations(from.getChangingConfigurations());
        to.setLevel(from.getLevel());
        // Passing false for restart changes visibility without restarting an animated drawable.
        to.setVisible(from.isVisible(), false);
        to.setState(from.getState());
    }

    /**
     * Only a decimal integer attribute counts. A null from resolveAttribute, or any other type
     * including a hex integer, yields defValue.
     */
    public static int getThemeIntOr(int attr, int defValue, Context context) {
        final TypedValue typedValue = FileExtensions.resolveAttribute(context, attr);
        if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC) {
            return typedValue.data;
        } else {
            return defValue;
        }
    }

    /**
     * Sets the button's interaction flags from its listeners. It is focusable when it has either a
     * click listener or the given long-click listener. It is clickable and pressable only with a
     * click listener, and long-clickable only with a long-click listener. Accessibility importance
     * is 1 (yes) when focusable and 2 (no) otherwise.
     */
    public static void updateClickableState(final CheckableImageButton v, final View.OnLongClickListener onLongClickListener) {
        final boolean hasClickListener = ViewCompat.hasOnClickListeners(v);
        final boolean hasLongClickListener = onLongClickListener != null;
        final boolean clickable = hasClickListener || hasLongClickListener;
        v.setFocusable(clickable);
        v.setClickable(hasClickListener);
        v.setPressable(hasClickListener);
        v.setLongClickable(hasLongClickListener);
        ViewCompat.setImportantForAccessibility(v, clickable ? 1 : 2);
    }

    /**
     * Parses one cubic-bezier coordinate and requires it to lie in [0, 1]. Float.parseFloat trims
     * surrounding whitespace, so spaces after the commas are accepted. A non-number throws
     * NumberFormatException, and NaN fails the range check.
     */
    public static float parseControlPoint(String[] controlPoints, int index) {
        float controlPoint = Float.parseFloat(controlPoints[index]);
        if (controlPoint >= 0.0F && controlPoint <= 1.0F) {
            return controlPoint;
        } else {
            throw new IllegalArgumentException(
                    "Motion easing control point value must be between 0 and 1; instead got: "
                            + controlPoint);
        }
    }

    /**
     * Replaces each %s in template with the next argument, in order, after turning every argument
     * into text. null becomes "null". A toString that throws is logged as a warning and replaced
     * by "<Class@hash threw ExceptionClass>". args is overwritten in place with these strings.
     */
    public static String lenientFormat(String template, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                    "Exception during lenientFormat for ".concat(objectToString), e);
                    arg = NullChecks.startBuilderWith("<", objectToString, " threw ").append(e.getClass().getName()).append(">").toString();
                }
            }
            args[i] = arg;
        }

        // The capacity allows 16 characters per argument; the builder grows if it needs more.
        StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
        int templateStart = 0;
        int i = 0;
        // Placeholders beyond the number of arguments stay as a literal %s: template "a %s b %s"
        // with the single argument 1 gives "a 1 b %s".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            templateStart = placeholderStart + 2;
            i++;
        }
        builder.append(template, templateStart, template.length());

        // Arguments left without a placeholder are appended in square brackets
        if (i < args.length) {
            // Example: "x=%s" with arguments 1, 2 and 3 gives "x=1 [2, 3]".
            builder.append(" [");
            builder.append(args[i]);
            for (int j = i + 1; j < args.length; j++) {
                builder.append(", ");
                builder.append(args[j]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * True when value starts with functionCall plus "(" and ends with ")", as "path(M 0,0 L 1,1)"
     * does for "path". Nothing between the parentheses is checked.
     */
    public static boolean isFunctionCall(final String value, final String functionCall) {
        return value.startsWith(functionCall + "(") && value.endsWith(")");
    }

    /**
     * A null activity counts as not alive.
     */
    public static boolean isActivityAlive(final Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The exact negation of isActivityAlive.
     */
    public static boolean isActivityDead(final Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Resolves a theme easing attribute to an interpolator. An unresolved attribute returns
     * defaultInterpolator, and a resolved value must be a string. "cubic-bezier(x1,y1,x2,y2)" and
     * "path(data)" are parsed into a path interpolator. Any other string is loaded as an
     * interpolator resource through its resourceId.
     */
    public static TimeInterpolator resolveMotionEasing(final Context context, final int attrResId, final Interpolator defaultInterpolator) {
        final TypedValue easingValue = new TypedValue();
        // With resolveRefs set to true, references are followed, so the final branch can load the
        // resolved resourceId directly.
        final boolean resolved = context.getTheme().resolveAttribute(attrResId, easingValue, true);
        if (!resolved) {
            return defaultInterpolator;
        }
        if (easingValue.type != TypedValue.TYPE_STRING) {
            throw new IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for "
                            + "?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* "
                            + "attributes.");
        }
        final String easingValueStr = String.valueOf(easingValue.string);
        final boolean isCustomEasing = isFunctionCall(easingValueStr, "cubic-bezier") || isFunctionCall(easingValueStr, "path");
        if (isCustomEasing) {
            if (isFunctionCall(easingValueStr, "cubic-bezier")) {
                // The text between the parentheses is split on commas, so
                // "cubic-bezier(0.4,0,0.2,1)" gives 0.4, 0, 0.2 and 1.
                final String[] controlPoints =
                        easingValueStr.substring("cubic-bezier".length() + 1, easingValueStr.length() - 1).split(",");
                if (controlPoints.length != 4) {
                    throw new IllegalArgumentException(
                            "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
                                    + controlPoints.length);
                }
                return PathInterpolatorCompat.create(
                        parseControlPoint(controlPoints, 0),
                        parseControlPoint(controlPoints, 1),
                        parseControlPoint(controlPoints, 2),
                        parseControlPoint(controlPoints, 3));
            } else if (isFunctionCall(easingValueStr, "path")) {
                // The text between the parentheses is path data; the path PathParser builds from
                // it becomes the easing curve.
                return PathInterpolatorCompat.create(androidx.core.graphics.PathParser.createPathFromPathData(
                        easingValueStr.substring("path".length() + 1, easingValueStr.length() - 1)));
            } else {
                throw new IllegalArgumentException("Invalid motion easing type: " + easingValueStr);
            }
        }
        return AnimationUtils.loadInterpolator(context, easingValue.resourceId);
    }

    /**
     * Returns typeface with its weight shifted by the configuration's font weight adjustment,
     * passed through AppUtils.clamp with bounds 1 and 1000, keeping italic. For example weight 400
     * with adjustment 300 gives 700. Null means no adjusted typeface: API below 31, an undefined
     * or zero adjustment, or a null typeface.
     */
    public static Typeface adjustTypefaceWeight(final Configuration config, final Typeface typeface) {
        // Configuration.fontWeightAdjustment exists only from API 31.
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        if (config.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED && config.fontWeightAdjustment != 0 && typeface != null) {
            final int newWeight = AppUtils.clamp(config.fontWeightAdjustment + typeface.getWeight(), 1, 1000);
            final boolean italic = typeface.isItalic();
            return Typeface.create(typeface, newWeight, italic);
        } else {
            return null;
        }
    }

    /**
     * Sets callback on drawable and, for a VisibilityAwareDrawable, its visibility listener as
     * well; other drawables get only the callback. A null drawable is ignored. Passing null for
     * both detaches them.
     */
    public static void attachDrawable(final Drawable drawable, final Drawable.Callback callback, final VisibilityCallback listener) {
        if (drawable == null) {
            return;
        }
        drawable.setCallback(callback);
        if (drawable instanceof VisibilityAwareDrawable) {
            ((VisibilityAwareDrawable) drawable).setVisibilityCallback(listener);
        }
    }

    /**
     * With tintList set, mutates drawable, applies tintList and tintMode (when given) and returns
     * it. Without tintList, drawable comes back untouched and tintMode is ignored.
     */
    public static Drawable tintDrawable(final Drawable drawable, final ColorStateList tintList, final PorterDuff.Mode tintMode) {
        if (drawable == null) {
            return null;
        }
        Drawable tintableDrawable;
        if (tintList != null) {
            tintableDrawable = drawable.mutate();
            DrawableCompat.setTintList(tintableDrawable, tintList);
            if (tintMode != null) {
                DrawableCompat.setTintMode(tintableDrawable, tintMode);
            }
        } else {
            tintableDrawable = drawable;
        }
        return tintableDrawable;
    }

    /**
     * Applies only the options that were set. -1 marks alpha, dither and filterBitmap as unset,
     * and a nonzero dither or filterBitmap means true. The color filter has its own flag, so a
     * null filter is still applied whenever that flag is set.
     */
    public static void applyDrawableOptions(final Drawable drawable, final DrawableProperties options) {
        if (drawable == null || options == null) {
            return;
        }

        if (options.alpha != -1) {
            drawable.setAlpha(options.alpha);
        }

        if (options.colorFilterSet) {
            drawable.setColorFilter(options.colorFilter);
        }

        if (options.dither != -1) {
            drawable.setDither(options.dither != 0);
        }

        if (options.filterBitmap != -1) {
            drawable.setFilterBitmap(options.filterBitmap != 0);
        }
    }

    /**
     * Opens a length-prefixed field. It writes fieldId with all of the upper 16 bits set, then a
     * placeholder int 0 for the payload size. It returns the position just after the placeholder.
     * Each call needs a matching finishObjectHeader with that position once the payload is
     * written. fieldId must fit in 16 bits, or it spills into the upper half.
     */
    public static int beginObjectHeader(Parcel writeTarget, int fieldId) {
        writeTarget.writeInt(-65536 | fieldId);
        writeTarget.writeInt(0);
        return writeTarget.dataPosition();
    }

    /**
     * Writes the payload size into the placeholder four bytes before startPosition, then moves
     * back to the end. Example: placeholder at 4, startPosition 8 and payload ending at 20 mean 12
     * is written at 4 and writing resumes at 20.
     */
    public static void finishObjectHeader(Parcel writeTarget, int startPosition) {
        int endPosition = writeTarget.dataPosition();
        writeTarget.setDataPosition(startPosition - 4);
        writeTarget.writeInt(endPosition - startPosition);
        writeTarget.setDataPosition(endPosition);
    }

    /**
     * Writes an int byte count followed by the parcelable's own data. The 1 is a placeholder,
     * overwritten with the real length once the data is in.
     */
    public static void writeParcelableWithLength(Parcel writeTarget, Parcelable parcelable, int flags) {
        int sizePosition = writeTarget.dataPosition();
        writeTarget.writeInt(1);
        int dataPosition = writeTarget.dataPosition();
        parcelable.writeToParcel(writeTarget, flags);
        int endPosition = writeTarget.dataPosition();
        writeTarget.setDataPosition(sizePosition);
        writeTarget.writeInt(endPosition - dataPosition);
        writeTarget.setDataPosition(endPosition);
    }

    /**
     * Short fields carry their size in the header's upper 16 bits. 0x40000 puts 4 there for the
     * four-byte int that follows, with true as 1 and false as 0.
     */
    public static void writeBoolean(Parcel writeTarget, int fieldId, boolean value) {
        writeTarget.writeInt(0x40000 | fieldId);
        writeTarget.writeInt(value ? 1 : 0);
    }

    /**
     * 524288 is 0x80000, which puts 8 in the upper half for the eight-byte long payload.
     */
    public static void writeLong(Parcel writeTarget, int fieldId, long value) {
        writeTarget.writeInt(524288 | fieldId);
        writeTarget.writeLong(value);
    }

    public static void writeInt(Parcel writeTarget, int fieldId, int value) {
        writeTarget.writeInt(0x40000 | fieldId);
        writeTarget.writeInt(value);
    }

    /**
     * A null Double writes nothing, so the field is simply absent; otherwise a size-8 header and
     * the double are written.
     */
    public static void writeDouble(Parcel writeTarget, int fieldId, Double value) {
        if (value == null) {
            return;
        }
        writeTarget.writeInt(0x80000 | fieldId);
        writeTarget.writeDouble(value);
    }

    /**
     * A null Integer is left out; otherwise it is written exactly as writeInt does.
     */
    public static void writeInteger(Parcel writeTarget, int fieldId, Integer value) {
        if (value == null) {
            return;
        }
        writeTarget.writeInt(0x40000 | fieldId);
        writeTarget.writeInt(value);
    }

    public static void writeString(Parcel writeTarget, int fieldId, String value, boolean writeNull) {
        // With writeNull set, a null still writes a header whose size half is 0 and has no
        // payload. Without writeNull the field is omitted entirely. The other nullable writers
        // that take writeNull follow the same rule.
        if (value == null) {
            if (writeNull) {
                writeTarget.writeInt(fieldId | 0);
            }
            return;
        }
        // A non-null string goes inside an open header, so its variable length is recorded.
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        writeTarget.writeString(value);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    /**
     * The string array and list writers, writeBundle and writeStrongBinder have no writeNull
     * option: a null value always leaves the field out. Otherwise the value's own Parcel encoding
     * sits inside a length-prefixed field.
     */
    public static void writeStringArray(Parcel writeTarget, int fieldId, String[] value) {
        if (value == null) {
            return;
        }
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        writeTarget.writeStringArray(value);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    public static void writeStringList(Parcel writeTarget, int fieldId, List<String> value) {
        if (value == null) {
            return;
        }
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        writeTarget.writeStringList(value);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    /**
     * flags go unchanged to writeToParcel.
     */
    public static void writeParcelable(Parcel writeTarget, int fieldId, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeTarget.writeInt(fieldId | 0);
            }
            return;
        }
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        parcelable.writeToParcel(writeTarget, flags);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    public static void writeByteArray(Parcel writeTarget, int fieldId, byte[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeTarget.writeInt(fieldId | 0);
            }
            return;
        }
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        writeTarget.writeByteArray(value);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    public static void writeBundle(Parcel writeTarget, int fieldId, Bundle value) {
        if (value == null) {
            return;
        }
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        writeTarget.writeBundle(value);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    public static void writeStrongBinder(Parcel writeTarget, int fieldId, IBinder value) {
        if (value == null) {
            return;
        }
        int bundleSizePos = beginObjectHeader(writeTarget, fieldId);
        writeTarget.writeStrongBinder(value);
        finishObjectHeader(writeTarget, bundleSizePos);
    }

    /**
     * Inside one length-prefixed field, writes the element count and then each element: 0 for
     * null, otherwise its length and data from writeParcelableWithLength. A null array writes
     * nothing.
     */
    public static void writeParcelableArray(Parcel writeTarget, int fieldId, Parcelable[] items, int flags) {
        if (items == null) {
            return;
        }
        int stateObjectHeader = beginObjectHeader(writeTarget, fieldId);
        int N = items.length;
        writeTarget.writeInt(N);
        for (int i = 0; i < N; i++) {
            Parcelable item = items[i];
            if (item == null) {
                writeTarget.writeInt(0);
            } else {
                writeParcelableWithLength(writeTarget, item, flags);
            }
        }
        finishObjectHeader(writeTarget, stateObjectHeader);
    }

    /**
     * List form of writeParcelableArray that also honours writeNull; every element is written with
     * flags 0.
     */
    public static void writeParcelableList(Parcel writeTarget, int fieldId, List<? extends Parcelable> items, boolean writeNull) {
        if (items == null) {
            if (writeNull) {
                writeTarget.writeInt(0 | fieldId);
            }
            return;
        }
        int listSizePos = beginObjectHeader(writeTarget, fieldId);
        int listSize = items.size();
        writeTarget.writeInt(listSize);
        for (int i = 0; i < listSize; i++) {
            Parcelable item = items.get(i);
            if (item == null) {
                writeTarget.writeInt(0);
            } else {
                writeParcelableWithLength(writeTarget, item, 0);
            }
        }
        finishObjectHeader(writeTarget, listSizePos);
    }

    /**
     * Walks down the ContextWrapper chain to the first Activity. The walk stops with null at an
     * Application, at a context that is not a wrapper, at a null base, or at a wrapper whose base
     * is itself. Application is itself a ContextWrapper, so the loop condition is what stops the
     * walk there.
     */
    public static Activity getActivityFromContext(Context context) {
        while (!(context instanceof Application)) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                final Context baseContext = ((ContextWrapper) context).getBaseContext();
                // A wrapper that returns itself as its base would otherwise keep the loop going
                // forever.
                if (baseContext == context) {
                    return null;
                }

                context = baseContext;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns a state set that includes state_checked. When it is already present, the same array
     * is returned. Otherwise a copy either gets it in its first 0 slot or, when there is none,
     * gets it appended. Example: {a, 0, 0} gives {a, checked, 0}, and {a, b} gives {a, b,
     * checked}. Entries after the first 0 are not searched.
     */
    public static int[] addCheckedState(int[] states) {
        for (int i = 0; i < states.length; i++) {
            int state = states[i];
            if (state == android.R.attr.state_checked) {
                return states;
            }
            if (state == 0) {
                int[] newStates = states.clone();
                newStates[i] = android.R.attr.state_checked;
                return newStates;
            }
        }
        int[] newStates = Arrays.copyOf(states, states.length + 1);
        newStates[states.length] = android.R.attr.state_checked;
        return newStates;
    }

    /**
     * lifecycleOwner must also be a ViewModelStoreOwner, such as an androidx activity or fragment,
     * or the cast throws ClassCastException.
     */
    public static LoaderManagerState createLifecycleHelper(final LifecycleOwner lifecycleOwner) {
        return new LoaderManagerState(lifecycleOwner, ((ViewModelStoreOwner) lifecycleOwner).getViewModelStore());
    }

    /**
     * Gives the same result as getSimpleClassName.
     */
    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object.getClass().getSimpleName());
    }

    /**
     * Maps stored integers 0 to 6 onto scale types in the order shown; 4 and any unknown value
     * give CENTER.
     */
    public static ImageView.ScaleType getScaleType(int scaleType) {
        switch (scaleType) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
            default:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
        }
    }

    /**
     * True when both are the same reference, including both null; a null a with a non-null b is
     * false. areEqual below behaves the same way.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean areEqual(Object arg1, Object arg2) {
        return (arg1 == arg2) || (arg1 != null && arg1.equals(arg2));
    }

    /**
     * Finds an extension for mimeType by trying, in order: the app's media format table, the
     * platform MimeTypeMap, the type with any parameters after ';' removed, and finally
     * FileExtensions.guessExtension. context only labels the lookup passed to that last step.
     */
    public static String getExtensionForMimeType(String mimeType, String context) {
        if (mimeType == null) {
            return null;
        }
        final MediaFormat mediaFormat = AppLog.findMediaFormat(mimeType);
        if (mediaFormat != null) {
            return mediaFormat.getDefaultExtension();
        }
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
        if (extension != null) {
            return extension;
        }
        int semicolonIndex = mimeType.indexOf(';');
        if (semicolonIndex != -1) {
            // Example: "text/plain; charset=utf-8" is retried as "text/plain", with " (second
            // try)" added to context. The retried string has no ';', so the recursion stops after
            // one level.
            return getExtensionForMimeType(mimeType.substring(0, semicolonIndex).trim(), context + " (second try)");
        }
        return FileExtensions.guessExtension(mimeType, context);
    }

    /**
     * Drops everything up to the last "/" and then everything from the last dot. Example:
     * "/a/b/photo.jpg" gives "photo", "archive.tar.gz" gives "archive.tar", and ".hidden" gives an
     * empty string.
     */
    public static String stripFileExtension(final String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName;
        if (name.lastIndexOf("/") != -1) {
            name = name.substring(name.lastIndexOf("/") + 1);
        }
        if (name.lastIndexOf(".") != -1) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

    /**
     * Finds the toolbar child showing the navigation icon by identity: the first ImageButton whose
     * drawable is the same object as getNavigationIcon(). Null when there is no icon or no such
     * child.
     */
    public static ImageButton findNavigationButton(final Toolbar toolbar) {
        final Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon == null) {
            return null;
        }
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                final ImageButton button = (ImageButton) child;
                if (button.getDrawable() == navigationIcon) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Collects the direct TextView children whose text equals text by content. A toolbar can hold
     * several, so the result is a list and may be empty.
     */
    public static ArrayList<TextView> findTitleViews(final Toolbar toolbar, final CharSequence text) {
        final ArrayList<TextView> textViews = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                final TextView textView = (TextView) child;
                if (TextUtils.equals(textView.getText(), text)) {
                    textViews.add(textView);
                }
            }
        }
        return textViews;
    }

    /**
     * Formats time without a year using the "MMMd" pattern from UtcDates; formatYearMonthDay below
     * does the same with the year.
     */
    public static String formatMonthDay(long time, Locale locale) {
        return UtcDates.getAndroidFormat(locale, "MMMd").format(new Date(time));
    }

    public static String formatYearMonthDay(long time, Locale locale) {
        return UtcDates.getAndroidFormat(locale, "yMMMd").format(new Date(time));
    }

    /**
     * Leaves out the year when time falls in the same year as today's calendar, and includes it
     * otherwise. The year of time is read from a UTC calendar.
     */
    public static String formatDate(long time) {
        Calendar today = UtcDates.getTodayCalendar();
        Calendar calendar = UtcDates.getUtcCalendarOf(null);
        calendar.setTimeInMillis(time);
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return formatMonthDay(time, Locale.getDefault());
        }
        return formatYearMonthDay(time, Locale.getDefault());
    }

    /**
     * Formats a range as a pair of strings. A missing side stays null, and a lone other side goes
     * through formatDate. With both set, the year shows only where needed. Same year as each other
     * and as today gives both without a year. Same year but not today's gives start without it and
     * end with it. Different years show it on both. Example: 28 Dec last year to 4 Jan this year
     * shows the year on both.
     */
    public static Pair<String, String> formatDateRange(Long start, Long end) {
        Pair<String, String> pair;
        if (start == null && end == null) {
            pair = new Pair<>(null, null);
        } else if (start == null) {
            String endText = formatDate(end);
            pair = new Pair<>(null, endText);
        } else if (end == null) {
            String startText = formatDate(start);
            pair = new Pair<>(startText, null);
        } else {
            Calendar today = UtcDates.getTodayCalendar();
            Calendar startCalendar = UtcDates.getUtcCalendarOf(null);
            startCalendar.setTimeInMillis(start);
            Calendar endCalendar = UtcDates.getUtcCalendarOf(null);
            endCalendar.setTimeInMillis(end);
            if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                if (startCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    String startText = formatMonthDay(start, Locale.getDefault());
                    String endText = formatMonthDay(end, Locale.getDefault());
                    pair = new Pair<>(startText, endText);
                } else {
                    String startText = formatMonthDay(start, Locale.getDefault());
                    String endText = formatYearMonthDay(end, Locale.getDefault());
                    pair = new Pair<>(startText, endText);
                }
            } else {
                String startText = formatYearMonthDay(start, Locale.getDefault());
                String endText = formatYearMonthDay(end, Locale.getDefault());
                pair = new Pair<>(startText, endText);
            }
        }
        return pair;
    }

    /**
     * Passes exception to the ExceptionHandler stored in context under ExceptionHandlerKey.KEY.
     * With no handler it goes to handleCoroutineExceptionImpl. If the handler itself throws, that
     * fallback gets the failure instead.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            // The cast is inside the try, so an element of another type under the key also ends up
            // in the catch.
            ExceptionHandler handler = (ExceptionHandler) context.get(ExceptionHandlerKey.KEY);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // A handler that rethrows the same exception is not wrapped. A new failure is wrapped,
            // with the original kept as a suppressed exception so that neither is lost.
            if (exception != handlerException) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                ExceptionsKt.addSuppressed(wrapped, exception);
                exception = wrapped;
            }
            CoroutineExceptionHandlerImpl.handleCoroutineExceptionImpl(context, exception);
            return;
        }
        CoroutineExceptionHandlerImpl.handleCoroutineExceptionImpl(context, exception);
    }

    /**
     * Locates emoji metadata in a font file mapped into buffer. It reads the table directory,
     * finds the 'meta' table, then the data entry tagged for emoji inside it, and builds a
     * MetadataList rooted there. If any of these is not found, IOException is thrown.
     */
    public static MetadataList readMetadata(MappedByteBuffer buffer) throws IOException {
        // The duplicate has its own position, so reading here does not move the caller's buffer.
        ByteBuffer data = buffer.duplicate();
        holders.ValueHolder reader = new holders.ValueHolder(data);
        reader.skip(4);
        // The table count is unsigned 16-bit; more than 100 tables is treated as an unreadable
        // file.
        int tableCount = data.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        reader.skip(6);
        long metaOffset = -1L;
        // Each directory record is 16 bytes: a tag, four skipped bytes, the table offset and four
        // more skipped bytes.
        for (int i = 0; i < tableCount; i++) {
            int tag = ((ByteBuffer) reader.value).getInt();
            reader.skip(4);
            long offset = reader.readUnsignedInt();
            reader.skip(4);
            // 'meta' table tag
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset != -1L) {
            // The table offset is absolute in the file, so the skip is measured from where the
            // directory scan stopped.
            reader.skip((int) (metaOffset - data.position()));
            // After 12 skipped header bytes comes the number of data map entries. Each entry holds
            // a tag, an offset from the start of the meta table, and a length that is read and
            // ignored.
            reader.skip(12);
            long tableLength = reader.readUnsignedInt();
            for (int i = 0; i < tableLength; i++) {
                int tag = ((ByteBuffer) reader.value).getInt();
                long dataOffset = reader.readUnsignedInt();
                reader.readUnsignedInt();
                // 'Emji' or 'emji' data tag
                if (1164798569 == tag || 1701669481 == tag) {
                    ((Buffer) data).position((int) (dataOffset + metaOffset));
                    // Example: a meta table at 400 with an entry offset of 40 puts the position at
                    // 440. The root offset read there is little-endian and counted from that
                    // position.
                    MetadataList box = new MetadataList();
                    data.order(ByteOrder.LITTLE_ENDIAN);
                    int rootOffset = data.getInt(data.position());
                    box.initialize(data.position() + rootOffset, data);
                    return box;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Copies file into a temporary file under the app's files/shared folder and opens it with
     * ACTION_VIEW through a FileProvider content URI. Every activity that can handle the intent is
     * granted read access. When the MIME type's extension matches one of the first six rows of
     * extensionApps, the intent is limited to that row's package.
     */
    @SneakyThrows
    public static void shareFile(File file, String mimeType, String fileName, String extension) throws IOException {
        File sharedFile;
        String extensionFromMime = getExtensionForMimeType(mimeType, null);
        ComponentName application = null;
        String ext = extension;
        String name = fileName;
        final String[][] apps = FileExtensions.extensionApps;
        for (int i = 0; i < 6; i++) {
            if (apps[i][0].equals(extensionFromMime)) {
                application = new ComponentName(apps[i][1], "");
                break;
            }
        }

        boolean success;
        int level = AppLog.logLevel;
        // When no name is given, the file name without its last extension is used.
        if (name == null) {
            int flags = DEFAULT_FLAGS;
            if (file == null) {
                name = null;
            } else {
                name = file.getName();
                final int extensionIndex = name.lastIndexOf(".");
                if (extensionIndex != -1) {
                    name = name.substring(0, extensionIndex);
                }
            }
        }
        // An extension guessed from the MIME type wins over the extension argument, and the file
        // name's own extension is the last resort. The result gets a leading dot for
        // createTempFile.
        String extensionFromMime2 = FileExtensions.guessExtension(mimeType, "FileProviderHelper.prepareFileSharingByCopy(): fileToShare = " + file.toString()
        );
        if (extensionFromMime2 != null) {
            ext = extensionFromMime2;
        } else if (ext == null) {
            int flags = DEFAULT_FLAGS;
            ext = getFileExtension(file.getName());
        }
        ext = NullChecks.concat(".", ext);
        File folder = new File(BaseApplication.instance.getFilesDir(), "shared");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // createTempFile appends a generated number to the prefix, so repeated shares never
        // collide. It throws IllegalArgumentException when the prefix is shorter than three
        // characters, so a shorter name is padded.
        if (name.length() < 3) name = (name + "___").substring(0, 3);
        sharedFile = File.createTempFile(name, ext, folder);
        sharedFile.createNewFile();
        final FileCopyTask task = new FileCopyTask(file, sharedFile);
        final BaseApplication context = BaseApplication.instance;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (application != null) {
            if (application.getClassName().isEmpty()) {
                // The ComponentName above is built with an empty class name, so this branch is the
                // one taken and the intent is limited by package only.
                intent.setPackage(application.getPackageName());
            } else {
                intent.setComponent(application);
            }
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving activity read the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared in the manifest as the package name
        // plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
        final String authority = context.getPackageName() + ".fileprovider";
        Uri contentUri;
        // For this one manufacturer, a failing getUriForFile is retried with a copy in a subfolder
        // of the cache directory. If that copy fails, IllegalArgumentException is thrown with the
        // IOException as its cause.
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                contentUri = FileProvider.getUriForFile(context, authority, sharedFile);
            } catch (IllegalArgumentException e) {
                final File cacheDir = context.getCacheDir();
                final File parentFolder = new File(cacheDir, "Huawei");
                final File copyFile = new File(parentFolder, sharedFile.getName());
                FileInputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = new FileInputStream(sharedFile);
                    fos = new FileOutputStream(copyFile);
                    StreamUtils.copy(is, fos);
                    contentUri = FileProvider.getUriForFile(context, authority, copyFile);
                } catch (IOException ioe) {
                    throw new IllegalArgumentException(
                            "Huawei devices are unsupported for Android N",
                            ioe);
                } finally {
                    StreamUtils.closeQuietly(is);
                    StreamUtils.closeQuietly(fos);
                }
            }
        } else {
            contentUri = FileProvider.getUriForFile(context, authority, sharedFile);
        }
        if (mimeType == null) {
            intent.setData(contentUri);
        } else {
            // normalizeMimeType lowercases the type and drops its parameters, since intent MIME
            // matching is case-sensitive.
            intent.setDataAndType(contentUri, Intent.normalizeMimeType(mimeType));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Each package able to handle the intent also gets an explicit grant, which does not
        // depend on which activity receives the intent.
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(
                    resolveInfo.activityInfo.packageName,
                    contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        task.intent = intent;
        Context usedContext = BaseApplication.instance;
        // The copy into the temporary file runs here, after the URI is created and just before the
        // intent starts. copyFile does nothing when the source is missing.
        final File source = task.source;
        if (source != null && !task.copied) {
            final File target = task.target;
            copyFile(source, target);
            success = target.exists();
            task.copied = success;
        }
        Objects.toString(task.intent);
        usedContext.startActivity(task.intent);
    }

    public static File createUniqueFile(File dir, String baseName, String extension) {
        // Names go "name.ext", then "name 1.ext", "name 2.ext", and so on until one does not
        // exist. An empty extension gives "name", "name 1", ... with no dot.
        String suffix = "".equals(extension) ? "" : "." + extension;
        File uniqueFile = new File(dir, baseName + suffix);
        int counter = 0;
        // Only a free name is returned; the file itself is not created.
        while (uniqueFile.exists()) {
            uniqueFile = new File(dir, NullChecks.startBuilder(baseName, " ").append(++counter).append(suffix).toString());
        }
        return uniqueFile;
    }

    /**
     * Returns the first direct child that is an ActionMenuView, or null.
     */
    public static ActionMenuView findActionMenuView(final Toolbar toolbar) {
        Object child;
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                final ActionMenuView actionMenuView = (ActionMenuView) child;
                child = actionMenuView;
                return (ActionMenuView) child;
            }
        }
        child = null;
        return (ActionMenuView) child;
    }

    /**
     * Skips length bytes of input, reading a single byte whenever skip makes no progress. Reaching
     * the end of the stream ends the method early without error, so fewer bytes may be skipped.
     * Example: with length 10, skip returns 6 and then 0, so one byte is read and 3 remain for the
     * next skip.
     */
    public static void skipFully(ByteSource input, long length) {
        FileExtensions.checkArgument(length >= 0L);
        long toSkip = length;
        while (toSkip > 0L) {
            final long skipped = input.skip(toSkip);
            if (skipped > 0L) {
                toSkip -= skipped;
            } else {
                if (input.read() == -1) {
                    return;
                }
                --toSkip;
            }
        }
    }

    /**
     * Builds an emoji font configuration from the first content provider that answers the emoji
     * font action and belongs to a system app. Its signing signatures, read per API level through
     * the strategy, form the single certificate set of the FontRequest. Null is returned when
     * there is no such provider or its package cannot be found.
     */
    public static FontRequestEmojiCompatConfig createEmojiCompatConfig(Context context) {
        final DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper strategy = Build.VERSION.SDK_INT >= 28 ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19();
        final PackageManager packageManager = context.getPackageManager();
        AppUtils.checkNotNull(
                packageManager,
                "Package manager required to locate emoji font provider");
        final Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        FontRequest metadata = null;

        boolean systemFontValid = false;
        ProviderInfo systemProvider = null;
        // Providers without providerInfo are skipped, and the loop stops at the first one from a
        // system app.
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(fontProviderIntent, 0)) {
            systemProvider = resolveInfo.providerInfo;
            if (systemProvider == null) {
                continue;
            }
            // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly when the flag is set.
            if (systemProvider.applicationInfo != null && (systemProvider.applicationInfo.flags
                    & ApplicationInfo.FLAG_SYSTEM) == 1) {
                systemFontValid = true;
                break;
            }
        }
        if (systemFontValid && systemProvider != null) {
            try {
                final String authority = systemProvider.authority;
                final String packageName = systemProvider.packageName;

                final Signature[] signatures = strategy.getSigningSignatures(packageManager, packageName);

                final List<byte[]> hashedSigs = new ArrayList<>();
                // Each signature's raw bytes are added unchanged.
                for (Signature signature : signatures) {
                    hashedSigs.add(signature.toByteArray());
                }
                final List<List<byte[]>> certs = Collections.singletonList(hashedSigs);
                metadata = new FontRequest(
                        authority,
                        packageName,
                        "emojicompat-emoji-font",
                        certs
                );
            } catch (PackageManager.NameNotFoundException e) {
                metadata = null;
            }
        }
        if (metadata != null) {
            return new FontRequestEmojiCompatConfig(context, metadata);
        } else {
            return null;
        }
    }

}
