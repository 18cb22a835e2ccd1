package com.velrifen.helper.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrifen.helper.models.ContentFile;

import java.util.Collections;
import java.util.List;

/**
 * A list whose rows are reordered by touch: a long press picks a row up, and while the finger
 * moves it swaps places with the row under the finger, in the list given to setItems.
 */
public class DynamicListView extends ListView
{
    private List<ContentFile> items;
    private int dragPosition = INVALID_POSITION;

    public DynamicListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            dragPosition = position;
            return true;
        });
    }

    public void setItems(List<ContentFile> items)
    {
        this.items = items;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (dragPosition == INVALID_POSITION)
            return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && position != dragPosition)
            {
                Collections.swap(items, dragPosition, position);
                dragPosition = position;
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            dragPosition = INVALID_POSITION;
        }
        return true;
    }
}
