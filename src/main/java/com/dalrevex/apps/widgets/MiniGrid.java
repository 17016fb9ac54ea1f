/*
 * Lays children out in a grid with a fixed column count. A child's linear position maps to column
 * pos % columnCount and row pos / columnCount. After the first layout, adding or removing a child
 * shifts the cells of the children after it, animated when animation is on. onMeasure sizes every
 * visible child to the largest child, splits the width into slots and the height into rows, and
 * stores pixel positions in each child's params. onLayout only places children at those stored
 * positions. Running cell animations are kept per params, so a new move cancels the old one.
 */
package com.dalrevex.apps.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 精简版的Grid，不支持勾选
 */
public class MiniGrid extends ViewGroup implements View.OnLongClickListener, ViewGroup.OnHierarchyChangeListener{

    /**
     * ADD and REMOVE pick the shift direction passed to adjustChildCells.
     */
    private static final int ADD = 0;
    private static final int REMOVE = 1;

    // 一行中显示Cell的列数
    private int columnCount = 4;

    // 两条之间的间隔距离
    private int verticalSpacing = 0;

    // 如果该值为true，并且这个view上仅有一行时，则这一行满屏测量
    private boolean stretchSingleRow = false;

    // 动画使能
    private boolean animated = true;

    // 是否自动设置为两个Item之间的间隔
    private boolean autoSpacing = false;

    // 每个cell测量后的大小
    private int cellWidth = 0;

    // 每个cell测量后的大小
    private int cellHeight = 0;
    /**
     * slotWidth is the horizontal pitch of one column and rowHeight the vertical pitch of one row;
     * onMeasure sets both, and each cell is centered inside its slot and row.
     */
    private int slotWidth = 0;
    private int rowHeight = 0;

    // 默认的动画时长
    private int animationDuration = 250;

    // 首次布局完成之前为true
    private boolean layoutPending = true;

    // 用于记录当前的动画，以便再次移动时取消。
    HashMap runningAnimators = new HashMap();    
    
    private Rect tempRect = new Rect();
    
    public MiniGrid(Context context) {
        this(context, null);
    }

    public MiniGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // layoutPending stays true until the first onLayout, which stops adjustChildCells from
        // shifting cells while the first children are added.
        layoutPending = true;
        
