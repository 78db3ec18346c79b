package com.seldelin.messages;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.media.j_2;

import app.mail.ContentTypeResolver;
import app.mail.StringIds;
import provider.contract.OutboxContract;

import cache.CacheKeyFactory;
import cache.DiskCache;

import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.receiver.ConnectionChangeReceiver;
import com.seldelin.shared.BaseApplication;
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import com.facebook.imagepipeline.nativecode.c_2;
import com.facebook.imagepipeline.producers.g0_2;

import pipeline.DefaultPipelineConfig;
import pipeline.Pipeline;
import pipeline.PipelineCallback;
import pipeline.PipelineConfig;
import pipeline.PipelineExperiments;
import pipeline.PipelineFactory;
import pipeline.ProducerFactory;
import pipeline.SequenceFactory;

import core.BackgroundRunner;
import app.mail.DrawableIds;

import decoder.CompositeDecoder;
import decoder.DecodeConfig;

import animated.AnimatedDecoder;
import bitmap.BitmapCreator;
import check.Checks;
import memory.BufferFactory;
import memory.ByteArrayPool;
import pool.PoolFactory;
import transcode.TranscoderFactory;
import work.WorkQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javax.activation.FileTypeMap;

import compat.ChannelCompat;

public class MessagesApplication extends BaseApplication
{
    /**
     * Installed as the process-wide default FileTypeMap in onCreate.
     */
    public static final ContentTypeResolver mimeTypeMap = new ContentTypeResolver();

    /**
     * Set by MessagesActivity.onDestroy; only its initial value is assigned here.
     */
    public static boolean destroyed = false;

    public MessagesApplication() {
		active = true;
	}

