/*
 * Draws an animated two-state switch: a pill-shaped outline holding two circles that trade places
 * and sizes when the state changes, joined by a curved band. Attributes set the two colours, the
 * animation length and the initial state. onMeasure sizes the view and places both circles for the
 * current state in coordinates centred on the view, and onDraw uses them after moving the canvas
 * origin to centerX and centerY from onSizeChanged. setChecked runs startAnimation, which moves
 * the circles and blends the colour frame by frame, and only flips checked and notifies the
 * OnCheckListener once the animation ends.
 */
package com.dravovia.dravovia.views.switchbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import switchbutton.OnCheckListener;
import switchbutton.ThumbPoint;

import com.dravovia.dravovia.R;

import androidx.annotation.Nullable;

public class MagicButton extends View{
    public static final String TAG = "MagicButton";

    public ThumbPoint leftThumb;
    public ThumbPoint rightThumb;
    public int height;
    public int width;
    public Paint borderPaint;
    public OnCheckListener checkListener;
    /**
     * Set while the animators run; a start request made during that time starts nothing.
     */
    public boolean animating = false;

    //圆心点X坐标，在onSizeChanged中被赋值，相对于整个View的布局坐标系
    public int centerX;
    //圆心点Y坐标，在onSizeChanged中被赋值，相对于整个View的布局坐标系
    public int centerY;

    /** 是否选中状态，默认为false*/
    public boolean checked = false;

    /**选中状态和非选中状态的图形填充颜色*/
    public Paint fillPaint;
    /**
     * The constructor falls back to these same values when the attributes are absent.
     */
    public int checkedColor = 0xFF00FF00;
    public int uncheckedColor = 0xFFFF0000;
    /**
     * Used for the outline, the circles and the connector. It equals one state's colour at rest
     * and a blend of both colours during animation.
     */
    public int currentColor;

    //动画执行的时间 默认400ms
    public long animationDuration = 400;

    public MagicButton(Context context) {
        this(context,null);
    }

