/*
 * Scrolls adapter items horizontally while keeping only a window of them as child views, laid side
 * by side from x = 0 and moved over with scrollTo, so the scroll offset shares coordinates with
 * child edges. leftViewIndex is the adapter position of child 0 and rightViewIndex is one past the
 * last loaded one. Each layout pass runs doLayout: children outside the visible width go to a
 * recycle queue, the rest are re-laid with the viewport held in place, and then both edges are
 * filled from the adapter. On release or fling the align methods compute a scroll delta that snaps
 * a child edge to the viewport and hand it to the scroller.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.HorizontalListDataObserver;
import unnamed.HorizontalAlignRunnable;
import unnamed.HorizontalFlingRunnable;
import unnamed.HorizontalGestureListener;
import unnamed.AlignReceiver;
import unnamed.HorizontalScroller;
import unnamed.IndexSelectListener;
import unnamed.Logger2;

public class HorizontalListView extends AdapterView<ListAdapter> {
   public static final String LOG_TAG = HorizontalListView.class.getSimpleName();

   protected static boolean DEBUG = false;

   public  boolean                                aligning             = false;
   public  ListAdapter                            adapter;
   /**
    * Width of the viewport used by every visibility, fill and align check. It is taken from the
    * screen width minus right padding in initView, not from the view's own measured width.
    */
   public  int                                    displayWidth         = 0;

   /**
    * Direction of the last fling or overscroll clamp; true means the next release snaps forward to
    * the right edge of the left visible child.
    */
   public  boolean                                flingRight           = false;
   public  boolean                                flinging             = false;
   public  boolean                                firstLayout          = true;
   /**
    * Adapter position of child 0; fillListLeft decrements it for each prepended child and
    * removeNonVisibleItems increments it for each child dropped from the left.
    */
   public  int                                    leftViewIndex        = 0;
   public  OnItemClickListener                    onItemClickListener;
   public  OnItemLongClickListener                onItemLongClickListener;
   public  OnItemSelectedListener                 onItemSelectedListener;

   public  HorizontalScroller                     scroller;
   public  boolean                                scrollable           = true;
   /**
    * Set by reset so the next fill starts from edge 0 in both directions and the next
    * layoutChildViews ignores the old scroll offset; layoutChildViews clears it once it finds a
    * child.
    */
   public  boolean                                resetPending         = false;
   public  boolean                                disableParentEvent    = false;
   /**
    * One past the adapter position of the last child; fillListRight requests getView at this value
    * and then increments it, and removeNonVisibleItems decrements it for each child dropped from
    * the right.
    */
   public  int                                    rightViewIndex       = 0;

   /**
    * When false, both align methods return at once, so a release or slow fling leaves the list
    * wherever it stopped.
    */
   protected       boolean                    autoAlign            = true;

   protected       AttributeSet               attributeSet         = null;
   protected       DataSetObserver            dataSetObserver      = new HorizontalListDataObserver(this);
   protected       GestureDetector            gestureDetector;

   protected       GestureDetector.OnGestureListener
                                              gestureListener      = new HorizontalGestureListener(this);
   protected       Runnable                   flingRunnable        = new HorizontalFlingRunnable(this);
   protected       Runnable                   scrollRunnable       = new HorizontalAlignRunnable(this);
   protected       Context context;

   /**
    * When true and the last adapter item is loaded, aligning pins the last child's right edge to
    * the viewport's right edge instead of snapping to the anchor.
    */
   protected   boolean strictAlign = true;

   protected  String extraLogTag;
   protected  BroadcastReceiver receiver          = new AlignReceiver(this);
   protected  boolean           receiverRegistered= false;
   /**
    * context is stored before initView because initView reads the window manager from it.
    */
   public HorizontalListView(Context context, AttributeSet attr){
      super(context, attr);
      this.context = context;
      initView();
      getParent();
   }

   public void setDisableParentEvent(boolean disableParentEvent){
      this.disableParentEvent = disableParentEvent;
   }

   public void setExtraLogTag(String extraLogTag){
      this.extraLogTag = extraLogTag;
   }

   public void log(String tag, String msg){
      if(DEBUG){
         Logger2.d(tag + extraLogTag,msg);
      }
   }

   public boolean isAutoAlign(){
      return autoAlign;
   }

   public void setAutoAlign(boolean autoAlign){
      this.autoAlign = autoAlign;
   }

   /**
    * Zeroes both window indices and builds a new scroller and gesture detector on each call, so
    * every caller (reset, setSelection, a null adapter) also discards the current item window.
    */
   protected synchronized void initView(){

      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics outMetrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(outMetrics);
      // Example: a 1080-pixel-wide screen with 24 pixels of right padding gives displayWidth 1056,
      // whatever width the view is actually given.
      displayWidth = outMetrics.widthPixels - getPaddingRight();

      this.leftViewIndex = 0;
      this.rightViewIndex = 0;
      scroller = new HorizontalScroller(this, context, new LinearInterpolator());
      gestureDetector = new GestureDetector(context, gestureListener);
      log(LOG_TAG, "initView() ;getWdith="+displayWidth);

      setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
   }

   @Override
   public void setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener listener){
      this.onItemSelectedListener = listener;
   }
   @Override
   public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener){
      this.onItemClickListener = listener;

   }

   @Override
   public void setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener listener){
      this.onItemLongClickListener = listener;
   }

   @Override
   public ListAdapter getAdapter(){
      return this.adapter;
   }

   /**
    * True only inside setAdapter; requestLayout checks it so child removal and re-filling during
    * the swap do not schedule another layout pass.
    */
   boolean settingAdapter = false;
   /**
    * The observer moves from the old adapter to the new one before reset, so only the current
    * adapter's data changes reach this view. A null adapter clears every child and resets scroll
    * and indices without filling.
    */
   @Override
   public void setAdapter(ListAdapter adapter){
      settingAdapter = true;
      if(this.adapter != null){
         this.adapter.unregisterDataSetObserver(this.dataSetObserver);
      }
      this.adapter = adapter;
      if(this.adapter != null){
         this.adapter.registerDataSetObserver(this.dataSetObserver);
         reset();
      }else{
         recycleAllViews();
         removeAllViewsInLayout();
         scrollTo(0, 0);
         initView();
      }
      settingAdapter = false;
   }

   @Override
   public View getSelectedView(){
      return null;
   }

   /**
    * True for the duration of doLayout; requestLayout checks it.
    */
   boolean layoutInProgress = false;

   // layout requests are suppressed while children are added/removed internally
   @Override
   public void requestLayout(){
      // Without this check, the scrollTo and child changes made inside doLayout could queue
      // another layout, whose onLayout would run doLayout again.
      if(!layoutInProgress && !settingAdapter)
         super.requestLayout();
   }

   /**
    * Clears all children, scrolls to 0 and zeroes the indices, then sets resetPending so doLayout
    * fills from adapter position 0 starting at edge 0. Because there are no children yet, the
    * layoutChildViews call inside doLayout returns early and leaves resetPending set for fillList.
    */
   public synchronized void reset(){
      log(LOG_TAG, "reset");
      recycleAllViews();
      removeAllViewsInLayout();
      this.resetPending = true;
      scrollTo(0, 0);
      initView();
      doLayout(true);
      log(LOG_TAG, "reset getWdith="+displayWidth);
   }

   /**
    * Does nothing for a position outside the adapter. A position already in the loaded window is
    * scrolled to directly; any other position rebuilds the window around it first.
    */
   @Override
   public void setSelection(int position){
      log(LOG_TAG, "set selection: "+position+";mLeftViewIndex:"+leftViewIndex+";mRightViewIndex:"+rightViewIndex);
      if(position < 0 || adapter == null || position >= adapter.getCount())
         return;
      // restartAt sets both indices to the target, and resetPending is still set by reset, so the
      // refill starts at the target as child 0 with its left edge at 0.
      if(position < this.leftViewIndex || position >= this.rightViewIndex){
         reset();
         initView();
         restartAt(position);
      }
      // Example: leftViewIndex 4 and position 6 select child 2, and the view scrolls so that
      // child's left edge sits at the viewport's left.
      int offset = position - this.leftViewIndex;
      if(offset < 0){
         offset = 0;
      }
      final View child = getChildAt(offset);
      if(child == null){
         log(LOG_TAG, "can not get select view at "+offset);
      }else{
         scrollTo(child.getLeft(),0);
         if(onItemSelectedListener != null){
            // The id argument is always -1 here because adapter ids are not read.
            onItemSelectedListener.onItemSelected(this, child, position, -1);
         }
      }

   }

   /**
    * Makes pos the first loaded item by emptying the window and refilling it with both indices set
    * to pos.
    */
   protected void restartAt(int pos){
      this.leftViewIndex = pos;
      this.rightViewIndex = pos;
      recycleAllViews();
      removeAllViewsInLayout();
      doLayout(true);
   }

   /**
    * Adds a child and lays it out. A negative viewPos appends it after the current last child;
    * viewPos 0 prepends it and shifts every child right. A missing LayoutParams defaults to
    * wrap-content in both directions.
    */
   protected void addAndMeasureChild(View child, int viewPos){
      if(child == null)
         return;
      LayoutParams params = child.getLayoutParams();
      if(params == null){
         params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      }
      log(LOG_TAG, "in addAndMeasureChild");

      addViewInLayout(child, viewPos, params, true);
      // Non-negative LayoutParams sizes are measured EXACTLY; wrap or match values (negative
      // constants) are measured UNSPECIFIED, so the child picks its own size.
      child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                                      : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                       params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height,MeasureSpec.EXACTLY)
                                          : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

      // appended at the end: place right after the previous last child
      if(viewPos < 0){
         // The measured width of the new child, used as its right offset from left.
         final int childLeft = child.getMeasuredWidth();
         final int left;
         if(this.getChildCount() <= 1){
            left = 0;
         }else{
            left = getChildAt(getChildCount() - 2).getRight();
         }
         int top, bottom;
         // Before this view has been measured, its height is 0, so the child is placed at the top
         // padding instead of being centred.
         if (getMeasuredHeight() == 0) {
             top = getPaddingTop();
             bottom = top + child.getMeasuredHeight();
         } else {
             top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight())/2;
             bottom = top + child.getMeasuredHeight();
         }

         child.layout(left, top, left + childLeft, bottom);
      }
      // inserted at the front: relayout all children and shift the scroll by the new width
      if(viewPos == 0){
         // Example: scrollX 0 and a new front child 120 wide; every child is re-laid from 0, the
         // old child 0 moves to 120, and scrolling to 120 keeps the same content under the
         // viewport.
         int scrollX = getScrollX();
         final int width = child.getMeasuredWidth();
         scrollX += width;

         int childLeft = 0;
         for(int i=0; i< getChildCount();i++){
            View temp = getChildAt(i);
            if(temp == null)
            {
               break;
            }
            final int childWidth = temp.getMeasuredWidth();
            int top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - temp.getMeasuredHeight())/2;
            temp.layout(childLeft, top, childLeft + childWidth, top + temp.getMeasuredHeight());
            childLeft += childWidth;

         }
         scrollTo(scrollX, 0);
      }
      log(LOG_TAG, "leave addAndMeasureChild, scrollX="+getScrollX());
   }


