/*
 * Gives a RecyclerView's vertical scrollbar an offset and a range estimated from the visible
 * children instead of measured from every item. Both estimates add the tallest heights seen so far
 * for child slots 0 and 1, cached in childHeights, to an average decorated span per visible item
 * scaled by a position count. Near the top of the list, the range instead counts each item as
 * currentPadding, a size read from resources. Each compute call can raise the cached heights, and
 * nothing in the class lowers them.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

public class CenteredLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = CenteredLinearLayoutManager.class.getSimpleName();

    /**
     * Size of the kepu_list_divider_height_2 dimension, read once in the constructor.
     */
    private int basePadding;

    /**
     * Per-item size used by the range estimate near the top; in this class it is only ever set to
     * basePadding.
     */
    private int currentPadding;

    /**
     * Largest heights seen for child slots 0 and 1; entries only grow, and resetPadding leaves
     * them alone.
     */
    private int[] childHeights = new int[2];

    public CenteredLinearLayoutManager(Context context) {
        super(context);
        initPadding();
    }

    private void initPadding() {
        basePadding = currentPadding = (int) HipuApplication.getInstance().getResources()
                .getDimension(R.dimen.kepu_list_divider_height_2);
    }

    /**
     * Restores currentPadding only; the cached childHeights are kept.
     */
    public void resetPadding() {
        currentPadding = basePadding;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // Returns 0 before any child lookup, so getChildAt is never asked for index -1.
        if (getChildCount() == 0) {
            return 0;
        }
        return computeOffset(state, OrientationHelper.createOrientationHelper(this, getOrientation()),
                getFirstChild(), getLastChild(), this);
    }


    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // An empty layout reports a range of 0 without looking up any child.
        return getChildCount() == 0 ? 0 : computeOffsetWithPadding(state,
                OrientationHelper.createOrientationHelper(this, getOrientation()), getFirstChild(),
                getLastChild(), this);
    }


    private View getFirstChild() {
        // With a reversed layout, the first and last lookups swap ends.
        return getChildAt(getReverseLayout() ? getChildCount() - 1 : 0);
    }


    private View getLastChild() {
        return getChildAt(getReverseLayout() ? 0 : getChildCount() - 1);
    }

    // remembers the tallest height seen for each of the first two children
    private void measureChildHeights(int minPos, int maxPos) {
        // The loop only runs for i up to 1, so if minPos is 2 or more nothing is measured; i is
        // passed to getChildAt, so it is used as a child slot index.
        for (int i = minPos; i <= maxPos && i <= 1; i++) {
            View view = getChildAt(i);
            if (view != null) {
                int viewHeight = view.getHeight();
                if (viewHeight > childHeights[i]) {
                    childHeights[i] = viewHeight;
                }
            }
        }
    }

    private int computeOffset(RecyclerView.State state, OrientationHelper helper, View startChild,
                              View endChild, RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        if (startChild == null || endChild == null) {
            return 0;
        }

        // Taking min and max keeps the positions ordered in a reversed layout, where the first
        // child has the higher position.
        final int minPosition = Math.min(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        final int maxPosition = Math.max(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        measureChildHeights(minPosition, maxPosition);

        int paddingOffset = 0;
        // Adds the cached heights of slots below maxPosition: 0 adds nothing, 1 adds slot 0, and 2
        // or more adds both.
        for (int i = 0; i < maxPosition && i < childHeights.length; i++) {
            paddingOffset = paddingOffset + childHeights[i];
        }
        int scrolledStartPos;
        int minPos;
        if (maxPosition > 1) {
            scrolledStartPos = minPosition - 1;
            // minPos comes to max(minPosition - 3, 0), the number of average spans counted above
            // the view; minPosition 5 gives 2.
            minPos = scrolledStartPos - 2 > 0 ? scrolledStartPos - 2 : 0;
            if (minPosition <= 1) {
                // When minPosition is 0 or 1, the span is measured from getChildAt(2 - minPosition)
                // instead.
                startChild = getChildAt(2 - minPosition);
            }

            // Example: minPosition 5, maxPosition 9 and a decorated span of 800 give a divisor of
            // |5 + 2 - 9| + 1 = 3, about 266.67 per item, and 533.33 for minPos 2. With
            // startAfterPadding 0 and a start at -100, the rounded part is 633, and the cached
            // heights are then added.
            return paddingOffset + Math
                    .round(((float) (Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)) / (float) (Math
                            .abs(minPosition + 2 - maxPosition) + 1)) * minPos)
                            + (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild)));
        } else {
            // With only positions 0 and 1 in view, the offset is the cached heights plus how far
            // the first child sits above the top padding.
            return paddingOffset + helper.getStartAfterPadding()
                    - helper.getDecoratedStart(startChild);
        }
    }

    private int computeOffsetWithPadding(RecyclerView.State state, OrientationHelper helper,
                                         View startChild, View endChild, RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        if (startChild == null || endChild == null) {
            return 0;
        }

        // Unlike computeOffset, these are taken in first-to-last child order with no min or max,
        // so the abs below keeps the item count positive in a reversed layout.
        final int minPosition = layoutManager.getPosition(startChild);
        final int maxPosition = layoutManager.getPosition(endChild);

        int paddingCount = state.getItemCount();
        // An item count of 10 gives 8. A count of 0, 1 or 2 gives 0.
        paddingCount = Math.max(0, paddingCount - 2);

        measureChildHeights(minPosition, maxPosition);

        int paddingOffset = childHeights[0] + childHeights[1]; // the first two children's heights are counted in

        // Past the first two positions, the range is the average span per visible item times
        // paddingCount, truncated to int. A span of 900 over positions 3 to 5 is 300 per item; for
        // 10 items that is 300 times 8 = 2400, plus the cached heights.
        if (minPosition > 1) {
            return (int) ((float) ((helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)) / (float) (Math
                    .abs(minPosition - maxPosition) + 1)) * paddingCount) + paddingOffset;
        } else {
            // Near the top, each item beyond the first two counts as currentPadding; 10 items with
            // a padding of 8 add 64.
            return paddingCount * currentPadding + paddingOffset;
        }


    }


}
