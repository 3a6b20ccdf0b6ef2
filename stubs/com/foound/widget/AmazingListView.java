package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Replacement for the outside sectioned list: a ListView that draws the pinned header view over
 * its top edge, filled by its AmazingAdapter for the first visible row.
 */
public class AmazingListView extends ListView {
    private View pinnedHeader;

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is always drawn at the top with full alpha, while the library's list fades it
        // and pushes it up at the next section.
        if (pinnedHeader != null && getAdapter() instanceof AmazingAdapter && getAdapter().getCount() > 0) {
            ((AmazingAdapter) getAdapter()).configurePinnedHeader(pinnedHeader, getFirstVisiblePosition(), 255);
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }
}