/////////////////////////////////////      [Layout]    /////////////////////////////////////////////

   @Override
   protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom){
      // Each layout pass runs a full doLayout, but only once an adapter is set.
      if(adapter == null){
         return;
      }
      log(LOG_TAG, "onLayout, changed="+changed);

      // firstLayout is only cleared here and is not read anywhere in this class.
      if (this.firstLayout) {
         this.firstLayout = false;
      }
      doLayout(true);
   }

   /**
    * Steps run in a fixed order: drop off-screen children, re-lay the remaining ones from x = 0
    * while keeping the viewport on the same content, fill both edges, then report the first
    * visible adapter position. fillList only controls the first two steps; filling always runs.
    */
   public  void doLayout(boolean fillList){
      log(LOG_TAG, "doLayout: removeNonVisible="+fillList);

      // Keeps requestLayout from re-entering layout while children and scroll change below.
      layoutInProgress = true;
      if(fillList )
      {
         removeNonVisibleItems(0);
         layoutChildViews(0);
      }
      fillList( 0);
      notifyScroll(getFirstVisibleItem());
      layoutInProgress = false;

   }

   /**
    * Fills from the right visible child's right edge rightwards and then from the left visible
    * child's left edge leftwards. When resetPending is set, both directions start from edge 0 and
    * child 0.
    */
   protected void fillList(int dx){
      int edge;
      if(this.resetPending){
         fillListRight(0, dx, 0);
         fillListLeft(0, dx, 0);
         return;
      }
      final int rightC = getRightVisibleChild();
      View temp = getChildAt(rightC);
      if(temp != null){
         edge = temp.getRight();
      }else{
         edge = 0;
      }
      fillListRight(edge, dx, rightC);

      final int leftC = getLeftVisibleChild();
      temp = getChildAt(leftC);
      if(temp != null){
         edge = temp.getLeft();
      }else{
         edge = 0;
      }


      fillListLeft(edge, dx, leftC);

   }

   /**
    * Appends adapter items at rightViewIndex, each reusing a queued view if one is available,
    * until the tracked edge reaches the viewport's right end or the adapter runs out.
    */
   protected void fillListRight(int edge, int dx, int childC){
      // keep appending views while the right edge is inside the visible area
      while((edge + dx ) < (getScrollX() + displayWidth) && this.rightViewIndex < adapter.getCount()){
         // Example: an empty window, scrollX 0, displayWidth 480 and 200-pixel items; the edge
         // goes 0, 200, 400, 600, so three items are added and rightViewIndex ends at 3.
         View forAdding = adapter.getView(this.rightViewIndex, this.recycledViews.poll(), this);
         addAndMeasureChild(forAdding, -1);
         // childC follows the newest child so that its width advances edge; it is capped at the
         // last index.
         childC = Math.min(childC + 1, getChildCount()-1);
         if(getChildAt(childC) != null)
            edge = edge + getChildAt(childC).getMeasuredWidth();
         log(LOG_TAG, "fillListRight mRightViewIndex="+rightViewIndex+"rightEdge="+edge);
         this.rightViewIndex++;
      }
      // With no children, getRightVisibleChild returns 0, which is greater than childCount - 1, so
      // this loop adds one item even when the first loop added none.
      childC = getRightVisibleChild();
      while(childC > getChildCount()-1 && this.rightViewIndex < adapter.getCount() ){
         View forAdding = adapter.getView(this.rightViewIndex, this.recycledViews.poll(), this);
         addAndMeasureChild(forAdding, -1);
         log(LOG_TAG, "fillListRight adding hidden child: "+this.rightViewIndex);
         this.rightViewIndex++;
      }
      log(LOG_TAG, "fillListRight Leave mLeftViewIndex="+leftViewIndex+";mRightViewIndex="+rightViewIndex);
   }

   /**
    * Prepends adapter items before leftViewIndex while the tracked left edge is still right of the
    * scroll position and earlier items exist. Each prepend goes through addAndMeasureChild with
    * viewPos 0, which also moves scrollX by the new width.
    */
   protected void fillListLeft(int edge, int dx, int childC){
      // keep prepending views while the left edge is inside the visible area
      while((edge + dx) > getScrollX() && this.leftViewIndex > 0 ){
         this.leftViewIndex--;
         childC = Math.max(0, childC -1);
         View convertView = adapter.getView(this.leftViewIndex, this.recycledViews.poll(), this);
         addAndMeasureChild(convertView, 0);
         edge -= getChildAt(childC).getMeasuredWidth();
         log(LOG_TAG, "fillListLeft mLeftViewIndex="+leftViewIndex+";leftEdge="+edge);
      }
      // getLeftVisibleChild returns -1 when no child covers the scroll position and neither
      // fallback applies. This loop prepends one item for each step up to 0.
      childC = getLeftVisibleChild();
      while(childC < 0 && this.leftViewIndex > 0 ){
         this.leftViewIndex--;
         childC ++;
         View convertView = adapter.getView(this.leftViewIndex, this.recycledViews.poll(), this);
         addAndMeasureChild(convertView, 0);
         log(LOG_TAG, "fillListLeft adding hidden child "+(0-childC));
      }
      log(LOG_TAG, "fillListLeft Leave mLeftViewIndex="+leftViewIndex+ "mRightViewIndex="+rightViewIndex);
   }

   /**
    * Filled by removeNonVisibleItems with views that left the viewport, and polled by the fill
    * methods as the convertView passed to getView; a null poll result lets the adapter create a
    * new view.
    */
   protected Queue<View> recycledViews = new LinkedList<View>();

   /**
    * Removes every child, empties the recycle queue and scrolls back to 0; the indices are left
    * for the caller to reset.
    */
   public void recycleAllViews(){
      int index = this.getChildCount() -1;
      while(index-- >= 0){
         View v = getChildAt(index);
         this.removeViewInLayout(v);
         if( v instanceof ImageView){
         }
      }
      this.recycledViews.clear();
      removeAllViewsInLayout();
      scrollTo(0, 0);
   }

   //////[Boundary detection]
   /**
    * return current first or anchor item idex
    */
   public int getFirstVisibleItem(){
      // Example: leftViewIndex 5 with the scroll position inside child 2 gives adapter position 7.
      return  leftViewIndex + getLeftVisibleChild();
   }

   public int getFirstLoadedItem(){
      return leftViewIndex;
   }

   public int getLastVisibleItem(){
      // Example: rightViewIndex 10, 5 children and right visible child 4 give 10 - (5 - 4) = 9.
      return  rightViewIndex - (getChildCount() - getRightVisibleChild());
   }

   public int getLastLoadedItem(){
      return rightViewIndex;
   }

   /**
    * Returns the child whose span [left, right) contains scrollX. If none does, it returns the
    * last child when scrolled past all children, 0 when scrolled before child 0, 0 with no
    * children, and otherwise -1.
    */
   public int getLeftVisibleChild(){
      if(getChildCount() <= 0)
         return 0;
      final int targetLeft = getScrollX();
      int result = -1;
      for(int index=0; index < getChildCount();index ++){
         if(getChildAt(index).getLeft() <= targetLeft && getChildAt(index).getRight() > targetLeft ){
            result = index;
         }
      }
      // Example: children at 0-100, 100-200 and 200-300. scrollX 150 gives 1, scrollX 400 gives 2,
      // and scrollX -20 gives 0. scrollX exactly 300 matches no case and returns -1.
      if( -1 == result ){
         if( getChildAt( getChildCount()  - 1 ).getRight() < targetLeft ){
            result = getChildCount()  - 1;
         }else if(getChildAt(0).getLeft() > targetLeft){
            result = 0;
         }
      }
      return result;
   }

   /**
    * Returns the child whose span (left, right] contains the viewport's right end, scrollX +
    * displayWidth. The fallbacks match getLeftVisibleChild, so the result can also be -1.
    */
   public int getRightVisibleChild(){
      if(getChildCount() <= 0)
         return 0;
      final int targetLeft = getScrollX()+displayWidth;
      int result = -1;
      // Because children do not overlap, at most one index matches the condition, so scanning
      // downward still yields that single child.
      for(int index= getChildCount() - 1; index >=0 ; index--){
         if(getChildAt(index).getLeft() < targetLeft && getChildAt(index).getRight() >= targetLeft){
            result = index;
         }
      }
      if( -1 == result ){
         if( getChildAt( getChildCount() - 1 ).getRight() < targetLeft ){
            result = getChildCount() - 1;
         }else if(getChildAt(0).getLeft() > targetLeft){
            result = 0;
         }
      }
      return result;
   }

