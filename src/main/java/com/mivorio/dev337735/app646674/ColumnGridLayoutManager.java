/*
 * A GridLayoutManager that, once attached to a RecyclerView, may raise its column count so that
 * each column comes close to a target width. That target is the screen width divided by the base
 * span count. The view is held only through a weak reference, which is set on attach and cleared
 * on detach. If the view has no width yet, a one-shot global layout listener repeats the
 * computation after layout. Because setSpanCount records every value it applies, a later
 * recomputation starts from the last applied count.
 */
package com.mivorio.dev337735.app646674;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
  protected int spanCount;
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

  public ColumnGridLayoutManager(Context context, int spanCount)
  {
    super(context, spanCount);
  }

  protected final int computeSpanCount(int baseSpanCount)
  {
    RecyclerView recyclerView = this.recyclerViewRef.get();
    if (recyclerView == null)
      return baseSpanCount;
    // A width of 0 means the view has not been laid out yet, so the base count is kept for now.
    if (recyclerView.getWidth() == 0)
    {
      // Recompute once the view has been laid out
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
      return baseSpanCount;
    }
    Context context = recyclerView.getContext();
    if (DeviceUtils.shouldAdjustColumns(context))
    {
      int width = recyclerView.getWidth();
      // For example, a screen width of 1080 and a base of 2 give a target column width of 540.
      int targetColumnWidth = DeviceUtils.getScreenWidth(context) / baseSpanCount;
      int step = 0;
      int previousDiff = Integer.MAX_VALUE;
      int bestDiff = Integer.MAX_VALUE;
      int bestSpanCount = baseSpanCount;
      // Pick the column count whose column width is closest to the target width
      while (step < 9)
      {
        int columns = baseSpanCount + step;
        int diff = Math.abs(width / columns - targetColumnWidth);
        if (diff < bestDiff)
        {
          bestSpanCount = columns;
          bestDiff = diff;
        }
        else if (diff > previousDiff)
        {
          return bestSpanCount;
        }
        step++;
        previousDiff = diff;
      }
      return bestSpanCount;
    }
    recyclerView.getWidth();
    return baseSpanCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView recyclerView)
  {
    super.onAttachedToWindow(recyclerView);
    // The reference is set before computing so that computeSpanCount can see the view's width.
    this.recyclerViewRef = new WeakReference<>(recyclerView);
    setSpanCount(computeSpanCount(this.spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
  {
    super.onDetachedFromWindow(recyclerView, recycler);
    this.recyclerViewRef = new WeakReference<>(null);
  }

  @Override
  public void setSpanCount(int spanCount)
  {
    super.setSpanCount(spanCount);
    this.spanCount = spanCount;
  }

  protected final class SpanCountListener
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    private RecyclerView recyclerView;

    public SpanCountListener(RecyclerView recyclerView)
    {
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout()
    {
      RecyclerView localRecyclerView = this.recyclerView;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        localRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      else
        localRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
    }
  }
}
