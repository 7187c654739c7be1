/*
 * Shows up to four recommendation circles at fixed slots in one of three layouts, with an optional
 * main view kept on top of them. Public add, remove, show and hide calls only build a Message and
 * append it to a bounded FIFO queue. execute() starts one drain loop. Each task ends by calling
 * checkTaskQueue, either at once or when its animation ends, which posts MESSAGE_CHECK_TASK to
 * dispatch the next queued message. mData and circleViewHolders are kept parallel, and entry i is
 * drawn at slots[i], with index 0 the newest. Circle views come from a fixed pool of four holders
 * marked by their used flag.
 */
package com.wm.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.wm.common.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WidgetView extends FrameLayout {
    /**
     * Picks the row of allSlots and the main view size. getSlots maps any value other than TYPE_B
     * or TYPE_C to row 0, while getMainCircleViewSize gives 0 for a value other than the three
     * types.
     */
    private int type = TYPE_A;
    /**
     * Cursor of a staggered show or hide run; each MESSAGE_SHOW or MESSAGE_HIDE step moves it by
     * one holder.
     */
    private int mPosition = 0;
    /**
     * Holder count taken at the first step of a show or hide run and used as the bound for that
     * run.
     */
    private int mSize = 0;
    /**
     * Recommendations in display order, parallel to circleViewHolders. The three-argument
     * constructor keeps the caller's list itself, so adds and removes change that list; the other
     * constructors start from this empty one.
     */
    private List<RecommendInfo> mData = new ArrayList<>();

    /**
     * Brought to front after every add so new circle views stay beneath it.
     */
    private View mMainView;

    private static final String TAG = "LYQ::WidgetView";

    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;
    public static final int TYPE_C = 3;

    /**
     * One limit for slots per layout, pooled holders and the number of entries.
     */
    private static final int MAX_CIRCLE_COUNT = 4;
    /**
     * Once 64 requests are pending, addMessageToTaskQueue drops further ones without logging.
     */
    private static final int MAX_TASK_COUNT = 64;

    /**
     * Task codes held in mTaskQueue and dispatched by the handler's switch.
     */
    private static final int MESSAGE_DELETE_INFO = 10;
    private static final int MESSAGE_DELETE_NAME = 11;
    private static final int MESSAGE_DELETE_POSITION = 12;
    private static final int MESSAGE_ADD = 14;
    private static final int MESSAGE_SHOW = 15;
    private static final int MESSAGE_HIDE = 16;
    private static final int MESSAGE_CHECK_TASK = 17;
    private static final int MESSAGE_DELETE_ALL_IMMEDIATELY = 130;

    /**
     * True from the first execute() until MESSAGE_CHECK_TASK finds the queue empty; while true,
     * new requests only wait in the queue.
     */
    private boolean isAnimExecute = false;
    /**
     * Set by showRecommends/hideRecommends when they enqueue and cleared when that run finishes.
     * While it is set, adds and deletes are done without animation.
     */
    private boolean isExecuteImmediately = false;

    /**
     * Created with the no-argument Handler, so it runs on the looper of the thread that builds the
     * view. All queue and list state is touched there without locks.
     */
    Handler mHandler;
    private LinkedList<Message> mTaskQueue = new LinkedList<>();

    public WidgetView(@NonNull Context context) {
        super(context);
        // Every case must lead to exactly one later checkTaskQueue call, made directly or from an
        // animation end. Without it the drain stops with isAnimExecute still true, and later
        // requests queue up but never run.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // indexOf compares with equals. An entry that is no longer present gives -1,
                    // which deleteRecommend treats as out of range, so it only moves on to the
                    // next task.
                    case MESSAGE_DELETE_INFO:
                        RecommendInfo info = (RecommendInfo) msg.obj;
                        int index = mData.indexOf(info);
                        deleteRecommend(index);
                        break;
                    case MESSAGE_DELETE_NAME:
                        // getRecommend returns null when no name matches, and indexOf(null) then
                        // gives -1, so the task is skipped.
                        String name = (String) msg.obj;
                        RecommendInfo namedInfo = getRecommend(name);
                        int deletePosition = mData.indexOf(namedInfo);
                        deleteRecommend(deletePosition);
                        break;
                    case MESSAGE_DELETE_POSITION:
                        // The position was boxed into msg.obj at enqueue time. deleteRecommend
                        // checks it again here because earlier tasks may have shortened the lists
                        // since then.
                        int position = (int) msg.obj;
                        deleteRecommend(position);
                        break;
                    case MESSAGE_ADD:
                        RecommendInfo addInfo = (RecommendInfo) msg.obj;
                        // A duplicate name or a full set rejects the add, but the queue still
                        // continues.
                        if (checkIsNameExist(addInfo.getName()) || checkIsEnough()) {
                            checkTaskQueue();
                            break;
                        }
                        // While a show or hide run is pending or the widget is hidden, nothing is
                        // animated, so the entry is placed at once.
                        if (isExecuteImmediately || isHideState) {
                            addImmediately(addInfo);
                        } else
                            addWithAnim(addInfo);
                        break;
                    case MESSAGE_SHOW:
                        // The same code serves as the queued request and as each self-posted step
                        // of the staggered run. The flag is set again on every step.
                        isHideState = false;
                        showRecommendExecute();
                        break;
                    case MESSAGE_HIDE:
                        isHideState = true;
                        hideRecommendExecute();
                        break;
                    case MESSAGE_DELETE_ALL_IMMEDIATELY:
                        // Deleting index 0 size times empties both lists, because each
                        // deleteImmediately shifts the rest down. It does not continue the queue
                        // on success, so one checkTaskQueue follows the loop.
                        int size = mData.size();
                        if (size == 0)
                            checkTaskQueue();
                        else {
                            for (int i = 0; i < size; i++) {
                                deleteImmediately(0);
                            }
                            checkTaskQueue();
                        }
                        break;
                    case MESSAGE_CHECK_TASK:
                        // A null queue means onRemove has run, so the drain stops here.
                        if (mTaskQueue == null) {
                            break;
                        }
                        if (!mTaskQueue.isEmpty()) {
                            // The head is posted to the back of the looper's queue, not handled
                            // inline. It is also remembered in mCurrentMessage.
                            mHandler.sendMessage(mTaskQueue.getFirst());
                            mCurrentMessage = mTaskQueue.getFirst();
                            mTaskQueue.removeFirst();
                        } else {
                            // An empty queue ends the drain, so the next enqueue's execute()
                            // starts a new one.
                            isAnimExecute = false;
                        }
                        break;
                }
            }
        };
        init();
    }

    /**
     * Builds the same task handler as the context-only constructor. No initial data is given, so
     * init places no circles.
     */
    public WidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_DELETE_INFO:
                        RecommendInfo info = (RecommendInfo) msg.obj;
                        int index = mData.indexOf(info);
                        deleteRecommend(index);
                        break;
                    case MESSAGE_DELETE_NAME:
                        String name = (String) msg.obj;
                        RecommendInfo namedInfo = getRecommend(name);
                        int deletePosition = mData.indexOf(namedInfo);
                        deleteRecommend(deletePosition);
                        break;
                    case MESSAGE_DELETE_POSITION:
                        int position = (int) msg.obj;
                        deleteRecommend(position);
                        break;
                    case MESSAGE_ADD:
                        RecommendInfo addInfo = (RecommendInfo) msg.obj;
                        if (checkIsNameExist(addInfo.getName()) || checkIsEnough()) {
                            checkTaskQueue();
                            break;
                        }
                        if (isExecuteImmediately || isHideState) {
                            addImmediately(addInfo);
                        } else
                            addWithAnim(addInfo);
                        break;
                    case MESSAGE_SHOW:
                        isHideState = false;
                        showRecommendExecute();
                        break;
                    case MESSAGE_HIDE:
                        isHideState = true;
                        hideRecommendExecute();
                        break;
                    case MESSAGE_DELETE_ALL_IMMEDIATELY:
                        int size = mData.size();
                        if (size == 0)
                            checkTaskQueue();
                        else {
                            for (int i = 0; i < size; i++) {
                                deleteImmediately(0);
                            }
                            checkTaskQueue();
                        }
                        break;
                    case MESSAGE_CHECK_TASK:
                        if (mTaskQueue == null) {
                            break;
                        }
                        if (!mTaskQueue.isEmpty()) {
                            mHandler.sendMessage(mTaskQueue.getFirst());
                            mCurrentMessage = mTaskQueue.getFirst();
                            mTaskQueue.removeFirst();
                        } else {
                            isAnimExecute = false;
                        }
                        break;

                }

            }
        };
        init();
    }

    /**
     * Same task handler. type and mData must be set before init, because init reads both to choose
     * slots and to place the initial circles.
     */
    public WidgetView(@NonNull Context context, int type, List<RecommendInfo> recommends) {
        super(context);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_DELETE_INFO:
                        RecommendInfo info = (RecommendInfo) msg.obj;
                        int index = mData.indexOf(info);
                        deleteRecommend(index);
                        break;
                    case MESSAGE_DELETE_NAME:
                        String name = (String) msg.obj;
                        RecommendInfo namedInfo = getRecommend(name);
                        int deletePosition = mData.indexOf(namedInfo);
                        deleteRecommend(deletePosition);
                        break;
                    case MESSAGE_DELETE_POSITION:
                        int position = (int) msg.obj;
                        deleteRecommend(position);
                        break;
                    case MESSAGE_ADD:
                        RecommendInfo addInfo = (RecommendInfo) msg.obj;
                        if (checkIsNameExist(addInfo.getName()) || checkIsEnough()) {
                            checkTaskQueue();
                            break;
                        }
                        if (isExecuteImmediately || isHideState) {
                            addImmediately(addInfo);
                        } else
                            addWithAnim(addInfo);
                        break;
                    case MESSAGE_SHOW:
                        isHideState = false;
                        showRecommendExecute();
                        break;
                    case MESSAGE_HIDE:
                        isHideState = true;
                        hideRecommendExecute();
                        break;
                    case MESSAGE_DELETE_ALL_IMMEDIATELY:
                        int size = mData.size();
                        if (size == 0)
                            checkTaskQueue();
                        else {
                            for (int i = 0; i < size; i++) {
                                deleteImmediately(0);
                            }
                            checkTaskQueue();
                        }
                        break;
                    case MESSAGE_CHECK_TASK:
                        if (mTaskQueue == null) {
                            break;
                        }
                        if (!mTaskQueue.isEmpty()) {
                            mHandler.sendMessage(mTaskQueue.getFirst());
                            mCurrentMessage = mTaskQueue.getFirst();
                            mTaskQueue.removeFirst();
                        } else {
                            isAnimExecute = false;
                        }
                        break;

                }

            }
        };
        this.type = type;
        mData = recommends;
        init();
    }

    /**
     * Order matters: initSlot fills allSlots, createViewHolders fills the pool, and only then does
     * getSlots pick the row for type. The initial circles appear without animation, each at its
     * slot's start point.
     */
    private void init() {
        initSlot();
        createViewHolders();
        slots = getSlots();

        int i = 0;
        if (mData != null && mData.size() > 0) {

            // Keeps the first four entries as a subList view of the given list, so entry i always
            // has a slot and a free holder.
            if (mData.size() > MAX_CIRCLE_COUNT)
                mData = mData.subList(0, MAX_CIRCLE_COUNT);

            for (RecommendInfo recommendInfo : mData) {

                Slot s = slots[i];
                CircleViewHolder circleViewHolder = findUnusedCircleView();
                circleViewHolder.used = true;
                circleViewHolder.setData(recommendInfo, s);
                circleViewHolders.add(circleViewHolder);
                addView(circleViewHolder.view, getCircleViewLayoutParams());
                i++;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RecommendInfo> getData() {
        return mData;
    }

    /**
     * Builds exactly four holders once. Their views are reused across later adds and deletes.
     */
    private void createViewHolders() {

        for (int i = 0; i < MAX_CIRCLE_COUNT; i++) {
            CircleViewHolder h = new CircleViewHolder(new CircleView(getContext()));
            viewHolders[i] = h;
        }

    }

    /**
     * Returns the first holder whose used flag is false, or null when all four are taken. Adds
     * check capacity first, so a free holder exists whenever fewer than four entries are shown.
     */
    private CircleViewHolder findUnusedCircleView() {

        CircleViewHolder holder = null;
        for (int i = 0; i < MAX_CIRCLE_COUNT; i++) {
            if (!viewHolders[i].used) {
                holder = viewHolders[i];
                break;
            }
        }
        return holder;
    }

    private void startShowAnimation(final CircleView view, final Slot s) {
        startShowRecommendAnimation(view, s);
    }

    /**
     * Reverse of the show animation: from the slot to its start point, shrinking to zero. The view
     * stays attached, and there is no end listener, so the hide run is driven only by the 66 ms
     * step timer.
     */
    private void startHideAnimation(final CircleView view, final Slot s) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "TranslationX", s.x, s.startX);
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "TranslationY", s.y, s.startY);
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "ScaleX", s.scale, 0);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "ScaleY", s.scale, 0);
        sx.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        sy.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        set.playTogether(tx, ty, sx, sy);
        set.setDuration(ANIMATION_DURATION);
        set.start();

    }

    /**
     * Flies from the slot's start point to the slot while growing from zero to the slot's scale.
     * There is no end listener; show steps advance on a timer.
     */
    private void startShowRecommendAnimation(final CircleView view, final Slot s) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "TranslationX", s.startX, s.x);
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "TranslationY", s.startY, s.y);
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "ScaleX", 0, s.scale);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "ScaleY", 0, s.scale);
        sx.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        sy.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        set.playTogether(tx, ty, sx, sy);
        set.setDuration(ANIMATION_DURATION);
        set.start();
    }

    /**
     * Same motion as the show animation, but its end continues the queue. An animated add
     * therefore holds the queue for ANIMATION_DURATION (700 ms).
     */
    private void addRecommendAnimation(final CircleView view, final Slot s) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "TranslationX", s.startX, s.x);
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "TranslationY", s.startY, s.y);
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "ScaleX", 0, s.scale);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "ScaleY", 0, s.scale);
        sx.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        sy.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        set.playTogether(tx, ty, sx, sy);
        set.setDuration(ANIMATION_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkTaskQueue();
            }
        });
        set.start();
    }

    /**
     * Moves a circle between two slots and rescales it to the target slot. There is no listener:
     * the add or delete animation started with it decides when the queue continues.
     */
    private void startMoveAnimation(CircleView view, Slot current, Slot next, int delay) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "TranslationX", current.x, next.x);
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "TranslationY", current.y, next.y);
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "ScaleX", current.scale, next.scale);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "ScaleY", current.scale, next.scale);
        set.playTogether(tx, ty, sx, sy);
        set.setDuration(ANIMATION_MOVE);
        set.setStartDelay(delay);
        set.start();
    }

    /**
     * When it ends, the view is cleared and detached and the queue continues, so a delete holds
     * the queue for 700 ms.
     */
    private void startDeleteAnimation(final CircleView view, final Slot s) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "TranslationX", s.x, s.startX);
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "TranslationY", s.y, s.startY);
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "ScaleX", s.scale, 0);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "ScaleY", s.scale, 0);
        tx.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        ty.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        sx.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        sy.setInterpolator(new CubicBezierInterpolator(0.8, 0, 0.2, 1));
        set.playTogether(tx, ty, sx, sy);
        set.setDuration(ANIMATION_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeAllViews();
                removeView(view);
                checkTaskQueue();
            }
        });
        set.start();
    }

    private CircleView createCircleView(RecommendInfo info, Slot s) {

        CircleView circleView = new CircleView(getContext());
        circleView.setX(s.startX);
        circleView.setY(s.startY);
        return circleView;
    }

    /**
     * Guard that keeps a single drain loop; a second call while one runs leaves the new message
     * waiting in the queue.
     */
    private void execute() {
        if (isAnimExecute) {
            return;
        }
        isAnimExecute = true;
        checkTaskQueue();

    }

    /**
     * Posting instead of calling directly lets the next task start on a later looper pass, after
     * the current handler or animation callback returns.
     */
    private void checkTaskQueue() {
        Message msg = new Message();
        msg.what = MESSAGE_CHECK_TASK;
        mHandler.sendMessage(msg);
    }

    /**
     * Requests past MAX_TASK_COUNT are dropped; execute() runs only for accepted ones.
     */
    private void addMessageToTaskQueue(Message msg) {
        if (mTaskQueue.size() < MAX_TASK_COUNT) {
            mTaskQueue.addLast(msg);
            execute();
        }
    }

    /**
     * The first step records the holder count and starts at the last holder. Each step animates
     * one holder out and posts the next step after ANIMATION_DELAY, directly to the handler rather
     * than the task queue. With 3 holders, the steps at 0, 66 and 132 ms hide indexes 2, 1 and 0.
     * The step at 198 ms finds -1, resets the flags and continues the queue while the 700 ms
     * animations are still running.
     */
    private void hideRecommendExecute() {
        if (isFirstHideOrShow) {
            mSize = circleViewHolders.size();
            // Nothing to hide; the run ends at once and the flags return to their between-runs
            // values.
            if (mSize <= 0) {
                isExecuteImmediately = false;
                isFirstHideOrShow = true;
                checkTaskQueue();
                return;
            }
            mPosition = mSize - 1;
            isFirstHideOrShow = false;
        }
        if (mPosition >= 0 && mPosition < MAX_CIRCLE_COUNT) {
            startHideAnimation(circleViewHolders.get(mPosition).view, slots[mPosition]);
            mPosition--;
            Message msgHide = Message.obtain();
            msgHide.what = MESSAGE_HIDE;
            mHandler.sendMessageDelayed(msgHide, ANIMATION_DELAY);
            Log.i(TAG, "message hide sendMessageDelayed execute" + isAnimExecute);
        } else {
            isExecuteImmediately = false;
            isFirstHideOrShow = true;
            checkTaskQueue();
            Log.i(TAG, "after checkTaskQueue()" + isAnimExecute);
        }
        Log.i(TAG, "message hide is anim execute" + isAnimExecute);
    }

    /**
     * Mirror of the hide run, going from index 0 upward. With 2 holders, the steps at 0 and 66 ms
     * show indexes 0 and 1, and the step at 132 ms ends the run.
     */
    private void showRecommendExecute() {
        if (isFirstHideOrShow) {
            mSize = circleViewHolders.size();
            if (mSize <= 0) {
                isExecuteImmediately = false;
                isFirstHideOrShow = true;
                checkTaskQueue();
                return;
            }
            mPosition = 0;
            isFirstHideOrShow = false;
        }
        if (mPosition < mSize && mPosition >= 0) {
            startShowAnimation(circleViewHolders.get(mPosition).view, slots[mPosition]);
            mPosition++;
            Message msgShow = Message.obtain();
            msgShow.what = MESSAGE_SHOW;
            mHandler.sendMessageDelayed(msgShow, ANIMATION_DELAY);
        } else {
            isExecuteImmediately = false;
            isFirstHideOrShow = true;
            checkTaskQueue();
        }
    }

    /**
     * Exact, case-sensitive match on getName through equals.
     */
    private boolean checkIsNameExist(String name) {

        boolean found = false;
        for (RecommendInfo data : mData) {
            if (data.getName().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True once four entries exist; logs a warning each time.
     */
    private boolean checkIsEnough() {
        boolean enough = false;
        if (mData != null && mData.size() >= MAX_CIRCLE_COUNT) {
            Log.w(TAG, "不能超过４个推荐");
            enough = true;
        }
        return enough;
    }

    /**
     * Checks the range against the current holders. The immediate path continues the queue itself,
     * while the animated path leaves that to the delete animation's end listener.
     */
    private void deleteRecommend(int position) {
        if (position < 0 || position >= circleViewHolders.size()) {
            checkTaskQueue();
        } else {
            if (isExecuteImmediately || isHideState) {
                deleteImmediately(position);
                checkTaskQueue();
            } else
                deleteWithAnim(position);
        }
    }

    /**
     * Only enqueues; mData and the views change later, when the handler processes the task.
     */
    public void addRecommend(RecommendInfo info) {
        Message message = new Message();
        message.what = MESSAGE_ADD;
        message.obj = info;
        addMessageToTaskQueue(message);
        Log.i(TAG, "isAnimExecute: " + isAnimExecute);
    }

    public void removeRecommend(RecommendInfo info) {
        Message msg = new Message();
        msg.what = MESSAGE_DELETE_INFO;
        msg.obj = info;
        addMessageToTaskQueue(msg);
    }

    public void removeRecommend(String name) {
        Message msg = new Message();
        msg.what = MESSAGE_DELETE_NAME;
        msg.obj = name;
        addMessageToTaskQueue(msg);
    }

    /**
     * Checked here against the holders present at enqueue time, and again when the task runs.
     */
    public void removeRecommend(int pos) {
        if (pos < 0 || pos >= circleViewHolders.size()) {
            Log.e(TAG, "removeRecommend: invalid position pos:" + pos);
        } else {
            Message msg = new Message();
            msg.what = MESSAGE_DELETE_POSITION;
            msg.obj = pos;
            addMessageToTaskQueue(msg);
        }
    }

    public void removeAllRecommend() {

        // Queues four deletes of index 0, whatever the current count. With 2 circles all four pass
        // the enqueue check, because no task has run yet. When they run, the third and fourth find
        // an empty list and only move the queue on.
        for (int i = 0; i < MAX_CIRCLE_COUNT; i++) {
            removeRecommend(0);
        }
    }

    public void removeAllRecommendImmediately() {
        // Keeps at most one pending delete-all in the queue.
        if (!checkIsCommandExist(MESSAGE_DELETE_ALL_IMMEDIATELY)) {
            Message msg = new Message();
            msg.what = MESSAGE_DELETE_ALL_IMMEDIATELY;
            addMessageToTaskQueue(msg);
        }
    }

    public void showRecommends() {
        // Only when hidden once the queued shows and hides have run. isExecuteImmediately is set
        // now, so adds and deletes queued ahead of this show also run without animation.
        if (isHiddenAfterQueue()) {
            isExecuteImmediately = true;
            Message msg = new Message();
            msg.what = MESSAGE_SHOW;
            addMessageToTaskQueue(msg);
        }
    }

    public void hideRecommends() {
        // Only when visible once the queued shows and hides have run. Setting isExecuteImmediately
        // now also makes earlier queued tasks skip their animation.
        if (!isHiddenAfterQueue()) {
            isExecuteImmediately = true;
            Message msg = new Message();
            msg.what = MESSAGE_HIDE;
            addMessageToTaskQueue(msg);
        }
    }

    /**
     * The last show or hide still waiting in mTaskQueue decides; with none, the current state.
     */
    private boolean isHiddenAfterQueue() {
        boolean hidden = isHideState;
        for (Message msg : mTaskQueue) {
            if (msg.what == MESSAGE_SHOW || msg.what == MESSAGE_HIDE) {
                hidden = msg.what == MESSAGE_HIDE;
            }
        }
        return hidden;
    }

    /**
     * Scans only pending tasks. A task already dispatched and the self-posted show or hide steps
     * are not in mTaskQueue.
     */
    private boolean checkIsCommandExist(int what) {
        boolean found = false;
        for (Message msg : mTaskQueue) {
            if (msg.what == what) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Removes entry pos and shifts each later circle one slot toward slot 0, after half of
     * ANIMATION_MOVE (200 ms). With 3 circles and pos 0, circle 1 moves from slot 1 to slot 0 and
     * circle 2 from slot 2 to slot 1.
     */
    private void deleteWithAnim(int pos) {
        if (pos < 0 || pos >= circleViewHolders.size()) {
            Log.e(TAG, "removeRecommend: invalid position  pos:" + pos);
            checkTaskQueue();
            return;
        }

        CircleViewHolder delHolder = circleViewHolders.get(pos);
        Slot s = slots[pos];
        startDeleteAnimation(delHolder.view, s);
        // The holder is freed and the data entry removed at once. The view itself stays attached
        // until the delete animation ends.
        delHolder.used = false;
        mData.remove(pos);

        for (int i = pos + 1; i < circleViewHolders.size(); i++) {
            CircleViewHolder nextViewHolder = circleViewHolders.get(i);
            Slot currentSlot = slots[i];
            Slot nextSlot = slots[i - 1];
            repaintCircleView(nextViewHolder.view, nextSlot);
            startMoveAnimation(nextViewHolder.view, currentSlot, nextSlot, ANIMATION_MOVE / 2);
        }
        // Removed by object after the loop, so the loop's indexes still match the old slot
        // positions.
        circleViewHolders.remove(delHolder);
    }

    /**
     * The new entry enters at slot 0 and every existing circle moves one slot outward. The
     * capacity check leaves at most three existing circles, so slots[i + 1] stays within the four
     * slots. With 2 circles, circle 0 goes from slot 0 to 1, circle 1 from 1 to 2, and the new one
     * takes slot 0.
     */
    private void addWithAnim(RecommendInfo info) {
        if ((mData != null && mData.size() >= MAX_CIRCLE_COUNT)) {
            checkTaskQueue();
            return;
        }

        CircleViewHolder holder = findUnusedCircleView();
        holder.used = true;
        holder.setData(info, slots[0]);
        addView(holder.view, getCircleViewLayoutParams());
        addRecommendAnimation(holder.view, slots[0]);

        int i = 0;
        for (CircleViewHolder h : circleViewHolders) {
            CircleView view = h.view;
            Slot currentSlot = slots[i];
            Slot nextSlot = slots[i + 1];
            repaintCircleView(view, nextSlot);
            startMoveAnimation(view, currentSlot, nextSlot, 0);
            i++;
        }

        // The lists change only after the move loop, which walks the old holders with their old
        // indexes.
        mData.add(0, info);

        circleViewHolders.add(0, holder);

        bringChildToFront(mMainView);
    }

    /**
     * Same bookkeeping as the animated add, with no animation; the new view is left at slot 0's
     * start point. The queue continues right away.
     */
    private void addImmediately(RecommendInfo info) {
        if ((mData != null && mData.size() >= MAX_CIRCLE_COUNT)) {
            checkTaskQueue();
            return;
        }
        CircleViewHolder holder = findUnusedCircleView();
        holder.used = true;
        holder.setData(info, slots[0]);
        addView(holder.view, getCircleViewLayoutParams());
        mData.add(0, info);
        circleViewHolders.add(0, holder);
        bringChildToFront(mMainView);
        checkTaskQueue();
    }

    /**
     * Does not continue the queue on success; every caller does that itself.
     */
    private void deleteImmediately(int pos) {
        if (pos < 0 || pos >= circleViewHolders.size()) {
            Log.e(TAG, "removeRecommend: invalid position  pos:" + pos);
            checkTaskQueue();
            return;
        }

        CircleViewHolder delHolder = circleViewHolders.get(pos);
        delHolder.used = false;
        delHolder.view.removeAllViews();
        removeView(delHolder.view);
        mData.remove(pos);
        circleViewHolders.remove(delHolder);
    }

    private void repaintCircleView(CircleView view, Slot s) {

    }

    /**
     * First entry whose name equals the argument, or null when none does.
     */
    public RecommendInfo getRecommend(String name) {
        RecommendInfo info = null;
        for (RecommendInfo recommend : mData) {
            if (recommend.getName().equals(name)) {
                info = recommend;
                break;
            }
        }
        return info;
    }

    /**
     * Every circle is laid out square at slot 0's size, and smaller slots get their size only
     * through scale.
     */
    public FrameLayout.LayoutParams getCircleViewLayoutParams() {
        Slot[] slots = getSlots();
        return new FrameLayout.LayoutParams(slots[0].size, slots[0].size);
    }

    /**
     * TYPE_B selects row 1, TYPE_C row 2, and anything else row 0.
     */
    private Slot[] getSlots() {
        int index = 0;
        if (type == TYPE_B) {
            index = 1;
        }
        if (type == TYPE_C) {
            index = 2;
        }
        return allSlots[index];
    }

    public interface CircleViewClickListener {
        void onClick(View v, RecommendInfo info);
    }

    private CircleViewClickListener mListener;

    /**
     * Sets the listener on all four pool holders, so circles shown later report clicks too. It
     * needs the pool from init.
     */
    public void setCircleViewClickListener(CircleViewClickListener listener) {
        mListener = listener;
        for (int i = 0; i < MAX_CIRCLE_COUNT; i++) {
            viewHolders[i].addListener(mListener);
        }
    }

    /**
     * One position in a layout: target coordinates, size, text size, the start point used when
     * entering and leaving, and a scale relative to slot 0.
     */
    public class Slot {
        public Slot(int x, int y, int size, int textSize) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.textSize = textSize;
            // Default start point 200 px right of and 100 px above the slot. initSlot replaces it
            // for every slot.
            this.startX = x + 200;
            this.startY = y - 100;
            this.startSize = size;
        }

        public void setStartProp(int x, int y) {
            this.startX = x;
            this.startY = y;
            // startSize is always reset to size; only the start point changes.
            this.startSize = size;
        }

        int x;
        int y;
        int size;
        int textSize;
        int startX;
        int startY;
        int startSize;
        /**
         * Filled in by initSlot as this slot's size divided by slot 0's size.
         */
        float scale;
    }

    public class CircleViewHolder {
        boolean used = false;
        CircleView view;
        RecommendInfo info;
        CircleViewClickListener mListener;

        CircleViewHolder(CircleView view) {
            this.view = view;
            addTouchAnim();
        }

        /**
         * Gives press feedback: alpha 0.8 on down, and back to 1 on up, on cancel or when a move
         * leaves the area that checkValid accepts. Returning false keeps normal click handling.
         */
        private void addTouchAnim() {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.setAlpha(0.8f);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            view.setAlpha(1.0f);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!view.checkValid(event.getX(), event.getY())) {
                                view.setAlpha(1.0f);
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * Replaces the content only when the entry has a custom view, then puts the view at the
         * slot's start point for the enter animation.
         */
        void setData(RecommendInfo info, Slot s) {
            this.info = info;
            if (info.getCustomView() != null)
                view.setCustomView(info.getCustomView());
            view.setX(s.startX);
            view.setY(s.startY);
        }

        void addListener(final CircleViewClickListener listener) {
            mListener = listener;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's info at click time, so a reused holder reports the entry
                    // it currently shows.
                    listener.onClick(view, info);
                }
            });
        }
    }

    /**
     * Durations in ms: 700 to enter or leave, 400 to move between slots, and 66 between the steps
     * of a show or hide run.
     */
    private static final int ANIMATION_DURATION = 700;
    private static final int ANIMATION_MOVE = 400;
    private static final int ANIMATION_DELAY = 66;
    /**
     * Row of allSlots for the current type, chosen in init.
     */
    private Slot slots[] = new Slot[MAX_CIRCLE_COUNT];
    /**
     * Indexed as [layout][position]; row 0 is for TYPE_A, 1 for TYPE_B and 2 for TYPE_C.
     */
    private Slot allSlots[][] = new Slot[3][MAX_CIRCLE_COUNT];
    /**
     * Holders now shown, in slot order, parallel to mData.
     */
    private List<CircleViewHolder> circleViewHolders = new ArrayList<>();
    /**
     * Fixed pool of four holders, reused through their used flag.
     */
    private CircleViewHolder viewHolders[] = new CircleViewHolder[MAX_CIRCLE_COUNT];

    /**
     * Reads every slot from pixel dimensions. It then derives each scale, shifts the coordinates
     * for scaling, and finally sets the start points.
     */
    private void initSlot() {
        allSlots[0][0] = new Slot(getDimenValue(R.dimen.SlOT_A1_X),
                getDimenValue(R.dimen.SlOT_A1_Y),
                getDimenValue(R.dimen.SlOT_A1_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_A1));
        allSlots[0][1] = new Slot(getDimenValue(R.dimen.SlOT_A2_X),
                getDimenValue(R.dimen.SlOT_A2_Y),
                getDimenValue(R.dimen.SlOT_A2_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_A2));
        allSlots[0][2] = new Slot(getDimenValue(R.dimen.SlOT_A3_X),
                getDimenValue(R.dimen.SlOT_A3_Y),
                getDimenValue(R.dimen.SlOT_A3_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_A3));
        allSlots[0][3] = new Slot(getDimenValue(R.dimen.SlOT_A4_X),
                getDimenValue(R.dimen.SlOT_A4_Y),
                getDimenValue(R.dimen.SlOT_A4_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_A4));
        allSlots[1][0] = new Slot(getDimenValue(R.dimen.SlOT_B1_X),
                getDimenValue(R.dimen.SlOT_B1_Y),
                getDimenValue(R.dimen.SlOT_B1_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_B1));
        allSlots[1][1] = new Slot(getDimenValue(R.dimen.SlOT_B2_X),
                getDimenValue(R.dimen.SlOT_B2_Y),
                getDimenValue(R.dimen.SlOT_B2_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_B2));
        allSlots[1][2] = new Slot(getDimenValue(R.dimen.SlOT_B3_X),
                getDimenValue(R.dimen.SlOT_B3_Y),
                getDimenValue(R.dimen.SlOT_B3_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_B3));
        allSlots[1][3] = new Slot(getDimenValue(R.dimen.SlOT_B4_X),
                getDimenValue(R.dimen.SlOT_B4_Y),
                getDimenValue(R.dimen.SlOT_B4_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_B4));
        allSlots[2][0] = new Slot(getDimenValue(R.dimen.SlOT_C1_X),
                getDimenValue(R.dimen.SlOT_C1_Y),
                getDimenValue(R.dimen.SlOT_C1_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_C1));
        allSlots[2][1] = new Slot(getDimenValue(R.dimen.SlOT_C2_X),
                getDimenValue(R.dimen.SlOT_C2_Y),
                getDimenValue(R.dimen.SlOT_C2_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_C2));
        allSlots[2][2] = new Slot(getDimenValue(R.dimen.SlOT_C3_X),
                getDimenValue(R.dimen.SlOT_C3_Y),
                getDimenValue(R.dimen.SlOT_C3_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_C3));
        allSlots[2][3] = new Slot(getDimenValue(R.dimen.SlOT_C4_X),
                getDimenValue(R.dimen.SlOT_C4_Y),
                getDimenValue(R.dimen.SlOT_C4_SIZE),
                getDimenValue(R.dimen.TEXT_SIZE_C4));

        allSlots[0][0].scale = 1.0f;
        // Scale is the size ratio to slot 0. With slot 0 at 100 px and slot 1 at 80 px, slot 1's
        // scale is 0.8.
        allSlots[0][1].scale = allSlots[0][1].size * 1.0f / allSlots[0][0].size;
        allSlots[0][2].scale = allSlots[0][2].size * 1.0f / allSlots[0][0].size;
        allSlots[0][3].scale = allSlots[0][3].size * 1.0f / allSlots[0][0].size;

        allSlots[1][0].scale = 1.0f;
        allSlots[1][1].scale = allSlots[1][1].size * 1.0f / allSlots[1][0].size;
        allSlots[1][2].scale = allSlots[1][2].size * 1.0f / allSlots[1][0].size;
        allSlots[1][3].scale = allSlots[1][3].size * 1.0f / allSlots[1][0].size;

        allSlots[2][0].scale = 1.0f;
        allSlots[2][1].scale = allSlots[2][1].size * 1.0f / allSlots[2][0].size;
        allSlots[2][2].scale = allSlots[2][2].size * 1.0f / allSlots[2][0].size;
        allSlots[2][3].scale = allSlots[2][3].size * 1.0f / allSlots[2][0].size;

        //offset TRANSLATION X Y when scale
        allSlots[0][1].x -= (allSlots[0][0].size - allSlots[0][1].size) / 2;
        // The view is laid out at slot 0's size and scales about its centre, so its visible corner
        // moves inward by half the size difference. Subtracting that keeps the visible circle at
        // the dimension coordinates; with sizes 100 and 80, x and y drop by 10.
        allSlots[0][1].y -= (allSlots[0][0].size - allSlots[0][1].size) / 2;
        allSlots[0][2].x -= (allSlots[0][0].size - allSlots[0][2].size) / 2;
        allSlots[0][2].y -= (allSlots[0][0].size - allSlots[0][2].size) / 2;
        allSlots[0][3].x -= (allSlots[0][0].size - allSlots[0][3].size) / 2;
        allSlots[0][3].y -= (allSlots[0][0].size - allSlots[0][3].size) / 2;

        allSlots[1][1].x -= (allSlots[1][0].size - allSlots[1][1].size) / 2;
        allSlots[1][1].y -= (allSlots[1][0].size - allSlots[1][1].size) / 2;
        allSlots[1][2].x -= (allSlots[1][0].size - allSlots[1][2].size) / 2;
        allSlots[1][2].y -= (allSlots[1][0].size - allSlots[1][2].size) / 2;
        allSlots[1][3].x -= (allSlots[1][0].size - allSlots[1][3].size) / 2;
        allSlots[1][3].y -= (allSlots[1][0].size - allSlots[1][3].size) / 2;

        allSlots[2][1].x -= (allSlots[2][0].size - allSlots[2][1].size) / 2;
        allSlots[2][1].y -= (allSlots[2][0].size - allSlots[2][1].size) / 2;
        allSlots[2][2].x -= (allSlots[2][0].size - allSlots[2][2].size) / 2;
        allSlots[2][2].y -= (allSlots[2][0].size - allSlots[2][2].size) / 2;
        allSlots[2][3].x -= (allSlots[2][0].size - allSlots[2][3].size) / 2;
        allSlots[2][3].y -= (allSlots[2][0].size - allSlots[2][3].size) / 2;

        // Set after the offsets, so the start points are used exactly as read and are not shifted.
        allSlots[0][0].setStartProp(getDimenValue(R.dimen.SlOT_A1_StartX),
                getDimenValue(R.dimen.SlOT_A1_StartY));
        allSlots[0][1].setStartProp(getDimenValue(R.dimen.SlOT_A2_StartX),
                getDimenValue(R.dimen.SlOT_A2_StartY));
        allSlots[0][2].setStartProp(getDimenValue(R.dimen.SlOT_A3_StartX),
                getDimenValue(R.dimen.SlOT_A3_StartY));
        allSlots[0][3].setStartProp(getDimenValue(R.dimen.SlOT_A4_StartX),
                getDimenValue(R.dimen.SlOT_A4_StartY));


        allSlots[1][0].setStartProp(getDimenValue(R.dimen.SlOT_B1_StartX),
                getDimenValue(R.dimen.SlOT_B1_StartY));
        allSlots[1][1].setStartProp(getDimenValue(R.dimen.SlOT_B2_StartX),
                getDimenValue(R.dimen.SlOT_B2_StartY));
        allSlots[1][2].setStartProp(getDimenValue(R.dimen.SlOT_B3_StartX),
                getDimenValue(R.dimen.SlOT_B3_StartY));
        allSlots[1][3].setStartProp(getDimenValue(R.dimen.SlOT_B4_StartX),
                getDimenValue(R.dimen.SlOT_B4_StartY));

        allSlots[2][0].setStartProp(getDimenValue(R.dimen.SlOT_C1_StartX),
                getDimenValue(R.dimen.SlOT_C1_StartY));
        allSlots[2][1].setStartProp(getDimenValue(R.dimen.SlOT_C2_StartX),
                getDimenValue(R.dimen.SlOT_C2_StartY));
        allSlots[2][2].setStartProp(getDimenValue(R.dimen.SlOT_C3_StartX),
                getDimenValue(R.dimen.SlOT_C3_StartY));
        allSlots[2][3].setStartProp(getDimenValue(R.dimen.SlOT_C4_StartX),
                getDimenValue(R.dimen.SlOT_C4_StartY));

    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels.
     */
    private int getDimenValue(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Adds the main view as a square of the type's main size at the top-right corner, above any
     * circles already added.
     */
    public void addMainView(View view) {
        mMainView = view;
        int size = getMainCircleViewSize();
        addView(view, getMainViewLayoutParams(size));
        bringChildToFront(mMainView);
    }

    private FrameLayout.LayoutParams getMainViewLayoutParams(int size) {
        FrameLayout.LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        return lp;
    }

    /**
     * Gives 0 for a type other than the three known ones.
     */
    private int getMainCircleViewSize() {
        int size = 0;
        if (type == TYPE_A) {
            size = getDimenValue(R.dimen.WIDGET_A_MAIN_SIZE);
        }
        if (type == TYPE_B) {
            size = getDimenValue(R.dimen.WIDGET_B_MAIN_SIZE);
        }
        if (type == TYPE_C) {
            size = getDimenValue(R.dimen.WIDGET_C_MAIN_SIZE);
        }

        return size;
    }

    /**
     * True between runs. The first show or hide step clears it to take mSize and the start
     * position, and the run's last step sets it back.
     */
    private boolean isFirstHideOrShow = true;
    /**
     * Set on each processed show or hide step. It makes later adds and deletes run without
     * animation while hidden.
     */
    private boolean isHideState = false;

    /**
     * Detaches all views and clears the shared state. Any MESSAGE_CHECK_TASK that still arrives
     * stops at the null queue.
     */
    public void onRemove() {
        removeAllViews();
        if (circleViewHolders != null) {
            for (CircleViewHolder circleViewHolder : circleViewHolders) {
                circleViewHolder.view.removeAllViews();
            }
        }
        mListener = null;
        mData = null;
        circleViewHolders = null;
        viewHolders = null;

        // Every pending task and show or hide step of this view's own handler is removed.
        mHandler.removeCallbacksAndMessages(null);

        mTaskQueue = null;

    }

    /**
     * Last message taken from the queue by MESSAGE_CHECK_TASK.
     */
    Message mCurrentMessage = null;
}