    public MagicButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /**
         * 资源获取
         */
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MagicButton,defStyleAttr, 0);
        // getIndex yields the styleable position of each attribute actually set, so only supplied
        // attributes overwrite the field defaults.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if(attr == 0){
                checkedColor = a.getColor(attr,0xFF00FF00);
            } else if(attr == 3){
                uncheckedColor = a.getColor(attr, 0xFFFF0000);
            } else if (attr == 1) {
                // The duration is read as a float and truncated to whole milliseconds.
                animationDuration = (long)a.getFloat(attr, 400);
            } else if (attr == 2) {
                checked = a.getBoolean(attr, false);
            }
        }
        a.recycle();
        // Runs after the attributes are read so that the starting colour matches the initial
        // checked value.
        initPaints();

    }

    /**
     * Also creates both ThumbPoint objects; onMeasure sets their positions later.
     */
    public final void initPaints(){
        currentColor = checked ? checkedColor : uncheckedColor;
        leftThumb = new ThumbPoint();
        rightThumb = new ThumbPoint();
        borderPaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setColor(currentColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        borderPaint.setColor(currentColor);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
    }

    /**
     * get checked status of the view
     * @return status 返回选中状态
     */
    public boolean isChecked(){
        return checked;
    }

    /**
     * set the checked status of the view
     * @param status 选中状态
     */
    public void setChecked(boolean status){
        // checked is not changed here; it flips when the animation ends. isChecked keeps returning
        // the old state until then, and a call made while an animation runs has no effect.
        if(checked != status){
            startAnimation();
        }
    }

    /**
     * 画笔，用来画出轮廓
     * @param canvas canvas
     */
    public final void drawBody(Canvas canvas){
        // Builds a stadium shape centred on the origin, spanning -width/2 to width/2, with a half
        // circle of diameter height at each end; at 120 by 50 the end centres are at x = -35 and
        // 35. The shape is filled with currentColor, then the same shape inset by 2 pixels is
        // filled white over it, leaving a 2-pixel coloured border.
        Path path = new Path();
        path.moveTo(-width/2+height/2,height/2);
        path.addArc(new RectF(-width/2,-height/2,-width/2+height,height/2),90,180);
        path.lineTo(width/2 - height/2,-height/2);
        path.addArc(new RectF(width/2-height,-height/2,width/2,height/2),-90,180);
        path.lineTo(-width/2+height/2,height/2);

        borderPaint.setColor(currentColor);
        canvas.drawPath(path,borderPaint);

        /**
         * 内层的轮廓线
         */
        Path innerPath = new Path();
        innerPath.moveTo(-width/2+height/2,height/2 - 2);
        innerPath.addArc(new RectF(-width/2+2,-height/2+2,-width/2+height-2,height/2 - 2),90,180);
        innerPath.lineTo(width/2 - height/2,-height/2+2);
        innerPath.addArc(new RectF(width/2-height+2,-height/2+2,width/2-2,height/2 - 2),-90,180);
        innerPath.lineTo(-width/2+height/2,height/2 - 2);
        borderPaint.setColor(0xFFFFFFFF);
        canvas.drawPath(innerPath,borderPaint);
    }

    /**
     * 画笔，用来画出点与点之间的连接区域
     * @param canvas canvas
     */
    public final void drawConnector(Canvas canvas){
        // Fills the band between the circles. It runs from rightThumb's start point to leftThumb's
        // start point, then back between their end points, with both curves pulled towards a
        // control point on the horizontal axis midway between the circle centres.
        Path path = new Path();
        path.moveTo(rightThumb.startX,rightThumb.startY);
        path.quadTo((leftThumb.x+rightThumb.x)/2,0,leftThumb.startX,leftThumb.startY);
        path.lineTo(leftThumb.endX,leftThumb.endY);
        path.quadTo((leftThumb.x+rightThumb.x)/2,0,rightThumb.endX,rightThumb.endY);
        path.close();
        canvas.drawPath(path,fillPaint);
    }

    /**
     * 辅助线，用来确定图形的位置中心点
     * @param canvas canvas
     */
    public final void drawDebugAxes(Canvas canvas){
        // save and restore keep the translation from affecting later drawing. This draws 200-pixel
        // axes each way from the view centre and marks the point used as the connection midpoint.
        canvas.save();
        canvas.translate(centerX,centerY);
        Paint paint = new Paint();

        paint.setColor(0xFF000000);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0,-200,0,200,paint);
        canvas.drawLine(-200,0,200,0,paint);

        paint.setStrokeWidth(4);
        paint.setColor(0xff00FFFF);
        canvas.drawPoint((rightThumb.x+rightThumb.radius+leftThumb.x-leftThumb.radius)/2,(rightThumb.y+leftThumb.y)/2,paint);
        canvas.restore();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 将坐标原点移动到控件的中心
         */
        canvas.translate(centerX,centerY);

        // From here on the origin is the view centre, which matches the coordinates stored in the
        // thumbs.
        drawBody(canvas);
        // fillPaint takes currentColor on each frame, so the colour animator's progress shows in
        // the circles and the connector.
        fillPaint.setColor(currentColor);
        /**
         * draw the circle for view the center of the two point of left and right
         */
        if(leftThumb.isVisible()) {
            canvas.drawCircle(leftThumb.x, leftThumb.y, leftThumb.radius, fillPaint);
        }
        if(rightThumb.isVisible()){
            canvas.drawCircle(rightThumb.x, rightThumb.y, rightThumb.radius, fillPaint);
        }
        /**
         * 只有当同时都满足两个点可见的时候才画两个点的连接区域 逻辑限制
         */
        if(leftThumb.isVisible() && rightThumb.isVisible()){
            drawConnector(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an EXACTLY spec is used. Any other mode gets the fixed default, so wrap_content and
        // AT_MOST limits both give 120 by 50.
        if (widthMode == MeasureSpec.EXACTLY) {
            this.width = width;
        } else {
            /**
             * default 120px
             */
            this.width = 120;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            this.height = height;
        } else {
            /**
             * default 50px
             */
            this.height = 50;
        }

        // Sets the rest position for the current state: leftThumb sits at the right end cap's
        // centre and rightThumb at the left one. Only one of them gets a nonzero radius, height/2
        // - 4; at 120 by 50 that is x = 35 and -35 with radius 21.
        leftThumb.setCircle(this.width/2-this.height/2,0f,checked ? this.height/2-4 :0f);
        rightThumb.setCircle(-this.width/2+this.height/2,0f,checked ? 0f:this.height/2-4);

        // Both thumbs receive the same point. Horizontally it lies midway between leftThumb's left
        // edge and rightThumb's right edge; vertically it lies between their centres.
        leftThumb.updateConnection((rightThumb.x+rightThumb.radius+leftThumb.x-leftThumb.radius)/2,(rightThumb.y+leftThumb.y)/2);
        rightThumb.updateConnection((rightThumb.x+rightThumb.radius+leftThumb.x-leftThumb.radius)/2,(rightThumb.y+leftThumb.y)/2);

        // height/14 uses integer division; at a height of 50 the offset is 3.
        rightThumb.setOffset(this.height/14);
        leftThumb.setOffset(this.height/14);

        // this.width and this.height, not the sizes later passed to onSizeChanged, drive every
        // drawing coordinate.
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawing origin. Correct centring relies on this size matching the one recorded in
        // onMeasure.
        centerX = w/2;
        centerY = h/2;
    }

    /**
     * 设置被选中的监听事件
     * @param listener  监听事件
     */
    public void setCheckListener(OnCheckListener listener){
        checkListener = listener;
    }

    /**
     * Builds two animators with the same duration. One moves and resizes the circles as v runs
     * from 0 to 1, and the other blends from the current state's colour to the other state's
     * colour.
     */
    public final void startAnimation(){
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f,1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public float leftRadius,rightRadius;
            public float leftX,rightX;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float)animation.getAnimatedValue();
                // checked still holds the old state on every frame, so the branch stays the same
                // for the whole run. Going to checked at 120 by 50, leftX moves from -10 to 35 and
                // rightX from -35 to -10, while the left radius grows from 0 to 21 and the right
                // one shrinks to 0. The other branch runs the mirror path, with leftX from 35 to
                // 10 and rightX from 10 to -35.
                if(!checked){
                    leftRadius = (height/2-4)*v;
                    rightRadius = (height/2-4)*(1-v);
                    // height/2*3 divides first, so with odd heights the travel is not exactly 1.5
                    // times the height.
                    leftX = (-width/2+height)+((width-height/2*3)*v);
                    rightX = (-width/2+height/2)+(height/2*v);
                }else{
                    leftRadius = (height/2-4)*(1-v);
                    rightRadius = (height/2-4)*v;
                    leftX = (width/2-height/2)-(height/2*v);
                    rightX = width/2-height-((width-height/2*3)*v);
                }
                leftThumb.setCircle(leftX,0,leftRadius);
                rightThumb.setCircle(rightX,rightThumb.y,rightRadius);

                leftThumb.updateConnection((rightThumb.x+rightThumb.radius+leftThumb.x-leftThumb.radius)/2,(rightThumb.y+leftThumb.y)/2);
                rightThumb.updateConnection((rightThumb.x+rightThumb.radius+leftThumb.x-leftThumb.radius)/2,(rightThumb.y+leftThumb.y)/2);
                // Requests a redraw for each frame.
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state flips only here, after the last frame, and the listener is told the
                // new state.
                checked = !checked;
                if(checkListener != null){
                    checkListener.onCheck(checked);
                }
                animating = false;
            }
        });

        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), checked ? checkedColor : uncheckedColor, checked ? uncheckedColor : checkedColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (Integer)animation.getAnimatedValue();
            }
        });

        colorAnimator.setDuration(animationDuration);
        animator.setDuration(animationDuration);

        // If an animation is already running, the animators built above are never started, so
        // overlapping requests are dropped.
        if(!animating){
            colorAnimator.start();
            animator.start();
            animating = true;
        }
    }
}
