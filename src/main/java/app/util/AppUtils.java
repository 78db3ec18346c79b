/*
 * A grab-bag of static helpers, plus a few abstract instance methods, that cover permission and
 * app-op checks, resolving themed colors, drawables and dimensions, finding an activity's parent,
 * loading fonts, reading system properties, saving the app-locale record, reading file streams and
 * filtering contacts. Several helpers keep results in static fields after the first call: the
 * device-feature flags, the three typefaces and the single settings-service connection. Every
 * later call reuses these values. The helpers are linked in a few places. getParentActivityIntent
 * and getParentIntent both depend on getParentActivityName, getIntProperty narrows its range and
 * then delegates to getLongProperty, and readAppLocales parses the XML file that storeAppLocales
 * writes.
 */
package app.util;

import compat.AppOpsApi23;
import compat.AppOpsApi29;
import androidx.appcompat.content.res.AppCompatResources;
import checks.NullChecks;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.util.TypedValue;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import loader.LoaderManagerState;

import com.seldelin.messages.fragments.MessagesSelectContactFragment;
import com.seldelin.messages.fragments.MessagesSelectMessageReceiverForwardFragment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.seldelin.shared.contacts.provider.model.ContactField;
import com.seldelin.shared.contacts.provider.model.MimeData;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Result;

import sysprops.SystemProps;

import core.MaterialColorIds;
import core.ServiceListener;

import binding.ServiceConnectionHolder;
import binding.SettingsServiceConnection;

import app.settings.service.SettingsService;

import app.messages.actions.LabeledPosition;

import text.TextHelpers;

import toasts.Toasts;

import streams.ExposedByteArrayOutputStream;

import kotlin.text.StringsKt;

import viewmodel.EmptyViewModelExtras;
import viewmodel.HasDefaultViewModelProviderFactory;
import viewmodel.CreationExtras;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.core.util.ObjectsCompat;

import drawable.AnimatableDrawable;
import drawable.ArrayDrawable;
import drawable.WrappingDrawable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;

public abstract class AppUtils {
    /**
     * Holds null until isWatch first runs; after that it keeps the feature answer for the life of
     * the process.
     */
    public static Boolean watchFlag;
    /**
     * Holds null until isChinaVariant first runs; after that it keeps the answer about the
     * "cn.google" system feature.
     */
    public static Boolean googleCnFlag;
    public static Boolean cachedFlagR;
    public static Boolean cachedFlagS;
    /**
     * Each attribute array is handed to obtainStyledAttributes, so a value's position in the array
     * is its index in the resulting TypedArray.
     */
    public static final int[] transitionAttrs;
    public static final int[] resizeClipAttrs;
    public static final int[] transitionVisibilityAttrs;
    public static final int[] fadingModeAttrs;
    public static final int[] reparentAttrs;
    public static final int[] slideEdgeAttrs;
    public static final int[] transitionOrderingAttrs;
    public static final int[] pathMotionAttrs;
    public static final int[] patternPathDataAttrs;
    public static final ImageFormat jpegFormat;
    public static final ImageFormat pngFormat;
    public static final ImageFormat gifFormat;
    public static final ImageFormat bmpFormat;
    public static final ImageFormat icoFormat;
    public static final ImageFormat webpSimpleFormat;
    public static final ImageFormat webpLosslessFormat;
    public static final ImageFormat webpExtendedFormat;
    public static final ImageFormat webpExtendedAlphaFormat;
    public static final ImageFormat webpAnimatedFormat;
    public static final ImageFormat heifFormat;
    public static final ImageFormat dngFormat;
    public static final Feature gmsFeature;
    public static final Feature[] gmsFeatures;
    /**
     * The one connection that bindSharedService shares; every later call adds its listener to this
     * connection or rebinds it.
     */
    public static SettingsServiceConnection serviceConnection;
    public static Typeface brandsTypeface;
    public static Typeface solidTypeface;
    public static Typeface regularTypeface;

