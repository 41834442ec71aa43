/*
 * Lets the user draw freehand strokes on a view and keeps those strokes as data so they can be
 * redrawn. Touch events build a smoothed Path that is shown live with a ring under the finger,
 * then drawn into an offscreen bitmap on lift. Each finished stroke is recorded in hv_list as an
 * HV holding its start point, colour and later Diem points. setDraw loads strokes from JSON, and
 * onSizeChanged replays hv_list through the same touch_start/touch_move/touch_up steps onto a new
 * bitmap, so strokes loaded before sizing appear without extra calls.
 */
package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DrawNote extends View implements  ColorPickerDialog.OnColorSelectedListener {

    /**
     * When false, onTouchEvent returns false and the view does not consume touches.
     */
    public boolean enable = true;
    //luu cac duong ve
    public ArrayList<HV> hv_list = new ArrayList<>();
    Context context;
    /**
     * The pen colour restored after a replay; it stays 0 until setPenColor or onColorSelected sets
     * it.
     */
    public int color;

    /**
     * Constructor used for XML inflation. It and the one below set up the same two paints: a 3 px
     * blue outline for the ring and a 6 px round-capped stroke pen.
     */
    public DrawNote(Context c, AttributeSet attrs) {
        super(c, attrs);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(3f);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);


    }

    public DrawNote(Context c) {
        super(c);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(3f);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);

    }

    /**
     * Appends to hv_list rather than replacing it, and an empty string adds nothing. The new
     * strokes reach the bitmap only at the next onSizeChanged, since nothing here calls
     * invalidate.
     */
    public void setDraw(String data) {
        if (!data.equals("")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type ArrayList<HV> so Gson builds
            // HV elements.
            Type type = new TypeToken<ArrayList<HV>>() {
            }.getType();
            ArrayList<HV> datadraw = gson.fromJson(data, type);
            hv_list.addAll(datadraw);
        }
    }

    public void setPenColor(int color) {
        this.color = color;
        mPaint.setColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath = new Path();
    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * Stored so clear() can rebuild a bitmap of the same size.
     */
    int width, heght;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        heght = h;
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        mCanvas = new Canvas(mBitmap);
        // replay the saved strokes onto the new bitmap
        if (hv_list != null && hv_list.size() > 0) {
            for (HV hv : hv_list) {
                touch_start(hv.eventX, hv.eventY);
                // Setting the colour after touch_start is enough, since nothing is drawn to the
                // bitmap until touch_up.
                mPaint.setColor(hv.color);
                for (Diem diem : hv.list_diem) {
                    touch_move((float) diem.x, (float) diem.y);
                }
                touch_up();
            }
            // Replay leaves the paint at the last stroke's colour, so the current pen colour is
            // put back.
            mPaint.setColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap holds finished strokes, mPath the stroke in progress, and circlePath the
        // ring.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(circlePath, circlePaint);
    }

    private float mX, mY;
    /**
     * In pixels: a move shorter than 4 on both axes is skipped.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control point and the midpoint is the end: from (0,0) to
            // (10,4), dx = 10 passes, the curve ends at (5,2), and (10,4) becomes the new previous
            // point.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            circlePath.reset();
            circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
        }
    }

    private void touch_up() {
        // Extends the curve, which stops at a midpoint, to the last accepted point.
        mPath.lineTo(mX, mY);
        circlePath.reset();
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

    public void clear(){
        mPath.reset();
        mBitmap = Bitmap.createBitmap(width, heght, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        hv_list.clear();
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable)
            return false;
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                // Raw points are recorded even when touch_move skips them; replay applies the
                // tolerance again, so the redrawn curve matches.
                hv = new HV();
                hv.eventX = x;
                hv.eventY = y;
                hv.color = mPaint.getColor();
                isdrawing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Guards against moves after a two-finger clear reset isdrawing before ACTION_DOWN
                // has started a new stroke.
                if (isdrawing){
                touch_move(x, y);
                invalidate();
                hv.list_diem.add(new Diem(x, y));}
                break;
            case MotionEvent.ACTION_UP:
                if(isdrawing){
                touch_up();
                invalidate();
                hv_list.add(hv);
                isdrawing = false;}
                break;
            // 6 is MotionEvent.ACTION_POINTER_UP; the stroke in progress is dropped without being
            // added to hv_list.
            case 6:
                // two-finger release clears the drawing
                if(event.getPointerCount() == 2)
                    clear();
                isdrawing = false;
                break;

        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    boolean isdrawing;

    private Paint mPaint;
    private Paint circlePaint;
    private Path circlePath = new Path();
    HV hv;

    @Override
    public void onColorSelected(int color) {
        mPaint.setColor(color);
        this.color = color;
    }

    public class Diem {
        /**
         * Boxed floats that replay unboxes into touch_move.
         */
        Float x;
        Float y;

        Diem(Float x, Float y) {
            this.x = x;
            this.y = y;
        }
    }

    public class HV {
        float eventX, eventY;
        int color;
        ArrayList<Diem> list_diem;

        HV() {
            list_diem = new ArrayList<>();
        }
    }
}