/////////////////////////////////////      [Boundary Detection]    /////////////////////////////////////


   /**
    * moves children that scrolled out of the visible area into the recycle queue
    */
   protected void removeNonVisibleItems(int dx){
      // Removal on the left is tried only when the left visible child is not already child 0, and
      // removal on the right only when the right visible child is not already the last. Children
      // are only detached here, so scrollX and the remaining children's edges stay as they are
      // until layoutChildViews re-lays them.
      log(LOG_TAG, "removeNonVisibleItems Enter dx="+dx);
      View child = null;

      // A child leaves from the left once its right edge plus dx is at or left of scrollX; each
      // removal advances leftViewIndex by one.
      if(this.getLeftVisibleChild() > 0 ){

         child = getChildAt(0);
         while( child != null && (child.getRight() + dx) <= getScrollX()){
            child = getChildAt(0);
            if( !this.recycledViews.contains(child))
               this.recycledViews.offer(child);
            if(child instanceof ImageView){
            }

            removeViewInLayout(child);
            log(LOG_TAG, "removeNonVisibleItems fromLeft id="+ this.leftViewIndex);
            this.leftViewIndex++;
            child = getChildAt(0);
         }
      }
      // A child leaves from the right once its left edge plus dx is at or past the viewport's
      // right end; each removal lowers rightViewIndex by one.
      if (getRightVisibleChild() < getChildCount()-1)
      {

         child = getChildAt(getChildCount() - 1);
         while(  child != null && ( child.getLeft() + dx ) >= (getScrollX() + displayWidth )){

            child = getChildAt(getChildCount() - 1);
            if( !this.recycledViews.contains(child))
            {
               this.recycledViews.offer(child);
            }
            if(child instanceof ImageView){
            }
            removeViewInLayout(child);
            log(LOG_TAG, "removeNonVisibleItems fromRight id="+ this.rightViewIndex);
            this.rightViewIndex--;
            child = getChildAt(getChildCount()-1);
         }
      }
      log(LOG_TAG, "removeNonInvibileItems Leave mLeftViewIndex="+leftViewIndex+",mRightViewIndex="+rightViewIndex);
   }


