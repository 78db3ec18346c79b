// Stand-in for androidx.media's MediaBrowserCompat, with the members the dead media code uses; androidx.media is not on the class path.
package android.support.v4.media;

public final class MediaBrowserCompat {
    /**
     * False unless assigned, whereas androidx.media's MediaBrowserCompat sets DEBUG from
     * Log.isLoggable for its tag.
     */
    public static boolean DEBUG;

    private MediaBrowserCompat() {
    }

    /** The implementation a media browser hands its calls to. */
    public interface MediaBrowserImpl {
    }

    /** The handler that runs callbacks for the browser implementation. */
    public static class CallbackHandler extends android.os.Handler {
        public final Object callbackImpl;

        public CallbackHandler(Object callbackImpl) {
            this.callbackImpl = callbackImpl;
        }
    }

    /** The connection callback: the framework's callback and the implementation it reports to. */
    public static class ConnectionCallback {
        public Object frameworkCallback;
        public Object internalCallback;
    }
}
