/*
 * Draws the selected-tab indicator under a horizontal row of tab views. moveIndicator only stores
 * a position and an offset and asks for a redraw; onDraw then places the bar from the children's
 * current bounds, so the bar follows tabs laid out after the call.
 */
package com.teldalin.phoenix.ui.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teldalin.phoenix.R;

/**
 * TabPagerIndicator 内的标签行：横向排列标签，并在选中标签下绘制指示条，随页面滑动在相邻标签间移动。
 * 读取与 TabPagerIndicator 相同的属性：0 指示条始终居中，1 颜色，9 粗细，10 宽度（0 为标签宽度），11 圆角。
 */
public class TabLayout extends LinearLayout {

    private final boolean indicatorAlwaysInCenter;
    private final int indicatorThickness;
    private final int indicatorWidth;
    private final float indicatorCornerRadius;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private int selectedPosition;
    private float selectionOffset;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context);
        // LinearLayout skips onDraw by default; without this the indicator is never drawn.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);
        indicatorAlwaysInCenter = typedArray.getBoolean(R.styleable.TabPagerIndicator_tpi_indicatorAlwaysInCenter, false);
        indicatorPaint.setColor(typedArray.getColor(R.styleable.TabPagerIndicator_tpi_indicatorColor, getResources().getColor(R.color.color_app_main)));
        // The default thickness is 2dp, e.g. 6px at density 3.
        indicatorThickness = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_indicatorThickness, (int) (2 * density));
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_indicatorWidth, 0);
        indicatorCornerRadius = typedArray.getDimension(R.styleable.TabPagerIndicator_tpi_indicatorCornerRadius, 0);
        typedArray.recycle();
    }

    /**
     * onDraw does not read this value; it is only exposed to the caller.
     */
    public boolean isIndicatorAlwaysInCenter() {
        return indicatorAlwaysInCenter;
    }

    /**
     * 指示条移到 position 处的标签，offset 为滑向下一个标签的比例（0 到 1）
     */
    public void moveIndicator(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An out-of-range position, such as one set before any tab is added, draws nothing.
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // Example: tab 0 spans 0 to 100 and tab 1 spans 100 to 260; offset 0.5 gives left 50 and
        // right 180. On the last tab the offset is ignored.
        if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left += (next.getLeft() - left) * selectionOffset;
            right += (next.getRight() - right) * selectionOffset;
        }
        // A fixed width is centred on the interpolated bounds: center 115 and width 40 give 95 to
        // 135.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // The bar sits on the bottom edge and is indicatorThickness pixels tall.
        indicatorRect.set(left, getHeight() - indicatorThickness, right, getHeight());
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }
}