/////////////////////////// Measure and layout view, fill edge /////////////////////////

   protected void layoutChildViews(int dx){
      // Re-lays all children contiguously from x = 0 and vertically centred, then scrolls so the
      // previous left visible child keeps the same offset under the viewport. Returns without
      // changes when there are no children.
      final int leftChildIndex = this.getLeftVisibleChild();
      View leftMostChild = getChildAt(leftChildIndex);
      if(leftMostChild == null)
         return;
      // Example: scrollX 450 inside a child whose left is 400 gives offset 50; if dropped children
      // put that child at 0 after re-layout, the view scrolls to 50.
      int startOffset = getScrollX() - leftMostChild.getLeft();
      // After a reset the old scroll offset is ignored, so the first child starts flush with the
      // viewport.
      if(resetPending){
         resetPending = false;
         startOffset = 0;
      }
      log(LOG_TAG, "layoutChildViews Enter leftVisibleChild="+leftChildIndex+"; offset="+startOffset+"; scrollX="+getScrollX());
      // lay all children out side by side starting at 0
      int childLeft = 0;
      for(int i = 0; i < getChildCount(); i++){
         View child = getChildAt(i);
         if (child == null)
            break;
         final int childWidth = child.getMeasuredWidth();
         int top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight())/2;
         child.layout(childLeft, top, childLeft + childWidth, top + child.getMeasuredHeight());
         childLeft += childWidth;
         log(LOG_TAG, "layoutChildViews left:"+(childLeft - childWidth)+";childWidth="+childWidth);
      }
      // keep the previous left visible child at the same offset
      if(leftMostChild.getLeft() + startOffset < -displayWidth){
         // If the restored position would lie more than a full viewport left of the content, it
         // falls back to the start.
         scrollTo(0, 0);
      }else{
         scrollTo(startOffset + leftMostChild.getLeft(), 0);
      }
      final int newLeftIndex = getLeftVisibleChild();
      log(LOG_TAG, "layoutChildViews Leave leftVisibleChild="+newLeftIndex +"; left="+leftMostChild.getLeft()+"; scrollX="+getScrollX());
   }
