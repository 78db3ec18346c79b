package app.messages.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;

import bitmaps.PlatformBitmaps;
import caching.BufferedCache;
import caching.CacheKeys;
import changes.ContentObserverCallback;
import com.seldelin.messages.fragments.MessagesNewMessagesListFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import com.facebook.imagepipeline.producers.g0_2;
import concurrency.ThreadHandoff;
import decoding.CompositeDecoder;
import decoding.ProgressiveConfig;
import app.util2.AndroidHelper;
import imaging.DefaultPipelineConfig;
import imaging.Pipeline;
import imaging.PipelineCallback;
import imaging.PipelineConfig;
import imaging.PipelineExperiments;
import imaging.PipelineFactory;
import imaging.ProducerBuilder;
import imaging.SequenceFactory;
import memory.BufferFactory;
import memory.BytePool;
import observers.BaseDelayedContentObserver;
import observers.ContentChangeCallback;
import pools.PoolProvider;
import app.settings.fragment.BaseSettingsFragment;
import suppliers.DecoderSupplier;
import toasts.Toasts;
import transcoding.TranscoderFactory;
import app.util3.AppUtils;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * Refreshes the observing fragment when the observed content changes
 */
public final class DelayedContentObserver extends BaseDelayedContentObserver {

    /**
     * The fragment's class has to suit kind: new-messages list for 0, archives for 1, contacts
     * selector for 2. Kinds 0 and 1 come through the first constructor.
     */
    public final BaseSettingsFragment fragment;

    public final int kind;

    public DelayedContentObserver(final MessagesSelectArchivesFragment allMessagesFragment, final ContentChangeCallback callback, final int kind) {
        // Each instance made this way starts a HandlerThread of its own and passes it to the base
        // class.
        super(DelayedContentObserver.startThread(), 900L, true, 1000L, callback);
        this.kind = kind;
        this.fragment = allMessagesFragment;
    }

    public DelayedContentObserver(final SharedContactsSelectorFragment selectorFragment, final ContentObserverCallback callback) {
        super(1000L, callback);
        // The contacts selector always takes the default branch of onChangeDelayed.
        this.kind = 2;
        this.fragment = selectorFragment;
    }

    /**
     * Started before it is handed over, because a HandlerThread has no Looper until it runs.
     */
    private static HandlerThread startThread() {
        HandlerThread t = new HandlerThread("DelayedContentObserverThread", Thread.NORM_PRIORITY);
        t.start();
        return t;
    }

