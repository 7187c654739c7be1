/*
 * A SurfaceView that hands its drawing surface to an MPlayer and turns one-finger drags into
 * percentage slide events. The surface callbacks pass the surface to the player on creation, then
 * notify an optional create listener. On destruction they detach the surface and call unInit on
 * the player. Touch events go from onTouchEvent to the down, move and up handlers, which share the
 * start and last positions and an axis-lock flag. Each move is measured as a whole percent of the
 * measured width or height, and once it exceeds one percent it is reported on a single axis to the
 * slide listener.
 */
package com.brinorix.dvr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinorix.dvr.util.BLog;
import com.brinorix.dvrmanager.mplayer.MPlayer;

public class FilmSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "FilmSurfaceView";

    /**
     * Values stored in mCurrMovingState. 0 means that no axis has been chosen yet for the current
     * gesture.
     */
    private static int MOVING_VERTICALLY = 0x01;
    private static int MOVING_HORIZONTALLY = 0x02;

    private int mStartX;
    private int mStartY;
    private int mLastMoveX;
    private int mLastMoveY;
    /**
     * Locks a gesture to the first axis it moves along. After that, moves on the other axis are
     * ignored until the next ACTION_DOWN resets this to 0.
     */
    private int mCurrMovingState;

    private Surface mSurface;
    private MPlayer mPlayer;

    private OnSurfaceCreateListener mListener;
    private OnSlideListener mSlideListener;

    public FilmSurfaceView(Context context) {
        super(context);
    }

    /**
     * Only this constructor registers the view as its holder's callback and puts the surface on
     * top in z-order. The surface callbacks below run only for instances built through it.
     */
    public FilmSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setZOrderOnTop(true);
    }

    public FilmSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player, if one is set, gets the surface before the create listener is told. A
        // listener can therefore assume that the player is already attached.
        mSurface = holder.getSurface();
        Log.d(TAG, "surfaceCreated SurfaceHolder = " + holder + "mSurface = " + mSurface);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
        if (mListener != null) {
            mListener.onSurfaceCreate();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is detached before unInit, so the player stops using a surface that is going
        // away. The create listener is not notified here.
        Log.d(TAG, "surfaceDestroyed SurfaceHolder = " + holder + "mSurface = " + mSurface);
        if (mPlayer != null) {
            mPlayer.setSurface(null);
            mPlayer.unInit();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Always returns true, so the view consumes the gesture and keeps receiving the MOVE and UP
     * events after DOWN. Other actions, such as CANCEL, fall through without any handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            handleActionDown(event);

        } else if (action == MotionEvent.ACTION_MOVE) {
            handleActionMove(event);

        } else if (action == MotionEvent.ACTION_UP) {
            handleActionUp(event);
        }
        return true;
    }

    private void handleActionDown(MotionEvent event) {
        mStartX = (int) event.getX();
        mStartY = (int) event.getY();
        mLastMoveX = mStartX;
        mLastMoveY = mStartY;
        // Clears the axis lock, so every new gesture may choose its axis again.
        mCurrMovingState = 0;
    }

    private void handleActionMove(MotionEvent event) {
        int thisMoveX = (int) event.getX();
        int thisMoveY = (int) event.getY();
        // Events at the same integer position as the last reported one carry no movement and are
        // skipped.
        if (userFingerDidNotMove(thisMoveX, thisMoveY))
            return;

        // Example: with a width of 800 and a last x of 100, an x of 120 gives 20*100/800 = 2,
        // which is over 1, so a horizontal move is reported. An x of 112 gives 1, which is not
        // reported, and mLastMoveX stays at 100, so small steps add up until they pass one
        // percent.
        if (moveHorizontalMoreThanOnePercent(thisMoveX)) {
            if (mCurrMovingState != MOVING_VERTICALLY) {
                log("moveHorizontalMoreThanOnePercent");
                handleHorizontalMove(thisMoveX);
                mLastMoveX = thisMoveX;
                mLastMoveY = thisMoveY;
            }
        }

        // Runs on the same event after the horizontal check. If that check just locked to
        // horizontal, this branch is blocked, and mLastMoveY already equals thisMoveY. A
        // horizontal move therefore wins when both axes qualify on the same event.
        if (moveVerticalMoreThanOnePercent(thisMoveY)) {
            if (mCurrMovingState != MOVING_HORIZONTALLY) {
                log("moveVerticalMoreThanOnePercent");
                handleVerticalMove(thisMoveY);
                mLastMoveX = thisMoveX;
                mLastMoveY = thisMoveY;
            }
        }
    }

    /**
     * Leaves mCurrMovingState as it is. The next ACTION_DOWN clears it.
     */
    private void handleActionUp(MotionEvent event) {
        mStartX = 0;
        mStartY = 0;
        mLastMoveX = 0;
        mLastMoveY = 0;
    }

    private void handleHorizontalMove(int thisMoveX) {
        mCurrMovingState = MOVING_HORIZONTALLY;
        // Signed result: a move right is positive and a move left is negative. This uses the same
        // integer division as the threshold check, so the value passed on always has a magnitude
        // of at least 2.
        int percent = (thisMoveX - mLastMoveX) * 100 / getMeasuredWidth();
        log("horizontalMove percent:" + percent);
        if (mSlideListener != null) {
            mSlideListener.onHorizontalSlide(percent);
        }
    }

    private void handleVerticalMove(int thisMoveY) {
        mCurrMovingState = MOVING_VERTICALLY;
        // A downward move is positive and an upward move is negative, measured against the
        // measured height.
        int percent = (thisMoveY - mLastMoveY) * 100 / getMeasuredHeight();
        log("verticalMove percent:" + percent);
        if (mSlideListener != null) {
            mSlideListener.onVerticalSlide(percent);
        }
    }

    private boolean userFingerDidNotMove(int thisMoveX, int thisMoveY) {
        return thisMoveX == mLastMoveX && thisMoveY == mLastMoveY;
    }

    private boolean moveHorizontalMoreThanOnePercent(int thisMoveX) {
        return Math.abs((thisMoveX - mLastMoveX) * 100 / getMeasuredWidth()) > 1;
    }

    private boolean moveVerticalMoreThanOnePercent(int thisMoveY) {
        return Math.abs((thisMoveY - mLastMoveY) * 100 / getMeasuredHeight()) > 1;
    }

    /**
     * The player gets the surface only in surfaceCreated. Setting the player after the surface
     * exists does not hand it the current surface.
     */
    public void setMPlayer(MPlayer player) {
        this.mPlayer = player;
    }

    public void setSurfaceCreateListener(OnSurfaceCreateListener listener) {
        this.mListener = listener;
    }

    public void removeSurfaceCreateListener() {
        this.mListener = null;
    }

    public void setSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    public void removeSlideListener() {
        mSlideListener = null;
    }

    private void log(String content) {
        BLog.i(TAG + "-->" + content);
    }

    /**
     * Called after a set player has already received the new surface.
     */
    public interface OnSurfaceCreateListener {
        void onSurfaceCreate();
    }

    /**
     * Each percent is the signed change since the last reported position, as a whole percent of
     * the view's measured width or height.
     */
    public interface OnSlideListener {

        void onHorizontalSlide(int percent);

        void onVerticalSlide(int percent);
    }
}
