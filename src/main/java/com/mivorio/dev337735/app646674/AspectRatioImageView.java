/*
 * An ImageView that sizes itself from its drawable's intrinsic proportions instead of relying on
 * ImageView's own measurement alone. The constructor reads a mode bit mask, an optional ancestor
 * view id and two fractions from XML attributes. onMeasure subtracts padding from the offered size
 * and may cap it to a fraction of that ancestor's size. It then makes one or both dimensions
 * EXACTLY match the drawable's aspect ratio. When there is no drawable, no mode bit is set, or the
 * drawable reports no usable intrinsic size, measurement falls through to ImageView.
 */
package com.mivorio.dev337735.app646674;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
  private final double  heightRatio;
  private final boolean useHeightRatio;
  private final boolean useWidthRatio;
  private final double  widthRatio;
  private final int     parentId;

  public AspectRatioImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
    // Bit 0x1 of the aspect mode enables width-driven sizing and bit 0x2 enables height-driven
    // sizing. A value of 3 sets both, which fits the image inside the available box.
    this.useWidthRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x1) == 1;
    this.useHeightRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x2) == 2;
    // A default of -1 means no ancestor is searched, so the available size is never capped.
    this.parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
    // Both fractions default to 1.0, and the ancestor cap is used only when at least one of them
    // differs from 1.0.
    this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
    this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
    typedArray.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    View.MeasureSpec.getMode(widthMeasureSpec);
    View.MeasureSpec.getMode(heightMeasureSpec);
    View.MeasureSpec.getSize(widthMeasureSpec);
    View.MeasureSpec.getSize(heightMeasureSpec);
    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    double availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
    double availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
    if ((this.parentId != -1) && ((this.widthRatio != 1.0D) || (this.heightRatio != 1.0D)))
    {
      // Limit the available size to a fraction of the ancestor with the configured id
      View view = (View)getParent();
      while (view != null)
      {
        if (view.getId() == this.parentId)
        {
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          if (layoutParams != null)
          {
            double size;
            // A positive layout width is a fixed size; MATCH_PARENT and WRAP_CONTENT are negative,
            // so the ancestor's measured width is used instead. For example, a measured width of
            // 1000, widthRatio 0.5 and 20 of padding give maxWidth 480.
            if (layoutParams.width > 0)
              size = layoutParams.width;
            else
              size = view.getMeasuredWidth();
            double maxWidth = size * this.widthRatio - horizontalPadding;
            if (layoutParams.height > 0)
              size = layoutParams.height;
            else
              size = view.getMeasuredHeight();
            double maxHeight = size * this.heightRatio - verticalPadding;
            // The cap can only shrink the available size, never grow it, and a non-positive cap is
            // ignored.
            if ((maxWidth > 0.0D) && (availableWidth > maxWidth))
              availableWidth = maxWidth;
            if ((maxHeight > 0.0D) && (availableHeight > maxHeight))
              availableHeight = maxHeight;
          }
          // The search stops at the first ancestor whose id matches, even when it has no layout
          // params.
          break;
        }
        view = (View)view.getParent();
      }
    }
    Drawable drawable = getDrawable();
    if (drawable != null)
    {
      if ((this.useWidthRatio) && (this.useHeightRatio))
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        double intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, which report -1, cannot give a ratio, so the
        // default measurement is used.
        if ((intrinsicWidth <= 0.0D) || (intrinsicHeight <= 0.0D))
        {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          return;
        }
        // Taking the smaller scale fits the image inside the box. Available 300x400 with intrinsic
        // 600x400 gives min(0.5, 1.0) = 0.5, which measures to 300x200 plus padding.
        double scale = Math.min(Math.abs(availableWidth / intrinsicWidth), Math.abs(availableHeight / intrinsicHeight));
        // Adding 0.5 rounds to the nearest pixel.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(horizontalPadding + (int)(intrinsicWidth * scale + 0.5D), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(verticalPadding + (int)(intrinsicHeight * scale + 0.5D), View.MeasureSpec.EXACTLY));
        return;
      }
      if (this.useWidthRatio)
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        if (intrinsicWidth > 0.0D)
        {
          double intrinsicHeight = drawable.getIntrinsicHeight();
          // The width spec is kept and the height is derived from it. Available width 300 and
          // intrinsic 600x400 give a height of 200 plus vertical padding.
          super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(availableWidth * intrinsicHeight / intrinsicWidth + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      if (this.useHeightRatio)
      {
        double intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicHeight > 0.0D)
        {
          double intrinsicWidth = drawable.getIntrinsicWidth();
          // The height spec is kept and the width is derived. Available height 200 and intrinsic
          // 600x400 give a width of 300 plus horizontal padding.
          super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(availableHeight * intrinsicWidth / intrinsicHeight + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY), heightMeasureSpec);
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
