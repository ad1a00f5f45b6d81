/*
 * Stand-in for the graph library's pie chart (not served here). It draws its slices as arcs in
 * proportion to their values, and animates each slice from the value it has to its goal value
 * with the duration and interpolator given.
 */
package com.echo.holographlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class PieGraph extends View {
    private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long duration = 300;
    private Interpolator interpolator;
    private ValueAnimator animator;

    /**
     * This stub passes the attributes only to View and reads none of its own, unlike the graph
     * library, whose PieGraph reads attributes such as the inner circle ratio and slice padding;
     * here every chart is drawn as a solid pie with no gaps between slices.
     */
    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<PieSlice> getSlices() {
        return slices;
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void animateToGoalValues() {
        if (animator != null) {
            animator.cancel();
        }
        final float[] start = new float[slices.size()];
        for (int i = 0; i < start.length; i++) {
            start[i] = slices.get(i).getValue();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < start.length && i < slices.size(); i++) {
                    PieSlice s = slices.get(i);
                    s.setValue(start[i] + (s.getGoalValue() - start[i]) * f);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieSlice s : slices) {
            total += Math.max(0, s.getValue());
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float angle = -90;
        for (PieSlice s : slices) {
            float sweep = 360 * Math.max(0, s.getValue()) / total;
            paint.setColor(s.getColor());
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
    }
}
