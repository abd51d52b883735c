/*
 * Draws an image view as a flat-topped hexagon. The constructors must call init, initValue and
 * createPolygon in that order: init resolves bgBitId, initValue decodes and scales that bitmap and
 * derives the hexagon geometry from its size, and createPolygon builds the vertex list and
 * bounding box from that geometry. draw renders the image offscreen, erases the hexagon area with
 * a DST_OUT paint, lays the background over it and copies the result to the screen. Taps are
 * filtered against an inscribed circle in onTouchEvent, and isClickValid offers an exact
 * point-in-polygon test.
 */
package com.dorvaza.helperpersonal.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorvaza.helperpersonal.R;

import java.util.ArrayList;
import java.util.List;

public class SexangleImageViews extends ImageView {
    /**
     * Null until createPolygon runs, and isClickValid answers false while it is null; its left is
     * 0 and its top equals verticalPadding, which is where draw places the background.
     */
    RectF m_boundingBox = null; // 六边形的外接矩形
    private List<PointF> m_vetex = null; // 六边形的顶点集合
    private Paint paint, paint2;
    private int roundWidth = 5;
    private int roundHeight = 5;
    private int mRectPadding;
    public int mHeight, mWidth;
    private int mLenght;
    private int bgBitId;
    private int recordCounts;
    private Bitmap bgBit, iconBit;
    private Context context;
    private int centreX;
    private int centreY;
    /**
     * hexInsetX is side*sin30, half the side length, and hexInsetY is side*cos30, half the
     * hexagon's height, where the side is half the bitmap width.
     */
    float hexInsetX, hexInsetY;
    /**
     * Space above and below the hexagon inside the scaled bitmap; it is negative when the bitmap
     * is shorter than the hexagon.
     */
    float verticalPadding;
    /**
     * Recorded on ACTION_DOWN and compared exactly with clickX_up/clickY_up on ACTION_UP to detect
     * a tap that did not move.
     */
    float clickX_down;
    float clickY_down;
    float clickX_up;
    float clickY_up;
    private OnSexangleImageClickListener listener;

    public interface OnSexangleImageClickListener {
        public void onClick(View view);

    }

    public void setOnSexangleImageClick(OnSexangleImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * bgBitId must be set before initValue decodes it, and createPolygon needs the sizes initValue
     * derives, so these calls cannot be reordered.
     */
    public SexangleImageViews(Context context, int bgBitId, int recordCounts) {
        super(context);
        this.context = context;
        this.bgBitId = bgBitId;
        this.recordCounts = recordCounts;
        init(context, null);
        initValue();
        createPolygon();
    }

    /**
     * Here bgBitId comes from the bgBit attribute, which init reads before initValue decodes it.
     */
    public SexangleImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
        initValue();
        createPolygon();
    }