    /**
     * Both branches use the gray highlight color as the first state color; only the second color
     * changes. When the supplier gives true it is the theme's list_item_even color, and otherwise
     * it is the application's lightSecondaryColor.
     */
    public static void setHighlightBackground(View v, BooleanSupplier booleanSupplier) {
        if(booleanSupplier.getAsBoolean()) {
            int listItemEven = MaterialColorIds.list_item_even;
            Context context = v.getContext();
            v.setBackground(
                Toasts.createStateBackground(
                    context.getColor(MaterialColorIds.colorControlHighlight_gray),
                    context.getColor(listItemEven)
                )
            );
        } else
            v.setBackground(
                Toasts.createStateBackground(v.getContext().getColor(MaterialColorIds.colorControlHighlight_gray), BaseApplication.lightSecondaryColor)
            );
    }


    /**
     * Uses the identity hash, so an overridden hashCode has no effect on the result; an identity
     * hash of 255 gives "ff".
     */
    public static final String identityHashHex(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }


    /**
     * Gives "UNKNOWN" for any lookup failure, for example a view whose id is View.NO_ID, which has
     * no resource entry.
     */
    public static String getViewIdName(final View view) {
        String idName = "UNKNOWN";
        try {
            idName = view.getContext().getResources().getResourceEntryName(view.getId());
        } catch(final Exception ignored) { }

        return idName;
    };


    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied
    public static int checkOpPermission(final Context context, final String operation) {
        // Starts at -1 so that every early return before a successful check reports the permission
        // as denied.
        int mode = -1;
        final int callingUid = android.os.Process.myUid();
        final int callingPid = android.os.Process.myPid();
        final String packageName = context.getPackageName();
        final int permissionCheckResult = context.checkPermission(operation, callingPid, callingUid);

        // Only a granted runtime permission goes on to the app-op check; a denied one falls
        // straight through and returns -1.
        if (permissionCheckResult != PackageManager.PERMISSION_DENIED) {
            final String op = AppOpsApi23.permissionToOp(operation);
            // A permission that has no matching app op needs no further check, so it skips to the
            // result 0 below.
            if(op != null) {
                final String callingPackage;
                // Without a package name on the context, the first package registered for this uid
                // is used; a uid with no packages returns -1.
                if (packageName == null) {
                    final PackageManager packageManager = context.getPackageManager();
                    final String[] packageNames = packageManager.getPackagesForUid(callingUid);
                    if (packageNames == null || packageNames.length <= 0) {
                        return mode;
                    }
                    callingPackage = packageNames[0];
                } else {
                    callingPackage = packageName;
                }

                // The flag is true only when the context's own package name equals the chosen
                // package. When the package came from the uid lookup, the context name is null and
                // the flag is false.
                final boolean isPackageVisibleToOtherApps = android.os.Process.myUid() == callingUid &&
                    ObjectsCompat.equals(context.getPackageName(), callingPackage);

                if (isPackageVisibleToOtherApps) {
                    // From API 29 the op is checked twice, first for the Binder calling uid and
                    // then for this process's uid with the context's op package name. The result
                    // is allowed only if both checks allow it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// Q == android-29
                        final AppOpsManager appOpsManager = AppOpsApi29.getAppOpsManager(context);
                        mode = AppOpsApi29.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), callingPackage);
                        // Also check the op for this app's own package
                        if(mode == AppOpsManager.MODE_ALLOWED)
                            mode = AppOpsApi29.checkOpNoThrow(appOpsManager, op, callingUid, AppOpsApi29.getOpPackageName(context));
                    } else {
                        final AppOpsManager appOpsManager = AppOpsApi23.getSystemService(context, AppOpsManager.class);
                        mode = AppOpsApi23.noteProxyOpNoThrow(appOpsManager, op, callingPackage);
                    }
                } else {
                    // Notes the op as a proxy op for the chosen package; any mode other than
                    // allowed is turned into -2 below.
                    final AppOpsManager appOpsManager = AppOpsApi23.getSystemService(context, AppOpsManager.class);
                    mode = AppOpsApi23.noteProxyOpNoThrow(appOpsManager, op, callingPackage);
                }

