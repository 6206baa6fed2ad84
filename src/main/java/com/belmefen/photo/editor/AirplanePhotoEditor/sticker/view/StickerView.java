/*
 * Draws a bitmap through a single Matrix that every gesture edits in place, so position, size and
 * rotation build up across touches. mapCorners refreshes the corners array from that matrix before
 * the frame is drawn and before each hit test, and all hit tests (the two handles and the
 * inside-bitmap check) read that array. onTouchEvent is a small state machine: ACTION_DOWN picks
 * delete, SCALE or MOVE, ACTION_MOVE applies the change since lastX/lastY, and UP or CANCEL resets
 * to NONE. setBitmap must be called before the first layout and setOperationListener before the
 * first touch, because both values are used without checks.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture. The view fills its parent; the bitmap is placed by a matrix,
 * first centred. In edit mode a frame is drawn around it with a delete handle (top-left) and a
 * scale/rotate handle (bottom-right). Touches outside the bitmap and handles are not taken, so
 * they reach the views below.
 */
public class StickerView extends View {

    /**
     * Callbacks to the owner. onDeleteClick fires on a touch-down at the delete handle. onEdit and
     * then onTop fire when the bitmap of a sticker that is not in edit mode is touched.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Gesture state, set on ACTION_DOWN and cleared on UP or CANCEL. MOVE translates the sticker;
     * SCALE scales and turns it.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    // Corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
    private final float[] corners = new float[8];
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the handle discs in pixels. It also sets the frame and handle stroke widths and
     * the touch tolerance.
     */
    private final float handleRadius;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // 12 dp converted to pixels. For example, 36 px at density 3 gives a 6 px frame stroke and
        // a 7.2 px handle stroke.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 6);
        handlePaint.setStrokeWidth(handleRadius / 5);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on the first layout, when the old width is 0, so later size changes keep the
        // user's placement. The bitmap must already be set by this point.
        if (oldw != 0)
            return;
        // First layout: centre the bitmap, shrunk if needed so it and its handles fit.
        float scale = Math.min(1f, Math.min(0.8f * w / bitmap.getWidth(), 0.8f * h / bitmap.getHeight()));
        // Example: a 2000x1000 bitmap in a 1080x1920 view gives min(1, 0.432, 1.536) = 0.432, so
        // it is drawn at 864x432 and translated by (108, 744) to centre it.
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - scale * bitmap.getWidth()) / 2, (h - scale * bitmap.getHeight()) / 2);
    }

    /**
     * Maps the bitmap's own rectangle through the matrix and fills corners in the stated order, so
     * index 0 is the delete handle and index 4 is the scale handle.
     */
    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit)
            return;
        // Recomputed on every edit-mode draw because gestures change the matrix between frames.
        mapCorners();
        // The modulo wraps the last edge from bottom-left back to top-left, which closes the
        // frame.
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);

        // Delete: a red disc with a white cross. Scale/rotate: a blue disc with a white ring.
        float r = handleRadius, c = r / 2;
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(corners[0], corners[1], r, handlePaint);
        handlePaint.setColor(Color.DKGRAY);
        canvas.drawCircle(corners[4], corners[5], r, handlePaint);
        handlePaint.setColor(Color.WHITE);
        canvas.drawLine(corners[0] - c, corners[1] - c, corners[0] + c, corners[1] + c, handlePaint);
        canvas.drawLine(corners[0] - c, corners[1] + c, corners[0] + c, corners[1] - c, handlePaint);
        // The stroke style turns the final circle into a ring instead of filling over the disc.
        handlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(corners[4], corners[5], c, handlePaint);
    }

    private boolean nearCorner(int i, float x, float y) {
        // The tolerance is 1.5 radii, wider than the drawn disc, so a fingertip need not land
        // exactly on it.
        return Math.hypot(x - corners[i], y - corners[i + 1]) <= 1.5f * handleRadius;
    }

    // The point is on the bitmap when it lies on the inner side of all four edges.
    private boolean onBitmap(float x, float y) {
        for (int i = 0; i < 8; i += 2) {
            float ax = corners[i], ay = corners[i + 1];
            float bx = corners[(i + 2) % 8], by = corners[(i + 3) % 8];
            // This is the cross product of the edge vector and the point vector. With y pointing
            // down, the corner order runs clockwise on screen, so inner points give zero or more.
            // Positive scaling and rotation keep that winding, so the test still holds after any
            // edit; points exactly on an edge count as inside.
            if ((bx - ax) * (y - ay) - (by - ay) * (x - ax) < 0)
                return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are refreshed here because onDraw maps them only in edit mode, so they
                // can be stale for a sticker that is not being edited.
                mapCorners();
                // Delete is tested first and only in edit mode, so the handles respond only while
                // the frame is shown. The early return also skips updating lastX/lastY.
                if (inEdit && nearCorner(0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && nearCorner(4, x, y)) {
                    mode = SCALE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                    // A first touch on a sticker not in edit mode asks the owner to select it and
                    // raise it, and still starts a move within the same gesture.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Refusing the down means this view gets no further events from the gesture,
                    // so a touch beside the bitmap falls through to views beneath, such as another
                    // sticker.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the previous event. lastX/lastY were set on the
                    // down, so the first move is measured from the touch-down point.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scale by the change of the handle's distance from the centre and turn by
                    // the change of its angle, both about the centre.
                    mapCorners();
                    // The midpoint of the top-left to bottom-right diagonal is the bitmap's centre
                    // whatever the rotation.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    // Example: with the centre at (100,100), the last touch at (140,140) and the
                    // new one at (160,160), the distances 56.6 and 84.9 give a scale of 1.5. Both
                    // angles are 45 degrees, so there is no turn.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                // Redraws after every move event, even when no gesture mode is active.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every event so each move's change is measured from the previous event. The
        // early returns above skip this.
        lastX = x;
        lastY = y;
        return true;
    }
}