    @Override
    public void onChangeDelayed(final Uri contentUri) {
        final BaseSettingsFragment f = fragment;
        switch (kind) {
            case 0 -> {
                try {
                    final MessagesNewMessagesListFragment inbox = (MessagesNewMessagesListFragment) f;
                    // Nothing is refreshed once the fragment is detached. A failed cast or refresh
                    // is logged, not thrown.
                    if (inbox.isAdded()) {
                        AppUtils.attachCallback(inbox, AndroidHelper.createLifecycleHelper(inbox));
                    }
                } catch (Exception e) {
                    BaseApplication.logThrowable("MessagesNewMessagesListFragment.getDelayedContentObserver.onChangeDelayed", e);
                }
            }
            case 1 -> {
                try {
                    if (f.isAdded()) {
                        final MessagesSelectArchivesFragment allMessagesFragment = (MessagesSelectArchivesFragment) f;
                        AppUtils.attachCallback(allMessagesFragment, AndroidHelper.createLifecycleHelper(allMessagesFragment));
                    }
                } catch (Exception e) {
                    BaseApplication.logThrowable("MessagesSelectArchivesFragment.getDelayedContentObserver.onChange", e);
                }
            }
            default -> {
                Objects.toString(contentUri);
                try {
                    // Builds the image pipeline if needed, then clears its memory and disk caches
                    PipelineFactory factory = PipelineFactory.instance;
                    Toasts.checkNotNull(factory, "ImagePipelineFactory was not initialized!");
                    // Each part is built only while its field is null, leaves first: decoder,
                    // producer builder, transcoder factory, sequence factory, then the pipeline.
                    // Later changes reuse what was built.
                    if (factory.pipeline == null) {
                        PipelineConfig config = factory.config;
                        // The config must be a DefaultPipelineConfig. Any other type fails the
                        // cast and skips all clearing below.
                        DefaultPipelineConfig defaultConfig = (DefaultPipelineConfig) config;
                        SequenceFactory sequenceFactory = factory.sequenceFactory;
                        ThreadHandoff handoffQueue = factory.handoffQueue;
                        if (sequenceFactory == null) {
                            ContentResolver contentResolver = defaultConfig.context.getApplicationContext().getContentResolver();
                            if (factory.producerBuilder == null) {
                                Context context = defaultConfig.context;
                                PoolProvider poolProvider = defaultConfig.poolProvider;
                                BytePool bytePool = poolProvider.getBytePool();
                                if (factory.imageDecoder == null) {
                                    AnimatedFactoryV2Impl animatedFactory = factory.getAnimatedFactory();
                                    DecoderSupplier firstDecoder;
                                    DecoderSupplier secondDecoder;
                                    // Without an animated factory both animated decoder suppliers
                                    // are null, and only the platform decoder is supplied.
                                    if (animatedFactory != null) {
                                        firstDecoder = new DecoderSupplier(animatedFactory, 0);
                                        secondDecoder = new DecoderSupplier(animatedFactory, 1);
                                    } else {
                                        firstDecoder = null;
                                        secondDecoder = null;
                                    }
                                    com.facebook.imagepipeline.platform.c_2 platformDecoder = factory.getPlatformDecoder();
                                    factory.imageDecoder = new CompositeDecoder(firstDecoder, secondDecoder, platformDecoder);
                                }
                                CompositeDecoder imageDecoder = factory.imageDecoder;
                                ProgressiveConfig progressiveConfig = defaultConfig.progressiveConfig;
                                boolean downsampleEnabled = defaultConfig.downsampleEnabled;
                                boolean resizeAndRotateEnabled = defaultConfig.resizeAndRotateEnabled;
                                androidx.fragment.app.g_2 executorSupplier = defaultConfig.executorSupplier;
                                BufferFactory bufferFactory = poolProvider.getBufferFactory(0);
                                defaultConfig.poolProvider.getStreams();
                                android.support.v4.media.j_2 bitmapCache = factory.getBitmapCache();
                                android.support.v4.media.j_2 encodedCache = factory.getEncodedCache();
                                BufferedCache mainDiskCache = factory.getMainDiskCache();
                                BufferedCache smallDiskCache = factory.getSmallDiskCache();
                                CacheKeys cacheKeys = defaultConfig.cacheKeys;
                                PlatformBitmaps platformBitmaps = factory.getPlatformBitmaps();
                                PipelineExperiments builderExperiments = defaultConfig.experiments;
                                PipelineCallback pipelineCallback = factory.pipelineCallback;
                                int maxBitmapSize = builderExperiments.maxBitmapSize;
                                factory.producerBuilder = new ProducerBuilder(context, bytePool, imageDecoder, progressiveConfig,
                                        downsampleEnabled, resizeAndRotateEnabled, executorSupplier, bufferFactory, bitmapCache,
                                        encodedCache, mainDiskCache, smallDiskCache, cacheKeys, platformBitmaps, pipelineCallback,
                                        maxBitmapSize);
                            }
                            ProducerBuilder producerBuilder = factory.producerBuilder;
                            g0_2 networkFetcher = defaultConfig.networkFetcher;
                            boolean resizeAndRotateEnabled = defaultConfig.resizeAndRotateEnabled;
                            boolean downsampleEnabled = defaultConfig.downsampleEnabled;
                            boolean diskCacheEnabled = defaultConfig.diskCacheEnabled;
                            if (factory.transcoderFactory == null) {
                                PipelineExperiments transcoderExperiments = ((DefaultPipelineConfig) config).experiments;
                                boolean transcoderEnabled = transcoderExperiments.transcoderEnabled;
                                factory.transcoderFactory = new TranscoderFactory(transcoderEnabled);
                            }
                            TranscoderFactory transcoderFactory = factory.transcoderFactory;
                            factory.sequenceFactory = new SequenceFactory(contentResolver, producerBuilder, networkFetcher,
                                    resizeAndRotateEnabled, handoffQueue, downsampleEnabled, diskCacheEnabled, transcoderFactory);
                        }
                        SequenceFactory producerSequences = factory.sequenceFactory;
                        // Read-only views over the config's listener sets, not copies.
                        Set requestListeners = Collections.unmodifiableSet(defaultConfig.requestListeners);
                        Set secondaryListeners = Collections.unmodifiableSet(defaultConfig.secondaryRequestListeners);
                        android.support.v4.media.j_2 bitmapCache = factory.getBitmapCache();
                        android.support.v4.media.j_2 encodedCache = factory.getEncodedCache();
                        BufferedCache mainDiskCache = factory.getMainDiskCache();
                        BufferedCache smallDiskCache = factory.getSmallDiskCache();
                        CacheKeys cacheKeys = defaultConfig.cacheKeys;
                        PipelineConfig pipelineConfig = factory.config;
                        factory.pipeline = new Pipeline(producerSequences, requestListeners, secondaryListeners, bitmapCache,
                                encodedCache, mainDiskCache, smallDiskCache, cacheKeys, pipelineConfig);
                    }
                    Pipeline pipeline = factory.pipeline;
                    PipelineCallback predicate = new PipelineCallback(pipeline);
                    pipeline.bitmapCache.l(predicate);
                    pipeline.encodedCache.l(predicate);
                    pipeline.mainDiskCache.clear();
                    pipeline.smallDiskCache.clear();
                } catch (Exception e) {
                    // cache clearing is best effort
                }
                // Each cleanup step has its own try, so a failure in one still lets the contact
                // cache clearing and the reload run.
                try {
                    Contact.getBitmapCache().evictAll();
                } catch (Exception e) {
                    // cache clearing is best effort
                }
                try {
                    if (f.isAdded()) {
                        // When c_2.B() is true the contacts are loaded on the current thread.
                        // Otherwise the work is posted to the UI thread, and skipped when there is
                        // no usable activity.
                        if (com.facebook.imagepipeline.nativecode.c_2.B()) ((SharedContactsSelectorFragment) f).loadContacts();
                        else {
                            final BaseActivity activity = f.getBaseActivity();
                            if (null != activity && activity.isActivityOk())
                                activity.runOnUiThread(new androidx.activity.b_2((SharedContactsSelectorFragment) f, 15));
                        }
                    }
                } catch (Exception e) {
                    BaseApplication.logThrowable("SharedContactsSelectorFragment.getDelayedContentObserver.onChange", e);
                }
            }
        }
    }
}
