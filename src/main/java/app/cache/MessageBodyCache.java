package app.cache;

import android.util.LruCache;

import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;

import gmail.GmailBodyUtils;

public final class MessageBodyCache extends LruCache {

    /**
     * Treats memoryClass as megabytes and takes 30% of it. For example, 64 gives about 20.1
     * million. sizeOf counts each body in bytes, so this limit is a byte count.
     */
    public static final int MAX_SIZE = (int) (BaseApplication.instance.memoryClassMb * 1.048576E06F * 0.3F);

    public static final MessageBodyCache INSTANCE;

    static {
        MessageBodyCache mc = new MessageBodyCache();
        INSTANCE = mc;
    }

    public static StringBuffer getBody(GMailMessage message) {
        final MessageBodyCache cache = INSTANCE;
        // On a miss, the body is built from the MIME message and cached under the message id.
        StringBuffer body = (StringBuffer) cache.get(message.getId());
        if (body == null) {
            body = new StringBuffer(GmailBodyUtils.getBodyText(message.getMimeMessage(false),
                    GMailService.instance.getFolderForMessage(message)));
            cache.put(message.getId(), body);
        }
        return body;
    }


    public MessageBodyCache() {
        super(MAX_SIZE);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        // two bytes a char
        return ((StringBuffer) value).length() * 2;
    }
}
