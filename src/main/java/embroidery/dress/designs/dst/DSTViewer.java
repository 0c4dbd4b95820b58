/*
 * Draws a decoded DST design as lines on an Android view. Construction or setBytes runs DSTDecoder
 * on a byte array and keeps the stitch list with the design's width, height and centre. onLayout
 * then makes a bitmap the size of the view with a scale that fits the design, and onDraw paints
 * into that bitmap through drawStitches. drawStitches walks the stitches in order, moving the pen
 * on JUMP, changing colour on STOP and drawing a line for every other record. With
 * redrawingaftersel false the colours are rebuilt each pass from red plus one random colour per
 * STOP; with it true, the caller's list is used as given.
 */
package embroidery.dress.designs.dst;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import embroidery.dress.designs.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Random;

public class DSTViewer extends View {

    DSTDecoder dstDecoder;
    /**
     * Design width and height in stitch units, taken from the decoder's extents.
     */
    public float filex, filey;
    /**
     * prevalx/prevaly is the pen position relative to the view centre (cx, cy); movex/movey is the
     * design centre that gets shifted onto that point.
     */
    float prevalx, prevaly, movex, movey, cx, cy, scale = 1.0F;
    private Bitmap mBitmap;
    private Canvas mBuffer;
    private Paint mBitmapPaint;
    DSTRenderingListener dstRenderingListener;
    private Paint paint;

    /**
     * One colour per block: entry 0 for stitches before the first STOP, entry n for stitches after
     * the nth STOP.
     */
    ArrayList<DSTColors> dstColors;
    private static final int JUMP = 2;
    private static final int STOP = 3;
    private int index = 0;
    /**
     * False makes drawStitches generate colours; true makes it use dstColors as supplied.
     */
    Boolean redrawingaftersel = false;
    public ArrayList<Stitch> stitchs;
    /**
     * Counts drawStitches passes; the listener is called only while this is 0, and nothing resets
     * it.
     */
    int rendercount = 0;

    /**
     * These three layout constructors leave mBitmapPaint null, so onLayout makes no buffer and
     * nothing is drawn until setBytes is called.
     */
    public DSTViewer(Context context) {
        super(context);
        Log.e("Enter ", " Context");
        dstDecoder = new DSTDecoder();
        dstColors = new ArrayList<DSTColors>();
        dstColors.add(new DSTColors(255, 0, 0));
        stitchs = new ArrayList<Stitch>();
    }