	/**
	 * Does nothing below Android O or when NotificationManager is unavailable. Both channels are
	 * registered in one call.
	 */
	public static void createNotificationChannels()	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final NotificationManager notificationManager = instance.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				ChannelCompat.prepare();
				final NotificationChannel sendInfoChannel = ChannelCompat.createSendChannel(instance.getString(StringIds.messages_app_name));
                ChannelCompat.configureSendChannel(sendInfoChannel);
                final AudioAttributes attributes = new AudioAttributes.Builder().setUsage(9).build();
                sendInfoChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
                ChannelCompat.prepare();
                final NotificationChannel receiveInfoChannel = ChannelCompat.createServiceChannel(instance.getString(StringIds.messages_gmail_service_connection));
                ChannelCompat.setupServiceChannel(receiveInfoChannel);
                ChannelCompat.applyServiceChannelOptions(receiveInfoChannel);
                // After creation, Android lets only a channel's name and description change, so
                // the sound and other settings chosen here stay fixed.
                notificationManager.createNotificationChannels(Arrays.asList(sendInfoChannel, receiveInfoChannel));
			}
		}
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		c_2.l(this.getResources().getDrawable(DrawableIds.shared_contact_no_picture));

		// Every later FileTypeMap.getDefaultFileTypeMap() call in the process returns this
		// resolver.
		FileTypeMap.setDefaultFileTypeMap(MessagesApplication.mimeTypeMap);

		final int outboxCode = GMailMessageContentProvider.OUTBOX_CODE;
		// messages left in the send queue are put back to "to send"
		try (Cursor cursor = instance.getContentResolver()
				.query(OutboxContract.CONTENT_URI, OutboxContract.PROJECTION, "STATUS= ? OR STATUS= ?",
				new String[]{OutboxMessage.Status.IN_SEND_QUEUE_WAITING.name(),
				OutboxMessage.Status.IN_SEND_QUEUE_SENDING.name()}, null)) {
			// Rows are collected first and updated after the scan, so no update runs while the
			// cursor is being read. A null cursor changes nothing.
			final ArrayList<OutboxMessage> messages = new ArrayList<>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					messages.add(OutboxMessage.fromCursor(cursor, false));
				}
				for (final OutboxMessage message : messages) {
					message.setStatus(OutboxMessage.Status.TO_SEND);
					message.update();
				}
			}
		}
		catch (Exception e) {
			// A failure is logged and startup continues; messages not yet updated keep their queue
			// status.
			BaseApplication.logError("cleanOutboxMessagesSendingQueue", e);
		}

		final BroadcastReceiver broadcastReceiver = new ConnectionChangeReceiver();
		// Registered at runtime because CONNECTIVITY_ACTION is not delivered to manifest-declared
		// receivers on newer Android versions.
		registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a further registerBroadcastReceiver step runs through
            // BackgroundRunner.
            BackgroundRunner.execute("registerBroadcastReceiver", new androidx.activity.b_2(this, 4), false);
        }
	}

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Acts on level 20 and every higher trim level; lower levels only reach super.
        if (level >= 20) {
            try {
                final PipelineFactory factory = PipelineFactory.instance;
                // Throws when the factory was never initialised. The catch below swallows it, so
                // trimming then does nothing.
                Checks.checkNotNull(factory, "ImagePipelineFactory was not initialized!");
                // builds the pipeline lazily before clearing its caches
                if (factory.pipeline == null) {
                    final PipelineConfig config = factory.config;
                    final DefaultPipelineConfig defaultConfig = (DefaultPipelineConfig) config;
                    final SequenceFactory existingSequenceFactory = factory.sequenceFactory;
                    final WorkQueue workQueue = factory.workQueue;
                    final PipelineExperiments experiments = defaultConfig.experiments;
                    // Pieces are built in order: decoder, producer factory, transcoder factory,
                    // sequence factory, then pipeline. Each is built only while its field is null
                    // and is stored back, so later calls reuse it.
                    if (existingSequenceFactory == null) {
                        final ContentResolver contentResolver = defaultConfig.context.getApplicationContext().getContentResolver();
                        if (factory.producerFactory == null) {
                            final Context context = defaultConfig.context;
                            final PoolFactory poolFactory = defaultConfig.poolFactory;
                            final ByteArrayPool byteArrayPool = poolFactory.getByteArrayPool();
                            if (factory.decoder == null) {
                                final AnimatedFactoryV2Impl animatedFactory = factory.getAnimatedFactory();
                                AnimatedDecoder firstAnimatedDecoder;
                                AnimatedDecoder secondAnimatedDecoder;
                                // Without an animated factory, both animated decoders are null and
                                // only the platform decoder does real work.
                                if (animatedFactory != null) {
                                    firstAnimatedDecoder = new AnimatedDecoder(animatedFactory, 0);
                                    secondAnimatedDecoder = new AnimatedDecoder(animatedFactory, 1);
                                } else {
                                    firstAnimatedDecoder = null;
                                    secondAnimatedDecoder = null;
                                }
                                final com.facebook.imagepipeline.platform.c_2 platformDecoder = factory.getPlatformDecoder();
                                factory.decoder = new CompositeDecoder(firstAnimatedDecoder, secondAnimatedDecoder, platformDecoder);
                            }
                            final CompositeDecoder decoder = factory.decoder;
                            final DecodeConfig decodeConfig = defaultConfig.decodeConfig;
                            final boolean downsampleEnabled = defaultConfig.downsampleEnabled;
                            final boolean cancellationEnabled = defaultConfig.cancellationEnabled;
                            final androidx.fragment.app.g_2 executorSupplier = defaultConfig.executorSupplier;
                            final BufferFactory bufferFactory = poolFactory.getBufferFactory(0);
                            poolFactory.getSharedPool();
                            final j_2 bitmapCache = factory.getBitmapMemoryCache();
                            final j_2 encodedCache = factory.getEncodedMemoryCache();
                            final DiskCache mainDiskCache = factory.getMainDiskCache();
                            final DiskCache smallDiskCache = factory.getSmallDiskCache();
                            final CacheKeyFactory cacheKeyFactory = defaultConfig.cacheKeyFactory;
                            final BitmapCreator bitmapCreator = factory.getBitmapCreator();
                            final PipelineCallback callback = factory.callback;
                            final int prepareCount = experiments.prepareCount;
                            factory.producerFactory = new ProducerFactory(context, byteArrayPool, decoder, decodeConfig,
                                    downsampleEnabled, cancellationEnabled, executorSupplier, bufferFactory, bitmapCache,
                                    encodedCache, mainDiskCache, smallDiskCache, cacheKeyFactory, bitmapCreator, callback,
                                    prepareCount);
                        }
                        final ProducerFactory producerFactory = factory.producerFactory;
                        final g0_2 networkProducer = defaultConfig.networkProducer;
                        final boolean cancellationEnabled = defaultConfig.cancellationEnabled;
                        final boolean downsampleEnabled = defaultConfig.downsampleEnabled;
                        final boolean diskCacheEnabled = defaultConfig.diskCacheEnabled;
                        if (factory.transcoderFactory == null) {
                            final boolean transcodeEnabled = experiments.transcodeEnabled;
                            factory.transcoderFactory = new TranscoderFactory(transcodeEnabled);
                        }
                        final TranscoderFactory transcoderFactory = factory.transcoderFactory;
                        factory.sequenceFactory = new SequenceFactory(contentResolver, producerFactory, networkProducer,
                                cancellationEnabled, workQueue, downsampleEnabled, diskCacheEnabled, transcoderFactory);
                    }
                    final SequenceFactory sequenceFactory = factory.sequenceFactory;
                    // These are read-only views, so later changes to the config's sets still show
                    // through them.
                    final Set requestListeners = Collections.unmodifiableSet(defaultConfig.requestListeners);
                    final Set extraRequestListeners = Collections.unmodifiableSet(defaultConfig.extraRequestListeners);
                    final j_2 bitmapCache = factory.getBitmapMemoryCache();
                    final j_2 encodedCache = factory.getEncodedMemoryCache();
                    final DiskCache mainDiskCache = factory.getMainDiskCache();
                    final DiskCache smallDiskCache = factory.getSmallDiskCache();
                    final CacheKeyFactory cacheKeyFactory = defaultConfig.cacheKeyFactory;
                    final PipelineConfig pipelineConfig = factory.config;
                    factory.pipeline = new Pipeline(sequenceFactory, requestListeners, extraRequestListeners, bitmapCache,
                            encodedCache, mainDiskCache, smallDiskCache, cacheKeyFactory, pipelineConfig);
                }
                final Pipeline pipeline = factory.pipeline;
                // The same PipelineCallback goes to both memory caches. Any exception, including
                // one from building the pipeline, is swallowed and onTrimMemory returns normally.
                final PipelineCallback callback = new PipelineCallback(pipeline);
                pipeline.bitmapCache.l(callback);
                pipeline.encodedCache.l(callback);
            } catch (Exception e) {}
        }
    }
}
