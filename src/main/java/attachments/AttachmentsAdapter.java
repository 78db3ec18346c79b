/*
 * Binds a list of GMailAttachment items to grid cells; the BaseAdapter overrides delegate to
 * itemCount, itemAt and bindView. bindView inflates each cell once and keeps an
 * AttachmentViewHolder as the view's tag, so a recycled cell reuses its looked-up views. Each cell
 * shows the file name, shows the progress view while the item is flagged, and shows an icon: a
 * local-file thumbnail for images, or a type icon found from the MIME type with a fallback to the
 * file name. setItems replaces the list and posts a tasks.TargetTask to the UI thread.
 */
package attachments;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.Document;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;
import app.format.MediaFormat;
import app.mail.DrawableIds;
import app.mail.LayoutIds;
import app.util.AndroidHelper;
import text.TextHelpers;

public final class AttachmentsAdapter extends BaseAdapter {
	/**
	 * May be null; itemCount then reports 0 and itemAt null. bindView casts each non-null element
	 * to GMailAttachment.
	 */
	public List items;

    public AttachmentsAdapter(ArrayList items) {
		this.items = items;
	}
    
    public final int itemCount() {
		var list = this.items;
        return list == null ? 0 : list.size();
    }
    
    /**
     * Returns null for a null list; otherwise index must lie within the list, or list.get throws.
     */
    public final Object itemAt(int index) {
		var list = this.items;
        return list == null ? null : list.get(index);
    }

	public final View bindView(int index /*position*/, View view, ViewGroup parent) {
		AttachmentViewHolder holder;
		
		// A null view means nothing can be recycled, so a cell is inflated and its holder
		// attached; a recycled view already carries its holder in the tag.
		if (view == null) {
	        view = ((LayoutInflater) BaseApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	        		.inflate(LayoutIds.messages_attachments_grid_item, parent, false /*attachToRoot*/);
	        
	        holder = new AttachmentViewHolder(view);
	        view.setTag(holder);
		} else {
			holder = (AttachmentViewHolder) view.getTag();
		}
        
		try {
			var item = this.items.get(index /*position*/); //a GMailAttachment
            // A null entry resets the generic file icon, empty text and hidden progress, so a
            // recycled cell keeps nothing from its previous item.
            if (item == null) {
            	holder.icon.setImageResource(DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_file_big);
            	holder.text.setText("");
                holder.progress.setVisibility(View.INVISIBLE);
                return view;
            }
            holder.progress.setVisibility(((GMailAttachment) item).flagged ? View.VISIBLE : View.INVISIBLE);
            var textView = holder.text;
            var gmailAttachment = (GMailAttachment) item;
            String fileName = !TextHelpers.isEmpty(gmailAttachment.getFileName()) ? gmailAttachment.getFileName() : "";
            textView.setText(fileName);
            // Only the attachment's own MIME type decides the thumbnail path; an image known only
            // by its file name falls through to the icon lookup below.
            boolean isImage = Image.getByMimeType(((GMailAttachment) item).mimeType) != null;
            var simpleDraweeView = holder.icon;
            
            if (isImage) {
                File file = gmailAttachment.file;
                boolean hasLocalFile;
                // A flagged image is not loaded from disk even when its file exists; it gets the
                // static image icon instead.
                if (file != null && file.exists() && !gmailAttachment.flagged)
                	hasLocalFile = true;
                else
                	hasLocalFile = false;
                if (hasLocalFile) {
                    // show the image placeholder while the local file loads
                    var imageHierarchy = simpleDraweeView.getHierarchy();
                    int drawableId;
                    drawableId = DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_image_big;
                    var drawable = simpleDraweeView.getResources().getDrawable(drawableId);
                    // The placeholder is set before the URI so the image icon shows until the file
                    // has loaded.
                    imageHierarchy.setPlaceholderImage(drawable);
                    simpleDraweeView.setImageURI(Uri.fromFile(((GMailAttachment) item).file));
                    return view;
                }
                simpleDraweeView.setImageResource(DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_image_big);
                return view;
            }
            // Default when no format is found, or when it is none of the four kinds checked below.
            int drawableId = DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_file_big;
            MediaFormat fileFormat = AppLog.findMediaFormat(gmailAttachment.mimeType);
            
            // Second try with the MIME type guessed from the file name, used only when the
            // attachment's own type matched nothing.
            if (fileFormat == null) {
            	fileFormat = AppLog.findMediaFormat(AndroidHelper.getMimeType(gmailAttachment.getFileName()));
            }
            
            if (fileFormat != null) {
                if (fileFormat instanceof Image) {
                	drawableId = DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_image_big;
                } else if (fileFormat instanceof Video) {
                	drawableId = DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_video_big;
                } else if (fileFormat instanceof Audio) {
                	drawableId = DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_audio_big;
                } else if (fileFormat instanceof Document) {
                	drawableId = DrawableIds.messages_select_archives_fragment_list_item_attachment_icon_document_big;
                }
            }
            simpleDraweeView.setImageResource(drawableId);
        } catch (Exception e) {
        	e.toString();
        }
		
		return view;
	}
    
	/**
	 * Stores the given list itself, not a copy, so later changes to it show up in getCount and
	 * getView.
	 */
	public final void setItems(ArrayList items) {
        this.items = items;
        
        BaseApplication.runOnUiThread(new tasks.TargetTask(this, 5));
    }
   
	@Override
	public final int getCount() {
		return itemCount();
	}

    @Override
    public final Object getItem(int position) {
    	return itemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }
    
    @Override
    public final View getView(int index /*position*/, View view, ViewGroup parent) {
        return bindView(index, view, parent);
    }
}