    public SexangleImageViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
        initValue();
        createPolygon();
    }

    /**
     * Scales the background to one third of the default display width, keeping its aspect ratio,
     * then derives the hexagon from it. Example: a 1080-pixel display and a 200x180 bitmap give
     * 360x324, side 180, hexInsetX 90, hexInsetY about 155.9 and verticalPadding about 6.1.
     */
    private void initValue() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int windowsWidth = (int) (display.getWidth() * 4.0 / 12);
        bgBit = BitmapFactory.decodeResource(getResources(), bgBitId);//背景

        //根据分辨率进行调整背景
        int srcWidth = bgBit.getWidth();
        int srcHeight = bgBit.getHeight();
        int newWidth = windowsWidth;
        // Integer arithmetic keeps the aspect ratio but truncates toward zero.
        int newHeight = newWidth * srcHeight / srcWidth;
        Matrix matr = new Matrix();
        float scaleWidth = (float) newWidth / srcWidth;
        float scaleHeight = (float) newHeight / srcHeight;
        matr.postScale(scaleWidth, scaleHeight);
        bgBit = Bitmap.createBitmap(bgBit, 0, 0, srcWidth, srcHeight, matr, true);

        this.mWidth = bgBit.getWidth();
        this.mHeight = bgBit.getHeight();

        mLenght = this.mWidth / 2;
        hexInsetX = (float) (mLenght * (Math.sin(Math.PI / 6)));
        hexInsetY = (float) (mLenght * (Math.cos(Math.PI / 6)));
        verticalPadding = (this.mHeight - hexInsetY * 2) / 2;

    }


    /**
     * With attributes, the round sizes are read already in pixels and bgBitId falls back to its
     * current value; without them, the 5-unit defaults are multiplied by the screen density.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SexangleImageViews);
            roundWidth = array.getDimensionPixelSize(R.styleable.SexangleImageViews_roundWidth, roundWidth);
            roundHeight = array.getDimensionPixelSize(R.styleable.SexangleImageViews_roundHeight, roundHeight);
            bgBitId = array.getResourceId(R.styleable.SexangleImageViews_bgBit, bgBitId);
            array.recycle();
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            roundWidth = (int) (roundWidth * dm.density);
            roundHeight = (int) (roundHeight * dm.density);
        }

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT clears the destination wherever this paint draws, so filling the hexagon path
        // with it erases those pixels from what super.draw produced.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint2 = new Paint();
        paint2.setXfermode(null);

    }


    /**
     * Draws into a fresh mWidth x mHeight ARGB bitmap on each call, so the erase step only affects
     * this view's own pixels before the result is copied to the real canvas at 0,0.
     */
    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);
        super.draw(tempCanvas);
        drawSexangleImageView(tempCanvas);
        // 绘制背景
        tempCanvas.drawBitmap(bgBit, m_boundingBox.left, m_boundingBox.top, new Paint());

        canvas.drawBitmap(bitmap, 0, 0, paint2);// ------显示画布内容
    }


    /**
     * Uses the vertex order of createPolygon, but every y is moved down by verticalPadding; for
     * example, the top edge sits at 2*verticalPadding and the left vertex at mHeight/2 +
     * verticalPadding.
     */
    private void drawSexangleImageView(Canvas canvas) {
        centreX = mWidth / 2;
        centreY = mHeight / 2;
        Path path = new Path();
        path.moveTo(0, mHeight / 2 + verticalPadding);
        path.lineTo(hexInsetX, verticalPadding + verticalPadding);
        path.lineTo(mWidth - hexInsetX, verticalPadding + verticalPadding);
        path.lineTo(mWidth, mHeight / 2 + verticalPadding);
        path.lineTo(mWidth - hexInsetX, mHeight - verticalPadding + verticalPadding);
        path.lineTo(hexInsetX, mHeight - verticalPadding + verticalPadding);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Consumes a tap, meaning an up at exactly the down coordinates, that lands outside the
     * hexagon's inscribed circle, so ImageView never sees that ACTION_UP; taps inside the circle
     * and all other events go to ImageView's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickX_down = event.getX();
                clickY_down = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                clickX_up = event.getX();
                clickY_up = event.getY();
                if (clickX_down == clickX_up && clickY_down == clickY_up) {
                    // Half the width is the hexagon's side, and the inscribed radius is
                    // side*sqrt(3)/2, so its square is side squared times 3/4. With width 360:
                    // 180*180*3/4 = 24300, a radius of about 155.9.
                    float leftDistance = mWidth / 2;
                    //x-center_x)*(x-center_x)+(y-center_y)*(y-center_y)<=radius*radius*3/4
                    if ((event.getX() - mWidth / 2) * (event.getX() - mWidth / 2) + (
                            event.getY() - mHeight / 2) * (event.getY() - mHeight / 2) <= leftDistance * leftDistance * 3 / 4) {
                        return super.onTouchEvent(event);
                    } else {
                        return true;
                    }
                }
                break;
        }

        return super.onTouchEvent(event);

    }

    /**
     * 射线试验，判断鼠标点击位置是否在多边形内
     */
    boolean isContains(PointF ptMouse) {
        int nCount = m_vetex.size();
        boolean bFlag = false;

        float x = ptMouse.x;
        float y = ptMouse.y;

        // Walks each edge from vertex j to vertex i, with j starting at the last vertex so the
        // closing edge f-a is included. Each edge that straddles y and crosses the horizontal line
        // left of x flips bFlag, so an odd count means inside.
        for (int i = 0, j = nCount - 1; i < nCount; j = i++) {
            PointF pti = m_vetex.get(i);
            PointF ptj = m_vetex.get(j);

            // The half-open test, with < on one end and >= on the other, counts a vertex lying
            // exactly on y once and guarantees ptj.y != pti.y, so the division never divides by
            // zero; the x check skips edges lying wholly right of the point.
            if ((((pti.y < y) && (ptj.y >= y))
                    || ((ptj.y < y) && (pti.y >= y)))
                    && ((pti.x <= x) || (ptj.x <= x))) {
                bFlag ^= ((pti.x + (y - pti.y) / (ptj.y - pti.y) * (ptj.x - pti.x)) < x);
            }
        }

        return bFlag;
    }

    /**
     * Rejects cheaply with the bounding box first, then runs the exact polygon test; coordinates
     * are view-local and use the unshifted polygon, not the path drawn in draw.
     */
    public boolean isClickValid(PointF ptMouse) {
        if (null == m_boundingBox) {
            return false;
        }
        if (false == m_boundingBox.contains(ptMouse.x, ptMouse.y)) {
            return false;
        }

        return isContains(ptMouse);
    }

    private void createPolygon() {
        PointF a = new PointF(0, (float) (this.mHeight / 2));
        PointF b = new PointF(hexInsetX, verticalPadding);
        PointF c = new PointF(this.mWidth - hexInsetX, verticalPadding);
        PointF d = new PointF(this.mWidth, (float) (this.mHeight / 2));
        PointF e = new PointF(this.mWidth - hexInsetX, this.mHeight - verticalPadding);
        PointF f = new PointF(hexInsetX, this.mHeight - verticalPadding);

        // Vertices run a to f: left middle, top left, top right, right middle, bottom right,
        // bottom left.
        m_vetex = new ArrayList<PointF>();
        m_vetex.add(a);
        m_vetex.add(b);
        m_vetex.add(c);
        m_vetex.add(d);
        m_vetex.add(e);
        m_vetex.add(f);
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so right and
        // bottom start just above zero; vertex d at x = mWidth and the bottom vertices set them.
        float right = Float.MIN_VALUE;
        float bottom = Float.MIN_VALUE;

        for (PointF pt : m_vetex) {
            if (pt.x < left) {
                left = pt.x;
            }
            if (pt.y < top) {
                top = pt.y;
            }
            if (pt.x > right) {
                right = pt.x;
            }
            if (pt.y > bottom) {
                bottom = pt.y;
            }
        }

        m_boundingBox = new RectF(left, top, right, bottom);
    }


    public int getmWidth() {
        return mWidth;
    }

    /**
     * Only the stored size changes; hexInsetX, verticalPadding, the polygon and the scaled bitmap
     * keep their values from construction.
     */
    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    /**
     * Truncates verticalPadding to int; SexangleViewGroup uses it to overlap neighbouring cells.
     */
    public int getmRectPadding() {
        return (int) verticalPadding;
    }
}