    public DSTViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("Enter ", " Here");
        dstDecoder = new DSTDecoder();
        dstColors = new ArrayList<DSTColors>();
        dstColors.add(new DSTColors(255, 0, 0));
        stitchs = new ArrayList<Stitch>();
    }

    public DSTViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.e("Enter ", " Here");
        dstDecoder = new DSTDecoder();
        dstColors = new ArrayList<DSTColors>();
        dstColors.add(new DSTColors(255, 0, 0));
        stitchs = new ArrayList<Stitch>();
    }

    public DSTViewer(Context context, byte[] dstByte) {
        super(context);
        Log.e("Enter ", " Context dstbyte");
        dstDecoder = new DSTDecoder();
        dstColors = new ArrayList<DSTColors>();
        dstColors.add(new DSTColors(255, 0, 0));
        stitchs = new ArrayList<Stitch>();
        ByteArrayInputStream bis = new ByteArrayInputStream(dstByte);
        stitchs = dstDecoder.Read(bis);
        // The extents include the origin, so largex 100 and smallx -100 give filex 200.
        filex = (dstDecoder.largex) - (dstDecoder.smallx);

        filey = (dstDecoder.largey - dstDecoder.smally);

        // Integer division happens before the float assignment, so (5 + -2) / 2 gives 1, not 1.5.
        movex = (dstDecoder.largex + dstDecoder.smallx) / 2;
        movey = (dstDecoder.largey + dstDecoder.smally) / 2;
        redrawingaftersel = false;
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Takes the colours up front and sets redrawingaftersel, so drawStitches colours the blocks
     * from dstcolor instead of generating colours.
     */
    public DSTViewer(Context context, byte[] dstbyte,
                     ArrayList<DSTColors> dstcolor) {
        super(context);
        Log.e("Enter ", " Context dstbyte dstcolort");
        dstDecoder = new DSTDecoder();
        dstColors = dstcolor;
        stitchs = new ArrayList<Stitch>();
        ByteArrayInputStream bis = new ByteArrayInputStream(dstbyte);
        stitchs = dstDecoder.Read(bis);
        filex = (dstDecoder.largex) - (dstDecoder.smallx);

        filey = (dstDecoder.largey - dstDecoder.smally);

        movex = (dstDecoder.largex + dstDecoder.smallx) / 2;
        movey = (dstDecoder.largey + dstDecoder.smally) / 2;
        redrawingaftersel = true;
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Replaces the design and puts colouring back in generated mode for the next draw.
     */
    public void setBytes(byte[] dstByte) {
        stitchs = new ArrayList<Stitch>();
        ByteArrayInputStream bis = new ByteArrayInputStream(dstByte);
        stitchs = dstDecoder.Read(bis);
        filex = (dstDecoder.largex) - (dstDecoder.smallx);

        filey = (dstDecoder.largey - dstDecoder.smally);

        movex = (dstDecoder.largex + dstDecoder.smallx) / 2;
        movey = (dstDecoder.largey + dstDecoder.smally) / 2;
        redrawingaftersel = false;
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        // A view already laid out gets its buffer and scale from the next layout pass.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing goes into mBitmap through mBuffer, and the canvas passed in is left
        // untouched; nothing is drawn until a layout has made the buffer.
        if (mBitmapPaint != null && mBuffer != null) {
            mBuffer.drawColor(Color.DKGRAY);
            mBuffer.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                    paintFromColor(Color.WHITE, Paint.Style.FILL_AND_STROKE));
            mBuffer.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            drawStitches(mBuffer);
        }
    }

    /**
     * Each stitch maps to cx + (xx - movex) * scale and cy + (movey - yy) * scale, so larger yy is
     * drawn higher. Example: a 400x300 view with x extents -100..100 and y extents -50..50 gives
     * scale 2, and stitch (100, 50) lands at (400, 50).
     */
    protected void drawStitches(Canvas canvas) {
        if (mBitmapPaint != null) {
            System.out.println("in redraw !!!!");
            // Rebuilding the list each pass stops randomColor from growing it across redraws.
            if (!redrawingaftersel) {
                dstColors = new ArrayList<DSTColors>();
                dstColors.add(new DSTColors(255, 0, 0));
            }
            paint = new Paint();
            paint.setColor(Color.rgb(dstColors.get(0).getRed(),
                    dstColors.get(0).getGreen(), dstColors.get(0).getBlue()));

            System.out.println("reached here!!!");
            if (stitchs.size() > 0) {
                // blockStitchCount counts records since the last STOP, the STOP itself included;
                // colorNumber - 1 is the index of the colour in use.
                int stitchTotal = 0, nextColorIndex = 1, blockStitchCount = 0, i, colorNumber = 1;
                DSTColors c;
                for (i = 0; i < stitchs.size(); i++) {
                    if (!redrawingaftersel) {
                        blockStitchCount++;
                    }
                    Stitch s = stitchs.get(i);

                    // A JUMP only moves the pen, so the next drawn line starts from the jump
                    // target.
                    if (s.flags == JUMP) {
                        prevalx = stitchs.get(i).xx * scale - movex * scale;
                        prevaly = -stitchs.get(i).yy * scale + movey * scale;
                    } else if (s.flags == STOP) {
                        // Needs at least one more dstColors entry than there are STOP records, or
                        // get(nextColorIndex) throws.
                        if (redrawingaftersel) {
                            paint.setColor(Color.rgb(
                                    dstColors.get(nextColorIndex).getRed(),
                                    dstColors.get(nextColorIndex).getGreen(),
                                    dstColors.get(nextColorIndex).getBlue()));
                            nextColorIndex++;

                        } else {
                            // Each STOP appends exactly one colour through randomColor, so
                            // colorNumber - 1 is always a valid index here. stitchTotal leaves out
                            // the first block because it is only added from the second STOP on.
                            c = dstColors.get(colorNumber - 1);
                            c.setStitchcount(blockStitchCount);
                            paint.setColor(randomColor());
                            colorNumber++;
                            if (colorNumber - 1 > 1) {
                                stitchTotal += blockStitchCount;
                            }
                            blockStitchCount = 0;
                        }
                    } else {
                        // NORMAL, END and UNKNOWN records all draw a line from the pen.
                        lineto(stitchs.get(i).xx * scale - movex * scale,
                                -stitchs.get(i).yy * scale + movey
                                        * scale, canvas);
                    }
                }
                if (!redrawingaftersel) {
                    c = new DSTColors(255, 0, 0);
                    System.out.println("summm :::" + stitchTotal);
                    System.out.println("dstColors.get(0).getStitchcount() :::"
                            + dstColors.get(0).getStitchcount());

                    // The block after the final STOP gets its count on the last colour added.
                    c = dstColors.get(colorNumber - 1);
                    c.setStitchcount(blockStitchCount);
                }

            }
            if (rendercount <= 0) {
                if (dstRenderingListener != null) {
                    dstRenderingListener.renderingCompleted(dstColors);
                }
            }
            rendercount++;

        }
    }

    public void setDSTRenderingListener(DSTRenderingListener dstRenderingListener) {
        this.dstRenderingListener = dstRenderingListener;
    }

    /**
     * Draws from the stored pen point to (x, y), both offset by the view centre, then moves the
     * pen there; drawStitches relies on this to chain consecutive lines.
     */
    public void lineto(float x, float y, Canvas canvas) {
        canvas.drawLine(cx + prevalx, cy + prevaly, cx + x, cy + y, paint);
        prevalx = x;
        prevaly = y;
    }

    /**
     * Besides returning the colour, appends it to dstColors; each channel comes from nextInt(255),
     * so 0 to 254.
     */
    public int randomColor() {
        Random randomGenerator = new Random();
        int red = randomGenerator.nextInt(255);
        int green = randomGenerator.nextInt(255);
        int blue = randomGenerator.nextInt(255);
        dstColors.add(new DSTColors(red, green, blue));
        return Color.rgb(red, green, blue);
    }

    public static Paint paintFromColor(int c, Paint.Style s) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(c);
        p.setStyle(s);
        return p;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            Log.e("Enter ", " On Layout");
            // A zero width or height can't hold a bitmap; the buffer waits for a real size.
            if (mBitmapPaint != null && getWidth() > 0 && getHeight() > 0) {
                // Uses the smaller of the two axis ratios so the whole design fits the view.
                scale = getscale(getWidth(), getHeight(), filex, filey);
                mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mBuffer = new Canvas(mBitmap);
                cx = getWidth() / 2;
                cy = getHeight() / 2;
                // Posted with no delay, so it runs after the current layout work; it hides
                // Utils.pd when that is showing and Utils.islast is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.pd != null && Utils.islast) {
                            if (Utils.pd.isShowing()) {
                                Utils.pd.dismiss();
                            }
                        }

                    }
                }, 0);
            }
        } catch (Exception e) {
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Parses the header left by the decoder's most recent read.
     */
    public FileInfo getfileinfo() {
        return dstDecoder.decodeHeader();
    }

    public ArrayList<DSTColors> getColors() {
        return dstColors;
    }

    /**
     * Switches drawStitches to the supplied colors and schedules a redraw.
     */
    public void setColorList(ArrayList<DSTColors> dstcolor) {
        this.dstColors = dstcolor;
        redrawingaftersel = true;
        invalidate();
    }

    /**
     * Example: a 400x300 view and a 200x100 design give ratios 2 and 3, so 2 is returned. A zero
     * design extent makes that axis Infinity, so the other axis decides.
     */
    public float getscale(float deviceWidth, float deviceHeight, float fileWidth,
                          float fileHeight) {
        float scaleWidth =  deviceWidth / fileWidth;
        float scaleHeight = deviceHeight / fileHeight;
        float result = scaleWidth;
        if (scaleWidth <= scaleHeight) {
            result = scaleWidth;
        } else {
            result = scaleHeight;
        }
        return result;
    }
}