                // Any mode other than MODE_ALLOWED, for example MODE_IGNORED, maps to -2 whatever
                // its exact value.
                if(mode != AppOpsManager.MODE_ALLOWED)
                    return -2;
            }

            mode = 0;
        }

        return mode;
    }


    /**
     * Tries AppCompatResources first, loading by the attribute's resource id. It falls back to the
     * TypedArray's own getColorStateList when the attribute is unset, holds a raw color with
     * resource id 0, or the compat lookup gives null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        boolean hasValue = typedArray.hasValue(index);
        if (hasValue) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList cStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (cStateList != null) {
                    return cStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }


    /**
     * Works the same way as getColorStateList but reads from a TintTypedArray; the result is null
     * when the attribute is unset.
     */
    public static ColorStateList getCompatColorStateList(final Context context, final androidx.appcompat.widget.TintTypedArray typedArray, final int index) {
        boolean hasValue = typedArray.hasValue(index);
        if (hasValue) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList cStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (cStateList != null) {
                    return cStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }


    /**
     * Zero passes; only negative values throw.
     */
    public static void checkNonNegative(int value) {
        if(value >= 0)
            return;
        else
            throw new IllegalArgumentException();
    }


    /**
     * When the contacts app is not installed, its store page opens instead and nothing else
     * happens. Otherwise the edit intent carries the contact id and, only when field is non-null,
     * the encoded field.
     */
    public static void openContactEdit(FragmentActivity fragmentActivity, long id, ContactField field) {
        final SeldelinBaseApps baseApps = SeldelinBaseApps.CONTACTS;
        if(!baseApps.isInstalled())
            util.DeviceUtils.openStorePage(fragmentActivity, baseApps.getPackageName());
        else {
            final Intent contactsIntent = baseApps.createIntent("com.seldelin.intent.action.contacts.contact.to.edit");
            contactsIntent.putExtra("com.seldelin.intent.extra.contacts.contact.to.edit.id", id);
            if (field != null)
                contactsIntent.putExtra("com.seldelin.intent.extra.contacts.contact.to.edit.field", ContactField.toExtra(field));
            // CLEAR_TOP reuses an edit screen already in the task instead of stacking a new one,
            // and NEW_TASK lets the target app open in its own task.
            contactsIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION
            );
            fragmentActivity.startActivity(contactsIntent);
        }
    }


    /**
     * The font is created from the bundled asset only while the field is null; later calls return
     * the cached Typeface and do not use the context.
     */
    public static Typeface getBrandsTypeface(Context context) {
        if(brandsTypeface == null) {
            synchronized(AppUtils.class) {
                brandsTypeface = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fa-brands-400.ttf"
                );
            }
        }
        return brandsTypeface;
    }


    public static Typeface getSolidTypeface(Context context) {
        if(solidTypeface == null) {
            synchronized(AppUtils.class) {
                solidTypeface = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fa-solid-900.ttf"
                );
            }
        }
        return solidTypeface;
    }


    public static Typeface getRegularTypeface(Context context) {
        if(regularTypeface == null) {
            synchronized(AppUtils.class) {
                regularTypeface = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fa-regular-400.ttf"
                );
            }
        }
        return regularTypeface;
    }


    /**
     * Lowercases with Locale.ENGLISH so the comparison does not depend on the device locale, where
     * case rules for letters such as "i" differ.
     */
    public static boolean isLgeOrSamsung() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("lge") ||
            Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung");
    }


    /**
     * The threshold is inclusive: a scale of 1.3 gives true and 1.15 gives false.
     */
    public static boolean hasLargeFontScale(final Context context) {
        final float fontScale = context.getResources().getConfiguration().fontScale;
        return fontScale >= 1.3f;
    }


    /**
     * Only the four still-WebP variants match; webpAnimatedFormat is not in the list, so animated
     * WebP gives false.
     */
    public static boolean isWebpFormat(ImageFormat format) {
        return format == webpSimpleFormat || format == webpLosslessFormat ||
            format == webpExtendedFormat || format == webpExtendedAlphaFormat;
    }


    /**
     * The PackageManager is fetched on every call, but the feature query runs only once.
     */
    public static boolean isWatch(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if(watchFlag == null) {
            watchFlag = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        return watchFlag;
    }


    public static boolean isChinaVariant(Context context) {
        // Called only to fill the watch cache; its result is not used here.
        isWatch(context);
        if(googleCnFlag == null) {
            googleCnFlag = context.getPackageManager().hasSystemFeature("cn.google");
        }
        if(googleCnFlag) {
            int sdkInt = Build.VERSION.SDK_INT;
            // The answer is true only on devices with the feature that run an SDK below 26 or at
            // 30 and above; the same device on SDK 28 gives false.
            if(sdkInt < 26 || sdkInt >= 30) {
                return true;
            }
        }
        return false;
    }


    /**
     * When the attribute holds a resource id, the drawable is loaded through Toasts.getDrawable.
     * It falls back to typedArray.getDrawable when the id is 0, when that load gives null, or when
     * the attribute is unset.
     */
    public static Drawable getDrawableAttr(Context context, TypedArray typedArray, int index) {
        Drawable drawableAttr;
        boolean hasValue = typedArray.hasValue(index);
        if (!hasValue) {
            drawableAttr = typedArray.getDrawable(index);
        } else {
            int resourceId = typedArray.getResourceId(index, 0);
            drawableAttr = (resourceId == 0 || (drawableAttr = Toasts.getDrawable(context, resourceId)) == null) ? typedArray.getDrawable(index) : drawableAttr;
        }
        return drawableAttr;
    }


    public static int getDimensionPixelSizeAttr(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        int dimensionPixelSize;
        // A TYPE_ATTRIBUTE value refers to a theme attribute, so it is resolved through the theme.
        // The temporary TypedArray has to be recycled.
        if (!typedArray.getValue(index, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
            dimensionPixelSize = typedArray.getDimensionPixelSize(index, defaultValue);
        } else {
            // For a TYPE_ATTRIBUTE value, typedValue.data holds the theme attribute id, so a
            // one-element array reads exactly that attribute at index 0.
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, defaultValue);
            obtainStyledAttributes.recycle();
        }
        return dimensionPixelSize;
    }


    /**
     * Tries the platform's parent intent first. When it has none, the manifest metadata is read
     * through getParentActivityName.
     */
    public static Intent getParentActivityIntent(Activity activity) {
        Intent parentActivityIntent;
        boolean parentActivityIntentImplementation = true;
        Intent intentA = activity.getParentActivityIntent();
        if (intentA != null) {
            parentActivityIntent = intentA;
        } else {
            String activityNameA;
            try {
                activityNameA = getParentActivityName(activity, activity.getComponentName());
            } catch(PackageManager.NameNotFoundException e) {
                // Not finding the activity's own component is a programming error here, so it
                // becomes an unchecked exception; not finding the parent's component, below, only
                // gives null.
                throw new IllegalArgumentException(e);
            }

            if(activityNameA == null)
                parentActivityIntentImplementation = false;

            if(!parentActivityIntentImplementation)
                parentActivityIntent = null;
            else {
                ComponentName parentActivityComponentName = new ComponentName(activity, activityNameA);
                try {
                    String activityNameB = getParentActivityName(activity, parentActivityComponentName);
                    // A parent that itself declares no parent is launched as its task's main
                    // activity through makeMainActivity; otherwise a plain component intent is
                    // used.
                    parentActivityIntent = activityNameB == null ? Intent.makeMainActivity(parentActivityComponentName) : new Intent().setComponent(parentActivityComponentName);
                } catch(PackageManager.NameNotFoundException e) {
                    parentActivityIntent = null;
                }
            }
        }
        return parentActivityIntent;
    }


    /**
     * Works like the fallback path of getParentActivityIntent for any component, but
     * NameNotFoundException for the first lookup reaches the caller. The parent is resolved inside
     * componentNameA's package.
     */
    public static Intent getParentIntent(Context context, ComponentName componentNameA) throws PackageManager.NameNotFoundException {
        String activityNameA = getParentActivityName(context, componentNameA);
        Intent parentIntent;
        if(activityNameA == null) {
            parentIntent = null;
        } else {
            ComponentName componentNameB = new ComponentName(componentNameA.getPackageName(), activityNameA);
            String activityNameB = getParentActivityName(context, componentNameB);

            parentIntent = activityNameB != null ? new Intent().setComponent(componentNameB) : Intent.makeMainActivity(componentNameB);
        }
        return parentIntent;
    }


    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityNameMetaData;
        // GET_META_DATA with disabled-component and direct-boot matching flags
        ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072);
        // The manifest parentActivityName attribute wins; the "android.support.PARENT_ACTIVITY"
        // metadata is only read when that attribute is absent.
        if(activityInfo.parentActivityName != null)
            parentActivityNameMetaData = activityInfo.parentActivityName;
        else {
            if(activityInfo.metaData == null)
                parentActivityNameMetaData = null;
            else {
                String parentActivityName = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
                if(parentActivityName == null)
                    parentActivityNameMetaData = null;
                else if(parentActivityName.charAt(0) == '.')
                    parentActivityNameMetaData = context.getPackageName() + parentActivityName;
                else
                    parentActivityNameMetaData = parentActivityName;
            }
        }
        return parentActivityNameMetaData;
    }


    /**
     * (Re)starts the screen's loader with the callback, so it loads again with the current
     * filter. Every exception is swallowed.
     */
    public static void attachCallback(LoaderManager.LoaderCallbacks<?> callback, LoaderManagerState listStreams) {
        try {
            listStreams.restartLoader(callback);
        } catch(Exception e) {
        }
    }


    /**
     * Only the first call creates the connection and binds it. The listener given on that call
     * goes to the connection's constructor; later listeners are added to its listener list under
     * that list's lock.
     */
    public static SettingsService bindSharedService(boolean bindService, ServiceListener listener) {
        final ServiceConnectionHolder connection = serviceConnection;
        if(connection == null) {
            final SettingsServiceConnection newConnection = new SettingsServiceConnection(listener);

            final Intent bindIntent = new Intent();
            bindIntent.setComponent(newConnection.componentName);
            boolean sucess = BaseApplication.instance.bindService(bindIntent, newConnection.connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);

            // The connection is stored whether or not bindService succeeded, so later calls reuse
            // it rather than creating another.
            serviceConnection = newConnection;
        } else if(listener != null) {
            synchronized(connection.listeners) {
                connection.listeners.add(listener);
            }
        }

        if(serviceConnection == null)
            return null;
        else {
            // Gives null while the connection holds no service. With bindService true, a bind is
            // then requested again with the same connection object.
            SettingsService settingsService = (SettingsService) serviceConnection.service;
            if(settingsService == null && bindService) {
                final ServiceConnectionHolder currentConnection = serviceConnection;
                final Intent rebindIntent = new Intent();
                rebindIntent.setComponent(currentConnection.componentName);
                BaseApplication.instance.bindService(rebindIntent, currentConnection.connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }

            return settingsService;
        }
    }


    /**
     * An id of -1 gives "UNDEFINED"; any other id that has no resource entry lets
     * Resources.NotFoundException reach the caller.
     */
    public static String getLayoutName(int layoutResId, MotionLayout motionLayout) {
        return layoutResId == -1 ?  "UNDEFINED" :motionLayout.getContext().getResources().getResourceEntryName(layoutResId);
    }


    public static void logCallerLocation() {
        // Index 0 of the stack trace is this method itself, so index 1 is the frame that called
        // it.
        final StackTraceElement st = new Throwable().getStackTrace()[1];

        final String className  = st.getFileName();
        final int lineNumber    = st.getLineNumber();
    }


    public static void logCallerTrace() {
        final StackTraceElement st = new Throwable().getStackTrace()[1];

        final String className  = st.getFileName();
        final int lineNumber    = st.getLineNumber();
        final String methodName = st.getMethodName();
    }


    /**
     * An id of -1 gives "UNKNOWN" without a lookup. A failed lookup for any other id falls back to
     * NullChecks.concat of "?" and the id.
     */
    public static String getResourceNameOrUnknown(Context context, int resId) {
        try {
            return (resId != -1) ? context.getResources().getResourceEntryName(resId) : "UNKNOWN";
        } catch(final Exception ignored) { }

        return NullChecks.concat("?", resId);
    }


    static {
        // Position matters here: interpolator reads at index 0, duration at 1, startDelay at 2 and
        // matchOrder at 3.
        transitionAttrs = new int[]{android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startDelay, android.R.attr.matchOrder};
        resizeClipAttrs = new int[]{android.R.attr.resizeClip};
        transitionVisibilityAttrs = new int[]{android.R.attr.transitionVisibilityMode};
        fadingModeAttrs = new int[]{android.R.attr.fadingMode};
        reparentAttrs = new int[]{android.R.attr.reparent, android.R.attr.reparentWithOverlay};
        slideEdgeAttrs = new int[]{android.R.attr.slideEdge};
        transitionOrderingAttrs = new int[]{android.R.attr.transitionOrdering};
        // Read in this order, the three angle limits sit at indexes 0, 1 and 2 of the styled
        // attributes.
        pathMotionAttrs = new int[]{android.R.attr.minimumHorizontalAngle, android.R.attr.minimumVerticalAngle, android.R.attr.maximumAngle};
        patternPathDataAttrs = new int[]{android.R.attr.patternPathData};
        // Static aliases of the image library's default formats, so that callers such as
        // isWebpFormat can compare them by reference.
        jpegFormat = DefaultImageFormats.JPEG;
        pngFormat = DefaultImageFormats.PNG;
        gifFormat = DefaultImageFormats.GIF;
        bmpFormat = DefaultImageFormats.BMP;
        icoFormat = DefaultImageFormats.ICO;
        webpSimpleFormat = DefaultImageFormats.WEBP_SIMPLE;
        webpLosslessFormat = DefaultImageFormats.WEBP_LOSSLESS;
        webpExtendedFormat = DefaultImageFormats.WEBP_EXTENDED;
        webpExtendedAlphaFormat = DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA;
        webpAnimatedFormat = DefaultImageFormats.WEBP_ANIMATED;
        heifFormat = DefaultImageFormats.HEIF;
        dngFormat = DefaultImageFormats.DNG;
        // A single Play services feature descriptor with version 1; it is wrapped in a one-element
        // array for APIs that take a feature array.
        gmsFeature = new Feature("CLIENT_TELEMETRY", 1L);
        gmsFeatures = new Feature[] { gmsFeature };
    }

    public abstract Rect getBounds();


    public static void checkArgument(final String message, final boolean value) {
        if(!value)
            throw new IllegalArgumentException(message);
    }


    /**
     * Throws NullPointerException, not IllegalArgumentException, so a null argument reports the
     * same exception type the JDK uses for it.
     */
    public static void checkNotNull(final Object object, final String message) {
        if(object == null)
            throw new NullPointerException(message);
    }


    /**
     * Gives true when both arguments are the same reference, including both null. It gives false
     * when only the first is null and otherwise defers to obj1.equals(obj2).
     */
    public static boolean objectsEqual(final Object obj1, final Object obj2) {
        if(obj1 == obj2)
            return true;

        if(obj1 != null) {
            if(!obj1.equals(obj2))
                return false;
        } else
            return false;

        return true;
    }


    public abstract void setTypefaceStyle(Typeface typeface, boolean z);

    public abstract void setMinimumRows(int rows);

    public abstract Result await(TimeUnit timeUnit);


    /**
     * Every bit in sourceMask must be set in the source. For a value with two bits, a source that
     * has only one of them gives false.
     */
    public static boolean hasSource(MotionEvent motionEvent, int sourceMask) {
        return (motionEvent.getSource() & sourceMask) == sourceMask;
    }


    /**
     * Bit 4 of bitmask raises the lower bound to 1 and bit 8 lifts the upper bound to
     * Integer.MAX_VALUE; bitmask 12 allows 1 to Integer.MAX_VALUE. The int cast cannot lose bits
     * because both bounds are ints, but defaultValue is returned as given.
     */
    public static int getIntProperty(String propertyName, int defaultValue, int min, int max, int bitmask) {
        return (int) getLongProperty(
            propertyName,
            defaultValue,
            (bitmask & 4) != 0 ? 1 : min,
            (bitmask & 8) != 0 ? Integer.MAX_VALUE : max
        );
    }


    public static final long getLongProperty(final String propertyName, final long defaultValue, long min, long max) {
        final int processorCount = SystemProps.processorCount;

        String value = null;
        // A SecurityException while reading is handled like a missing property, so defaultValue is
        // returned.
        try {
            value = System.getProperty(propertyName);
        } catch(final SecurityException unused) { }

        if(value == null)
            return defaultValue;

        final Long valueL = StringsKt.toLongOrNull(value);
        // A value that is not a whole number, such as "abc" or "1.5", throws instead of falling
        // back to the default.
        if(valueL == null)
            throw new IllegalStateException(
                ("System property '" + propertyName + "' has unrecognized value '" + value + "'").toString()
            );

        final long result = valueL.longValue();
        // Both bounds are inclusive; "5" with a range of 1..4 throws, and "4" is returned.
        if(min > result || result > max) {
            throw new IllegalStateException(
                ("System property '" + propertyName + "' should be in range " + min + ".." + max + ", but is '" + result + "'").toString()
            );
        }
        return result;
    }


    /**
     * Expects min <= max; for example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(final int value, final int min, final int max) {
        if(value < min)
            return min;
        else if(value > max)
            return max;
        else
            return value;
    }


    public static void storeAppLocales(Context context, String languageTag) {
        // An empty tag deletes the record rather than writing one, so readAppLocales then finds no
        // file and returns "".
        if(languageTag.equals("")) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return;
        }
        FileOutputStream fileOutputStream;
        try {
            // MODE_PRIVATE truncates any earlier record; if opening fails, the method returns and
            // nothing is written.
            fileOutputStream = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE);
        } catch(FileNotFoundException e) {
            String.format("Storing App Locales : FileNotFoundException: Cannot open file %s for writing ", "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return;
        }
        XmlSerializer newSerializer = Xml.newSerializer();
        // Writes a single locales element whose application_locales attribute holds the tag.
        // Serializer errors are swallowed, so the file may be left partly written, and the stream
        // is still closed in finally.
        try {
            newSerializer.setOutput(fileOutputStream, null);
            newSerializer.startDocument("UTF-8", Boolean.TRUE);
            newSerializer.startTag(null, "locales");
            newSerializer.attribute(null, "application_locales", languageTag);
            newSerializer.endTag(null, "locales");
            newSerializer.endDocument();
        } catch(Exception ignored) {
        } finally {
            try {
                fileOutputStream.close();
            } catch(IOException ignored) { }
        }
    }


    public static String readAppLocales(Context context) {
        FileInputStream fileInputStream;
        try {
            // A missing record means that no locales were stored, which is reported as "".
            fileInputStream = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } catch(FileNotFoundException ignored) {
            return "";
        }
        String appLocalesStr = "";
        try {
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setInput(fileInputStream, "UTF-8");
            // Remembers the starting depth so that the loop can stop at an end tag that closes the
            // level it began at.
            int depth = newPullParser.getDepth();
            while(true) {
                int next = newPullParser.next();
                // Event 1 is END_DOCUMENT and event 3 is END_TAG; either one ends the search
                // without a result.
                if(next == 1 || (next == 3 && newPullParser.getDepth() <= depth)) {
                    break;
                } else if(next != 3 && next != 4 && newPullParser.getName().equals("locales")) {
                    appLocalesStr = newPullParser.getAttributeValue(null, "application_locales");
                    break;
                }
            }
        } catch(XmlPullParserException | IOException ignored) {
        } finally {
            try {
                fileInputStream.close();
            } catch(IOException ignored) { }
        }

        // An empty result, whether from a parse error or a blank attribute, deletes the record so
        // the next read starts from a missing file.
        if(appLocalesStr.isEmpty()) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        }
        return appLocalesStr;
    }


    /**
     * filesize is only a hint: the stream is read until it ends, so the result can be shorter or
     * longer than filesize.
     */
    public static byte[] readStreamBytes(FileInputStream fis, long filesize) {
        try {
            if(filesize > Integer.MAX_VALUE) {
                throw new OutOfMemoryError("file is too large to fit in a byte array: " + filesize + " bytes");
            } else if(filesize == 0L) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Toasts.copy(fis, byteArrayOutputStream);
                return byteArrayOutputStream.toByteArray();
            } else {
                int expectedSize = (int) filesize;
                byte[] b = new byte[expectedSize];
                int clipped = expectedSize;
                // clipped counts the bytes still missing. If the stream ends early, for example 60
                // bytes with filesize 100, a 60-byte copy is returned.
                while(clipped > 0) {
                    int i = fis.read(b, expectedSize - clipped, clipped);
                    if(i == -1) {
                        return Arrays.copyOf(b, expectedSize - clipped);
                    }
                    clipped -= i;
                }
                // One extra read checks whether the stream grew past filesize; -1 means the array
                // is exactly full.
                int valueRead = fis.read();
                if(valueRead == -1) {
                    return b;
                }
                // With filesize 100 and 150 bytes available, the 101st byte and the remaining 49
                // are collected here and appended after the first 100.
                ExposedByteArrayOutputStream byteArrayOutputStream2 = new ExposedByteArrayOutputStream();
                byteArrayOutputStream2.write(valueRead);
                Toasts.copy(fis, byteArrayOutputStream2);
                byte[] result = new byte[b.length + byteArrayOutputStream2.size()];
                System.arraycopy(b, 0, result, 0, b.length);
                byteArrayOutputStream2.copyTo(result, b.length);
                return result;
            }
        } catch(Throwable thrown) {
            // Rethrows the same throwable without wrapping it, so IOException and the
            // OutOfMemoryError above reach the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes, in place, every contact that does not match filter.label; the iterator's remove
     * keeps the loop valid while the list shrinks.
     */
    public static void filterContacts(final ArrayList<Contact> contacts, final LabeledPosition filter) {

        final Iterator<Contact> contactsIterator = contacts.iterator();
        while(contactsIterator.hasNext()) {

            boolean contains = false;

            final Contact contact = contactsIterator.next();
            // Position 0 and every other position run the same test. A contact is kept when its
            // non-empty normalized display name contains the label, or when any normalized email
            // value contains it.
            switch(filter.position) {
                case 0: {
                    final String[] projection = MessagesSelectContactFragment.projection;
                    // The label is compared as given, while names and emails are normalized first;
                    // an empty label matches every non-empty normalized name.
                    if(
                        TextHelpers.isNotEmpty(contact.getDisplayNameNormalized()) &&
                        contact.getDisplayNameNormalized().contains(filter.label)
                    )
                        contains = true;
                    else {

                        final ArrayList<MimeData> emails = contact.emails;
                        final int emailsSize = emails.size();

                        for (int index = 0; index < emailsSize; ++index) {
                            if (TextHelpers.normalize(emails.get(index).getValue()).contains(filter.label)) {
                                contains = true;
                                break;
                            }
                        }
                    }

                    // Contacts with neither a matching name nor a matching email are dropped; a
                    // contact without emails is kept only for a name match.
                    if(!contains)
                        contactsIterator.remove();

                    break;
                }

                default: {
                    final String[] projection = MessagesSelectMessageReceiverForwardFragment.PROJECTION;
                    if(
                        TextHelpers.isNotEmpty(contact.getDisplayNameNormalized()) &&
                        contact.getDisplayNameNormalized().contains(filter.label)
                    )
                        contains = true;
                    else {

                        final ArrayList<MimeData> emails = contact.emails;
                        final int emailsSize = emails.size();

                        for (int index = 0; index < emailsSize; ++index) {
                            if (TextHelpers.normalize(emails.get(index).getValue()).contains(filter.label)) {
                                contains = true;
                                break;
                            }
                        }
                    }

                    if(!contains)
                        contactsIterator.remove();

                    break;
                }
            }
        }
    }

    /**
     * Owners that are not a HasDefaultViewModelProviderFactory get the shared empty extras.
     */
    public static final CreationExtras getViewModelCreationExtras(final ViewModelStoreOwner owner) {
        return (owner instanceof HasDefaultViewModelProviderFactory) ? ((HasDefaultViewModelProviderFactory)owner).getDefaultViewModelCreationExtras() : EmptyViewModelExtras.INSTANCE;
    }

    /**
     * Searches depth-first and returns the first AnimatableDrawable found. Wrappers are unwrapped
     * recursively, array layers are tried in index order, and null or any other drawable type
     * gives null.
     */
    public static AnimatableDrawable findAnimatable(final Drawable drawable) {

        if(drawable == null)
            return null;

        if (drawable instanceof AnimatableDrawable)
            return (AnimatableDrawable) drawable;

        if (drawable instanceof WrappingDrawable)
            return findAnimatable(((WrappingDrawable) drawable).getWrappedDrawable());

        if (drawable instanceof ArrayDrawable) {

            final ArrayDrawable group = (ArrayDrawable) drawable;

            // The layer count comes from the layers array, and each layer is then read through
            // getLayer.
            final int numChildren = group.layers.length;
            for (int i = 0; i < numChildren; i++) {

                final AnimatableDrawable animatable = findAnimatable(group.getLayer(i));
                if (animatable != null) {
                    return animatable;
                }
            }
        }
        return null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause. The declared return type lets callers write "throw sneakyThrow(x)", although the
        // method never returns normally.
        throw (T) thrown;
    }
}
