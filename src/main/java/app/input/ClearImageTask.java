package app.input;

import com.facebook.drawee.view.SimpleDraweeView;

import images.LoadHolder;

public final class ClearImageTask implements Runnable {

    public final int mode;
    public final LoadHolder holder;

    public ClearImageTask(LoadHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            // Any mode other than 1 falls into case 0, and both cases do the same thing.
            default:
            case 0: {
                // Clear the image only if the view still belongs to this uri
                var uri = (String) holder.uri;
                var view = (SimpleDraweeView) holder.view;
                // This compares references, not contents. The image is cleared only if the view's
                // tag is the same String object as the holder's uri, so a view since tagged with
                // another uri keeps its image.
                if (uri == view.getTag()) {
                    view.setImageURI((String) null);
                }
                break;
            }
            case 1: {
                // Clear the image only if the view still belongs to this uri
                var uri = (String) holder.uri;
                var view = (SimpleDraweeView) holder.view;
                if (uri == view.getTag()) {
                    view.setImageURI((String) null);
                }
                break;
            }
        }
    }
}
