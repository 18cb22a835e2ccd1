/*
 * Shows a list of content files, one row per file with its readable name and thumbnail, plus
 * optional delete and reorder buttons. The flags set through the setters take effect when rows are
 * next built. A tap on delete is passed to the registered listener, and the list itself is left
 * unchanged here.
 */
package com.velrifen.helper.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrifen.helper.R;
import com.velrifen.helper.models.ContentFile;

import java.util.List;

public class ShareFileListAdapter extends BaseAdapter
{
    /**
     * Held by reference, not copied. After changing this list or calling setItems, the caller must
     * call notifyDataSetChanged for the rows to be rebuilt.
     */
    private List<ContentFile> items;
    private Context context;
    private LayoutInflater layoutInflater;
    private ShareFileListAdapterListener shareFileListAdapterListener;
    private boolean showDelete = false;
    private boolean showReorder = false;

    /**
     * Called with the row's file when its delete button is tapped. No call is made while no
     * listener is set.
     */
    public interface ShareFileListAdapterListener
    {
        void itemRemoved(ContentFile item);
    }

    public ShareFileListAdapter(List<ContentFile> files, Context context)
    {
        this.items = files;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContentFile getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so an item's id changes when items before it are removed or
        // moved: the ids are not stable.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new row instead of reusing convertView, so every row gets fresh
        // text, thumbnail, listeners and visibility.
        View v = layoutInflater.inflate(R.layout.list_item_share, null);

        TextView txt = (TextView) v.findViewById(R.id.share_item_title_textview);
        txt.setText(items.get(position).getReadableName());

        ImageView thumb = (ImageView) v.findViewById(R.id.share_item_thumb);
        thumb.setImageBitmap(items.get(position).getBitmapThumb(context));

        // delete and reorder buttons of the row
        ImageButton del_button = (ImageButton) v.findViewById(R.id.share_item_delete_button);
        ImageButton order_button = (ImageButton) v.findViewById(R.id.share_item_order_button);

        if (showDelete)
        {
            // The position is captured when the row is built and looked up in items only at tap
            // time. The file reported is whatever sits at that position in the list held at that
            // moment.
            del_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (shareFileListAdapterListener != null)
                    {
                        shareFileListAdapterListener.itemRemoved(items.get(position));
                    }
                }});
            del_button.setVisibility(View.VISIBLE);
        } else {
            del_button.setVisibility(View.GONE);
        }

        if (showReorder)
            order_button.setVisibility(View.VISIBLE);
        else
        {
            order_button.setVisibility(View.GONE);
        }

        // The reorder button is disabled on every row whatever showReorder is, so here it is only
        // shown or hidden and takes no taps.
        order_button.setEnabled(false);

        return v;
    }

    public void setItems(List<ContentFile> items) {
        this.items = items;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setShowReorder(boolean showReorder) {
        this.showReorder = showReorder;
    }

    public void setShareFileListAdapterListener(ShareFileListAdapterListener shareFileListAdapterListener) {
        this.shareFileListAdapterListener = shareFileListAdapterListener;
    }
}
