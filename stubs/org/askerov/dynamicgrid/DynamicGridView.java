/*
 * Reorders the grid by dragging, but without the library's animations: a crossed cell jumps to its
 * new place at once when reorderItems is called, and on release the dropped item simply reappears
 * in its slot instead of sliding back into it. The grid also never scrolls by itself when the
 * finger nears its top or bottom edge, which the library does during a drag.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Stand-in for the dynamic grid library: a GridView whose items are dragged to a new order in edit
 * mode. startEditMode(position) during a long press, or a long press while in edit mode (when the
 * app's own long-click listener does not take it), picks the item up: its cell is hidden and a
 * picture of it follows the finger; each time the finger is over another cell that the adapter
 * lets move, the adapter moves the item there. On release the item is dropped where it stands.
 * The adapter must be a ReorderableAdapter. The listeners hear: the pick-up (OnDragListener,
 * after the picture is taken between OnSelectedItemBitmapCreationListener's hide and show calls),
 * then at the drop the whole move from the first to the last position (OnDragListener) and the
 * drop itself (OnDropListener). While an item is dragged the LockableScrollView set with
 * setScrollViewIntegation does not scroll.
 */
public class DynamicGridView extends GridView {

    /** The adapter of a DynamicGridView: moves one item to another position. */
    public interface ReorderableAdapter {
        boolean canReorder(int position);

        void reorderItems(int fromPosition, int toPosition);
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionChanged(int fromPosition, int toPosition);
    }

    public interface OnDropListener {
        /** The dragged item was dropped: dragging is over and the grid can be moved again. */
        void onDragEnabled();
    }

    public interface OnSelectedItemBitmapCreationListener {
        /** Before the picture of the picked-up item's view is taken. */
        void onDragHide(View view, int position, long id);

        /** After the picture is taken. */
        void onDragShow(View view, int position, long id);
    }

    private boolean editMode;
    private boolean touching;
    private int dragStartPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private Bitmap hover;
    private int hoverLeft, hoverTop;
    private float downX, downY, lastX, lastY;

    private LockableScrollView scrollView;
    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private OnSelectedItemBitmapCreationListener bitmapListener;
    private OnItemLongClickListener longClickListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (longClickListener != null && longClickListener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                if (editMode) {
                    startDrag(position);
                    return dragPosition != INVALID_POSITION;
                }
                return false;
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void setOnSelectedItemBitmapCreationListener(OnSelectedItemBitmapCreationListener listener) {
        bitmapListener = listener;
    }

    public void setScrollViewIntegation(LockableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** Items never wobble here, which is what the only caller asks for. */
    public void setWobbleInEditMode(boolean wobble) {
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode; while a finger is down, the item at position is picked up. */
    public void startEditMode(int position) {
        editMode = true;
        if (touching && position != INVALID_POSITION) {
            startDrag(position);
        }
    }

    public void stopEditMode() {
        if (dragPosition != INVALID_POSITION) {
            drop();
        }
        editMode = false;
    }

    private ReorderableAdapter reorderable() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof ReorderableAdapter ? (ReorderableAdapter) adapter : null;
    }

    private void startDrag(int position) {
        ReorderableAdapter adapter = reorderable();
        View view = getChildAt(position - getFirstVisiblePosition());
        if (adapter == null || view == null || !adapter.canReorder(position)) {
            return;
        }
        long id = getAdapter().getItemId(position);
        if (bitmapListener != null) bitmapListener.onDragHide(view, position, id);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            hover = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(hover));
        }
        if (bitmapListener != null) bitmapListener.onDragShow(view, position, id);
        hoverLeft = view.getLeft();
        hoverTop = view.getTop();
        dragStartPosition = dragPosition = position;
        view.setVisibility(View.INVISIBLE);
        if (scrollView != null) scrollView.setScrollingEnabled(false);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (dragListener != null) dragListener.onDragStarted(position);
        invalidate();
    }

    private void dragTo(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        ReorderableAdapter adapter = reorderable();
        if (position != INVALID_POSITION && position != dragPosition && adapter.canReorder(position)) {
            adapter.reorderItems(dragPosition, position);
            dragPosition = position;
        }
        invalidate();
    }

    private void drop() {
        int from = dragStartPosition;
        int to = dragPosition;
        dragStartPosition = dragPosition = INVALID_POSITION;
        hover = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (scrollView != null) scrollView.setScrollingEnabled(true);
        if (dragListener != null) dragListener.onDragPositionChanged(from, to);
        if (dropListener != null) dropListener.onDragEnabled();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    dragTo(lastX, lastY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (dragPosition != INVALID_POSITION) {
                    drop();
                    // the grid's own touch tracking ends here too, without a click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Keeps the cell of the dragged item hidden as the cells are laid out anew. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dragPosition != INVALID_POSITION) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hover != null) {
            canvas.drawBitmap(hover, hoverLeft + lastX - downX, hoverTop + lastY - downY, null);
        }
    }
}
