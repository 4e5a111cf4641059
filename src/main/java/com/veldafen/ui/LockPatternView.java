/*
 * A 3×3 gesture pad that is drawn and hit-tested from the view's width. Touch-down drops any old
 * pattern and starts a new one, and each move adds a newly touched dot once. Lifting the finger
 * reports the pattern and schedules clearRunnable. Listeners get read-only copies of the list at
 * each step. onDraw paints the joined segments, then a live segment out to the finger, then every
 * dot in its selected or normal colour.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手势密码盘：3×3 个点，手指按顺序连过的点就是手势。抬起手指时把手势交给监听，
 * 稍后自动清掉画好的手势。
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;
    /**
     * How long the finished pattern stays on screen before clearPattern runs.
     */
    private static final long CLEAR_DELAY_MS = 600;

    /**
     * Dots in the order they were joined; no dot appears twice.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;
    private OnPatternListener listener;
    /**
     * True from touch-down until up or cancel; moves outside a gesture are ignored, and the live
     * line is drawn only while this is set.
     */
    private boolean drawing;
    /**
     * Last touch point, used as the loose end of the live line.
     */
    private float touchX, touchY;

    /**
     * Posted when a gesture ends and removed on the next touch-down or on detach, so an old timer
     * never wipes a new gesture.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        normalColor = Color.parseColor("#CCCCCC");
        // Selected dots and the joining line use the app accent colour.
        selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(selectedColor);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * 手势的字符串形式：按连接顺序，每个点写成一位数字 row*3+column（0 到 8）。
     */
    public static String patternToString(List<Cell> pattern) {
        // A null or empty pattern gives an empty string; top-left, centre, bottom-right is cells
        // (0,0), (1,1), (2,2), which gives "048".
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                builder.append(cell.row * SIZE + cell.column);
            }
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 正方形，边长取可用宽度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is unconstrained the side is the width; otherwise it is the smaller of
        // the two, so the pad never overflows its box.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad does not consume touches, so they can reach its parents.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRunnable);
                // The old pattern is dropped at once, without onPatternCleared.
                pattern.clear();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) {
                    break;
                }
                drawing = false;
                // A gesture that touched no dot reports nothing and schedules no clear.
                if (!pattern.isEmpty()) {
                    if (listener != null) {
                        // A read-only copy, so the listener can keep it after the view clears its
                        // own list.
                        listener.onPatternDetected(Collections.unmodifiableList(new ArrayList<>(pattern)));
                    }
                    postDelayed(clearRunnable, CLEAR_DELAY_MS);
                }
                break;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // Ignores touches between dots and dots already joined; dots passed over between two
        // joined dots are not added.
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (listener != null) {
                listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
            }
        }
    }

    /**
     * 手指落在某个点的圆内（半径为格子宽的三分之一）才算连上这个点。
     */
    private Cell hitCell(float x, float y) {
        // Picks the grid cell by dividing by a third of the width; rows use the same cell size
        // because the view is square.
        float cellSize = getWidth() / (float) SIZE;
        int column = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        // Rejects touches outside the view. A small negative coordinate such as -0.5 truncates to
        // 0, but the circle test below still rejects it.
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return null;
        }
        float dx = x - centerOf(column);
        float dy = y - centerOf(row);
        float radius = cellSize / 3;
        // The hit radius is a third of a cell: width 300 gives 100 px cells with centres at 50,
        // 150 and 250, and a hit must be within 33.3 px of a centre.
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    private void clearPattern() {
        pattern.clear();
        invalidate();
        // Listeners hear about clears from the timer only, never from touch-down.
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private float centerOf(int index) {
        float cellSize = getWidth() / (float) SIZE;
        // Centre of a cell along either axis: index 2 in a 300 px view is 200 + 50 = 250.
        return cellSize * index + cellSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = getWidth() / (float) SIZE;
        // Rings are drawn at a quarter cell, smaller than the hit radius of a third, so a touch
        // just outside a ring still counts.
        float radius = cellSize / 4;
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerOf(from.column), centerOf(from.row), centerOf(to.column), centerOf(to.row), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerOf(last.column), centerOf(last.row), touchX, touchY, linePaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // Matches by identity, because Cell.of returns the one shared instance for each
                // position.
                boolean selected = pattern.contains(Cell.of(row, column));
                int color = selected ? selectedColor : normalColor;
                circlePaint.setColor(color);
                dotPaint.setColor(color);
                canvas.drawCircle(centerOf(column), centerOf(row), radius, circlePaint);
                canvas.drawCircle(centerOf(column), centerOf(row), radius / 3, dotPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps a pending clear from running on a detached view.
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 盘上的一个点。每个位置只有一个实例，所以两个手势可以直接用 equals 比较。
     */
    public static final class Cell {

        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static Cell of(int row, int column) {
            // No bounds check; every caller here passes indices already limited to 0..2.
            return CELLS[row][column];
        }
    }

    public interface OnPatternListener {

        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }
}