////////////////////////////// align to the four side of page ///////////////////////////


   @Override
   public boolean dispatchTouchEvent(MotionEvent ev){
      // The non-short-circuit | makes sure both child dispatch and the gesture detector receive
      // every event.
      boolean handled = super.dispatchTouchEvent(ev) | this.gestureDetector.onTouchEvent(ev);
      //only when user up, animate to align
      if(ev.getAction() == MotionEvent.ACTION_UP){
         log(LOG_TAG,"onTouchEvnet user up event:");
         // A running fling settles on its own, so only a plain release snaps here, in the last
         // fling direction.
         if(!flinging)
         {
             alignLeftByDirection(flingRight,false);
         }
      }

      return handled;
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev){
      return super.onTouchEvent(ev);
   }

   /**
    * Scrolls so the nearer edge of anchor lines up with the viewport's left; a null anchor means
    * the left visible child, which is skipped if already aligned. Does nothing while flinging or
    * with autoAlign off.
    */
   public void alignToView(View anchor, boolean fling){
      if(!this.isAutoAlign() || flinging)
         return;
      View first = anchor;
      if(first == null ){
         //default is the left visible
         first = getChildAt(getLeftVisibleChild());
         if(first != null && first.getLeft() == getScrollX()){
            return;
         }
      }

      if(first == null){
         return;
      }

      int scrollX = 0;
      // snap to whichever edge of the anchor is closer
      if(first.getRight() - getScrollX() < getScrollX() - first.getLeft()){
         // Example: scrollX 150 and an anchor spanning 100-300. The right edge is 150 away and the
         // left edge is 50 away, so the delta is 100 - 150 = -50.
         scrollX = first.getRight() - getScrollX();
      }else{
         scrollX = first.getLeft() - getScrollX();
      }

      final int endX = getScrollX() + displayWidth;
      final View last = getChildAt(getChildCount() - 1);
      // Applies only when the last adapter item is loaded and the first visible item is not item
      // 0. The delta is replaced so the last child ends exactly at the viewport's right end, or
      // the method returns if it already does.
      if(strictAlign){
         if(getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex){
            if(last.getRight() < endX){
               scrollX = last.getRight() - endX;
            }else if (last.getRight() == endX) {
               //already aligned;
               return;
            }else if(last.getLeft() < endX && endX + scrollX > last.getRight()){
               scrollX = last.getRight() - endX ;
            }
         }
      }else{
         // In this mode, when the last child ends inside the viewport, the view snaps back to the
         // first child's left edge instead.
         if(getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex){
            if(last.getRight() < endX){
               if(first.getLeft() < getScrollX()){
                  scrollX = first.getLeft() - getScrollX();
               }
            }
         }
      }
      // The duration value follows the distance but is clamped to 300..700. A 50-pixel delta gives
      // 300, and a 1000-pixel delta gives 700.
      if(fling)
        scroller.postFling(HorizontalListView.this.getScrollX(),0,scrollX,0, Math.min(700, Math.max(300, Math.abs(scrollX))));
      else
        scroller.scroll(this.getScrollX(), 0, scrollX,0, Math.min(700, Math.max(300, Math.abs(scrollX))));
      // The scroller only receives the motion; the posted runnable carries it out on the view's
      // message queue.
      post(scrollRunnable);

   }

   /**
    * Snaps the left visible child forward to its right edge when direction is true, or back to its
    * left edge when false. Applies the same end-of-list rules as alignToView and, for flings,
    * trims the delta through handleOverscroll.
    */
   public void alignLeftByDirection(boolean direction,boolean fling){
      log(LOG_TAG, "alignLeftByDirection");
      if(!this.isAutoAlign() || flinging)
         return;
      View first = getChildAt(getLeftVisibleChild());
      if(first == null ||  ( !fling && first.getLeft() == getScrollX() )){
         return;
      }

      final int scrollX = getScrollX();
      final int endX = scrollX + displayWidth;

      final View last = getChildAt(getChildCount() - 1);
      int offset;
      if(direction){
         offset = first.getRight() - getScrollX();
      }else{
         offset = first.getLeft() - getScrollX();
      }
      // When scrolled before the start of the content (scrollX < 0), the view always returns to
      // child 0's left edge, whatever the direction.
      if(first.getLeft() > getScrollX() && getScrollX() < 0){
         offset = first.getLeft() - getScrollX();
      }
      if(strictAlign){
         if(getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex){
            if(last.getRight() < endX){
               offset = last.getRight() - endX;
            }else if (last.getRight() == endX) {
               //already aligned;
               return;
            }else if(last.getLeft() < endX && endX + offset > last.getRight()){
               offset = last.getRight() - endX;
            }
         }
      }else{
         if(getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex && last.getRight() < endX
               && first.getLeft() < getScrollX()){
            offset = first.getLeft() - getScrollX();
         }
      }

      aligning = true;
      // A fling whose delta is trimmed to 0 by overscroll limits starts no motion.
      if(fling){
         offset = handleOverscroll(offset);
         if(offset == 0)
            return;
      }
      if(fling)
         scroller.postFling(getScrollX(),0,offset,0, Math.min(700, Math.max(300, Math.abs(offset))));
      else
         scroller.scroll(getScrollX(),0,offset,0, Math.min(700, Math.max(300, Math.abs(offset))));
      post(scrollRunnable);
   }
 //////////[On TouchListener]
   public boolean onFling(final MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
      // The fling distance is 15% of the horizontal velocity, trimmed by overscroll limits. For
      // example, 2000 px/s gives 300.
      int rightOffset = handleOverscroll((int) (0.15F * velocityX));
      // Slow flings only snap: below 300 to the nearer edge, and between 300 and 1000 in the
      // stored direction. A velocity of exactly 300 or at least 1000 takes the full fling branch.
      if(rightOffset == 0){
         alignLeftByDirection(this.flingRight,false);
      } else if(Math.abs(velocityX)< 1000 && Math.abs(velocityX) > 300){
         alignLeftByDirection(this.flingRight,false);
      }else if(Math.abs(velocityX) <300){
         alignToView(null,false);
      }else{
         // limit the fling distance to one screen, or twice the height for short views
         if(velocityX >= 0){
            // Example: displayWidth 720 and velocity 6000 give 900, capped to 720; a layout height
            // of 80 caps it further to 160.
            rightOffset = Math.min(displayWidth , rightOffset);
            rightOffset = getLayoutParams().height >= 0 && getLayoutParams().height  <  100 ? Math.min(getLayoutParams().height * 2,rightOffset ):rightOffset;
         }else{
            rightOffset = Math.max(-displayWidth, rightOffset);
            rightOffset = getLayoutParams().height >= 0 && getLayoutParams().height  < 100 ? Math.max(-getLayoutParams().height * 2,rightOffset ):rightOffset;
         }

         // flinging is set before doLayout and before the scroller starts, so align calls made
         // meanwhile return at once.
         flinging = true;
         doLayout(true);

         this.flingRight = velocityX > 0;
         scroller.fling(getScrollX(),0, (int)velocityX, 0, 0, rightOffset, 0, 0);
         post(flingRunnable);
      }
      return true;

   }

   /**
    * Touching down stops any running scroll animation. Returning true lets GestureDetector go on
    * to deliver scroll and fling for this gesture.
    */
   public boolean onDown(MotionEvent e){
      scroller.abortAnimation();
      return true;
   }

   /**
    * Trims a proposed delta at either end of the data so the view can move at most one first-child
    * width before the start or one last-child width past the end. It returns 0 when everything
    * already fits on screen, and it updates flingRight to point back inward.
    */
   public int handleOverscroll(int dx) {
      if(dx == 0)
         return 0;
      int rightScrollX = getScrollX() + displayWidth;
      View lastChild = getChildAt(getChildCount() - 1 );
      // everything already fits on screen: nothing to scroll
      if( getScrollX() == 0 && leftViewIndex == 0 &&  rightViewIndex >= adapter.getCount() && (lastChild == null || rightScrollX >= lastChild.getRight()) ) dx = 0;
      // At the start of the data, a delta that would scroll below 0 is limited.
      final boolean left =  leftViewIndex == 0 && (getScrollX() + dx < 0);
      if(left){
         // Example: scrollX 0, child 0 is 200 wide and dx is -500, so max(-500, -200) gives -200.
         dx = Math.max(dx,- getScrollX() - getChildAt(0).getWidth() );
         flingRight= true;
      }
      // The end rules apply only when the adapter is fully loaded and the last child is the right
      // visible child.
      final boolean right =   adapter.getCount() <= rightViewIndex    && lastChild != null
          && getChildCount()   - 1 == getRightVisibleChild();
      if(right){
         // Example: the last child ends at 1000 and the viewport ends at 1040, with width 200; a
         // forward dx becomes at most 200 + 1000 - 1040 = 160.
         if(lastChild.getRight() <= rightScrollX  && dx > 0){
            dx = Math.min(dx, lastChild.getWidth() + lastChild.getRight() -rightScrollX );
            flingRight= false;
         }
         // If the last child straddles the viewport end and dx would move past it, dx is capped at
         // its right edge plus one width beyond the viewport end.
         if(lastChild.getRight() > rightScrollX  && lastChild.getRight() < rightScrollX + dx){
            final int width = lastChild.getWidth();
            dx = Math.min(dx, lastChild.getRight() + width - rightScrollX);
            flingRight= false;
         }
     }
      Logger2.log(LOG_TAG, "handleOverscroll: dx="+dx);
      return dx;
   }

   /**
    * Registers for screen-off and the custom auto_align action each time the view is attached,
    * rebuilding the receiver if a previous detach cleared it.
    */
   @Override
   public void onAttachedToWindow(){
      super.onAttachedToWindow();
      final IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction("auto_align");
      if(receiver == null){
         receiver = new AlignReceiver(this);
      }
      // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
      // other apps away from this receiver.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
         getContext().registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
      }else{
         getContext().registerReceiver(receiver,filter);
      }
      receiverRegistered = true;
   }

   /**
    * Unregisters only if the attach step registered, and drops the receiver so the next attach
    * creates a fresh one.
    */
   @Override
   public void onDetachedFromWindow(){
      super.onDetachedFromWindow();
      if(receiverRegistered){
         getContext().unregisterReceiver(receiver);
         receiverRegistered = false;
         receiver = null;
      }
   }

   /**
    * Listeners are called at the end of each doLayout.
    */
   private List<IndexSelectListener> scrollListeners           = new ArrayList<IndexSelectListener>();

   /**
    * Passes the first visible adapter position to each listener in list order.
    */
   public void notifyScroll(final int index){
      List<IndexSelectListener> listeners = scrollListeners;
      for(IndexSelectListener listener: listeners){
         listener.onIndexSelected(index);
      }
   }

}