        setMotionEventSplittingEnabled(false);
        // Registering itself as the hierarchy listener routes every add and remove through
        // onChildViewAdded and onChildViewRemoved.
        setOnHierarchyChangeListener(this);
    }

    /**
     * 根据cell位置设置LayoutParams的行列
     */
    private ViewGroup.LayoutParams prepareLayoutParams(MiniGrid$LayoutParams p, int cellPos) {
        // Example: with 4 columns, position 6 becomes column 2, row 1.
        int cellX = cellPos % columnCount;
        int cellY = cellPos / columnCount;

        if (p == null) {
            p = new MiniGrid$LayoutParams(cellX, cellY);
        } else {
            p.cellX = cellX;
            p.cellY = cellY;
        }

        p.positionChanged = true;
        p.valid = true;

        int childCount = this.getChildCount();
        // Counts the rows the current children fill, e.g. 5 children in 4 columns give 4 / 4 + 1 =
        // 2 rows; with no children the truncating division still gives 1.
        int maxRowCount = Math.max(0, (childCount - 1) / columnCount + 1);
        // Only the column is clamped to the child count, and the earlier value is kept in
        // oldCellX; a row that is too large is only logged.
        if (p.cellX > childCount) {
            p.oldCellX = p.cellX;
            p.cellX = childCount;
            Log.e("MiniGrid", "MiniGrid --- generateDefaultLayoutParams, the mCellX should not bigger then child counts, mCellX is " + p.cellX + ", child count is " + childCount);
        }

        if (p.cellY > maxRowCount) {
            Log.e("MiniGrid", "MiniGrid --- generateDefaultLayoutParams, the mCellY should not bigger then row counts, mCellY is " + p.cellY + ", row count is " + maxRowCount);
        }

        return p;
    }

    /**
     * 添加或删除子View后，移动其后的子View的cell位置
     */
    private void adjustChildCells(View changedChild, int changeIndex, int addOrRemove_0_1) {
        // Until the first layout has run, each child keeps the cell that prepareLayoutParams gave
        // it.
        if (this.layoutPending) {
            return;
        }

        int childCount = this.getChildCount();
        Log.d("MiniGrid", "adjustChildCell : add or remove index " + changeIndex + ", child count is " + childCount + ", ADD or REMOVE is " + addOrRemove_0_1);

        for (int index = 0; index < childCount; index++) {
            View c = super.getChildAt(index);

            MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) c.getLayoutParams();
            int cellPos = index;

            boolean needLayout = false;

            if (c != changedChild) {
                // 因为从Child获取到的index是0, 1, 2, 3...,所以需要通过cell计算提前算好index
                // 位置在插入位置后面的Child，都要进行位置更改
                cellPos = p.cellX + p.cellY * columnCount;
                // Example: inserting at position 2 in a 4-column grid moves a child at position 5,
                // cell (1,1), to 6, cell (2,1); a removal at 2 moves it to 4, cell (0,1).
                if (cellPos >= changeIndex) {
                    if (addOrRemove_0_1 == ADD) {
                        cellPos = cellPos + 1;
                    } else if (addOrRemove_0_1 == REMOVE) {
                        cellPos = cellPos - 1;
                    } else {
                        // Any other mode marks the child with -1, so it is skipped below.
                        cellPos = -1;
                    }

                    // Child更改了在GridView中的位置
                    if (cellPos != -1) {
                        p.oldCellX = p.cellX;
                        p.oldCellY = p.cellY;

                        p.positionChanged = true;
                        needLayout = true;
                    }
                }
            } else {
                // The changed child is not marked for layout here; it only moves if
                // stretchSingleRow forces needLayout, and then to its own changeIndex cell.
                cellPos = changeIndex;
            }

            if (cellPos == -1) {
                continue;
            }

            // Skip the changed child itself when it is not visible.
            if (c == changedChild && c.getVisibility() != View.VISIBLE) {
                continue;
            }

            // With stretchSingleRow set, every child that reaches this point is moved, including
            // those before changeIndex, since a stretched single row's slot width depends on the
            // child count.
            if (this.stretchSingleRow) {
                needLayout = true;
            }

            if (needLayout) {
                if (this.animated) {
                    int columnIndex = 0;
                    int rowIndex = 0;
                    
                    columnIndex = cellPos % columnCount;
                    rowIndex = cellPos / columnCount;
                    
                    // The delay grows by 15 ms for each position away from the change, e.g. a
                    // child 3 positions away starts 45 ms later.
                    int delay = 15 * Math.abs(changeIndex - cellPos);
                    animChildToCell(c, columnIndex, rowIndex, delay);
                } else {
                    // Without animation only the cell changes; the pixel position follows on the
                    // next measure pass through computePosition.
                    p.cellX = cellPos % columnCount;
                    p.cellY = cellPos / columnCount;
                }
            }
        }
    }

    private void animChildToCell(final View child, final int columnIndex, final int rowIndex, int delay) {
        // Children that are no longer in this grid are not animated.
        if (child == null || this.indexOfChild(child) == -1) {
            return;
        }

        MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) child.getLayoutParams();
        Log.d("MiniGrid", "animChildToCell, index is " + (p.cellX + columnCount*p.cellY)  + ", cell is (" + p.cellX + ", " + p.cellY + "), toCell is (" + columnIndex + ", " + rowIndex + ")");

        // A running animation for the same params is cancelled first, so two animators do not
        // write posX and posY at once.
        if (runningAnimators.containsKey(p)) {
            ((Animator) this.runningAnimators.get(p)).cancel();
            this.runningAnimators.remove(p);
        }

        // Saves the start position, unlocks and recomputes the target from the new cell, then
        // locks and restores the start. The updater can then interpolate from start to target
        // while onMeasure leaves the locked position alone.
        final int fromX = p.posX;
        final int fromY = p.posY;

        p.cellX = columnIndex;
        p.cellY = rowIndex;
        p.locked = false;
        // While layoutPending is set the position is not recomputed, so toX and toY equal the
        // start position.
        if (!this.layoutPending) {
            p.computePosition(this.getPaddingLeft(), this.getPaddingTop(), this.cellWidth, this.cellHeight, this.slotWidth, this.rowHeight);
        }

        p.locked = true;

        final int toX = p.posX;
        final int toY = p.posY;

        p.posX = fromX;
        p.posY = fromY;

        ValueAnimator a = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        // Registered under the params before it starts, so a later move can find and cancel it
        // even during the start delay.
        this.runningAnimators.put(p, a);
        final ValueAnimator va = a;
        CellAnimationUpdater u = new CellAnimationUpdater(this, p, fromX, toX, fromY, toY, child);
        a.addUpdateListener(u);
        
        final CellAnimatorListener animEndListener = new CellAnimatorListener(this, p, child);
        a.addListener(animEndListener);
        a.setDuration(animationDuration);

        if (delay > 0) {
            this.postDelayed(new Runnable() {
                public void run() {
                    va.start();
                }
            }, (long) delay);
        } else {
            va.start();
        }

    }

    /**
     * setColumnCount
     * 设置展示的列数
     */
    public final void setColumnCount(int count) {
        // Later measures and cell computations read this count; existing children keep their
        // stored column and row, and no layout is requested here.
        columnCount = count;
    }
    
    @Override
    public void addView(View child, int index) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        addView(child, index, lp);
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A negative index appends the child at the end.
        if(index < 0){
            index = getChildCount();
        }
        
        MiniGrid$LayoutParams lp;
        // Params that fail checkLayoutParams, being of another type or marked invalid, are copied
        // into new MiniGrid params; a null stays null and prepareLayoutParams then creates the
        // params.
        if (!checkLayoutParams(params)) {
            lp = params == null ? null : new MiniGrid$LayoutParams(params);
        } else {
            lp = (MiniGrid$LayoutParams) params;
        }
        
        // The index chosen here becomes the child's cell, and onChildViewAdded then shifts the
        // other children from that position.
        params = this.prepareLayoutParams(lp, index);
        super.addView(child, index, params);
    }

    /**
     * setVerticalSpacing
     * 设置两行之间的间隔
     */
    public final void setVerticalSpacing(int spaceHeight) {
        // This gap is added once per row to the measured height; onMeasure overwrites it when
        // autoSpacing is on.
        verticalSpacing = spaceHeight;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        if (p != null && p instanceof MiniGrid$LayoutParams) {
            return ((MiniGrid$LayoutParams) p).valid;
        } else {
            return false;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params place a new child after the last existing one.
        return prepareLayoutParams(null, getChildCount());
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return prepareLayoutParams(new MiniGrid$LayoutParams(getContext(), attrs), getChildCount());
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return prepareLayoutParams(p == null ? null : new MiniGrid$LayoutParams(p), getChildCount());
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        child.setHapticFeedbackEnabled(false);
        // Long clicks reach onLongClick, which returns false, so they are not consumed.
        child.setOnLongClickListener(this);
        
        MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) child.getLayoutParams();
        // The child's linear position is rebuilt from its cell, e.g. cell (1,2) in 4 columns is
        // position 9.
        this.adjustChildCells(child, p.cellX + columnCount * p.cellY, ADD);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) child.getLayoutParams();
        // On removal the other children shift back from the removed child's position.
        this.adjustChildCells(child, p.cellX + columnCount * p.cellY, REMOVE);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            // GONE children are skipped here and in onMeasure, so they take no space but keep
            // their cell.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) child.getLayoutParams();
            // Positions come only from posX and posY, which onMeasure or a running animation
            // writes; l, t, r and b are not used.
            int childLeft = p.posX;
            int childTop = p.posY;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        // Marks the first layout as done, which turns on cell shifting in adjustChildCells.
        this.layoutPending = false;
    }
    
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 当列数被设置为0时
        if (columnCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 当该view没有子View时
        int childCount = this.getChildCount();
        if (childCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int maxCellWidth = 0;
        int maxCellHeight = 0;
        int totalWith = 0;
        int totalHeight = 0;
        
        int vSpacing = this.verticalSpacing;
        int rowCount;
        int colCount;
        
        rowCount = Math.max(0, (childCount - 1) / columnCount + 1);
        colCount = Math.min(childCount, columnCount);
        // With stretchSingleRow and a single row, the width is split by the child count instead of
        // the column count, e.g. 2 children in a 4-column grid each get half the width.
        boolean singleRow = this.stretchSingleRow && rowCount == 1;
        int childSize;
        if (singleRow) {
            colCount = childCount;
        } else {
            colCount = columnCount;
        }
        
        // 如果View的宽度是固定值，每个子元素块分得的宽度。
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // Example: a width of 400 with 20 padding on each side and 4 columns gives each child
            // 90.
            childSize = (widthSpecSize - getPaddingLeft() - getPaddingRight()) / this.columnCount;
        } else {
            childSize = 0;
        }
        
        int widthSpec;
        
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        
        // 测量所有子View，并获取其肿最大值
        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            
            MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) child.getLayoutParams();

            // 宽度是根据View的大小来定的时候
            if (widthSpecMode == MeasureSpec.EXACTLY) {
                // FILL_PARENT children are offered exactly that share and others at most that
                // share; without an exact width the share is unspecified.
                widthSpec = p.width == ViewGroup.LayoutParams.FILL_PARENT ? MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.AT_MOST);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.UNSPECIFIED);
            }

            // getChildMeasureSpec then applies the child's own width rule, so a fixed child width
            // overrides the share.
            widthSpec = getChildMeasureSpec(widthSpec, 0, p.width);
            // Height is left unspecified, so each child reports its natural height.
            int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
            child.measure(widthSpec, heightSpec);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (width > maxCellWidth) {
                maxCellWidth = width;
            }

            if (height > maxCellHeight) {
                maxCellHeight = height;
            }
        }
 
        // 固定上每块的长宽大小
        this.cellWidth = maxCellWidth;
        this.cellHeight = maxCellHeight;
        
        // 均分后重新测量，保证每个View的大小一样
        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            widthSpec = MeasureSpec.makeMeasureSpec(this.cellWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(this.cellHeight, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
        
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            // Without an exact width, the grid asks for columnCount cells side by side plus
            // padding.
            totalWith = this.cellWidth * this.columnCount + getPaddingLeft() + getPaddingRight();
        } else {
            totalWith = widthSpecSize;
        }
        
        // Example: 400 wide with 20 padding on each side and 4 columns gives a slotWidth of 90,
        // and an 80-wide cell is then centered with 5 px on each side.
        childSize = (totalWith - getPaddingLeft() - getPaddingRight()) / colCount;
        this.slotWidth = childSize;
        if (this.autoSpacing) {
            // autoSpacing sets the row gap to the slot width minus the cell height, so cell height
            // plus gap equals the slot width.
            this.verticalSpacing = this.slotWidth - this.cellHeight;
            vSpacing = this.verticalSpacing;
        }
         
        // The gap is added once per row, including after the last row.
        totalHeight = this.cellHeight * rowCount + getPaddingTop() + getPaddingBottom() + vSpacing * rowCount;
        if (hightSpecMode == MeasureSpec.EXACTLY) {
            totalHeight = hightSpecSize;
        }
        
        // Example: 2 rows of 80 px cells, a gap of 10 and 20 padding top and bottom give 160 + 40
        // + 20 = 220 and a rowHeight of 110; the padding is spread over every row.
        this.rowHeight = totalHeight / rowCount;

        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            MiniGrid$LayoutParams p = (MiniGrid$LayoutParams) child.getLayoutParams();
            
            // Params that are locked by a running animation keep their current position here.
            p.computePosition(paddingLeft, paddingTop, this.cellWidth, this.cellHeight, this.slotWidth, this.rowHeight);
        }

        // Padding is already part of totalHeight, so it is not added again here.
        setMeasuredDimension(totalWith, totalHeight);
    }

}
