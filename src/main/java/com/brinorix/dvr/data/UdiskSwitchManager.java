/*
 * Coordinates switching the Udisk mode on and off with readers of the device's files, using one
 * lock, one condition and a count of active readers. useInc registers a reader only when
 * DvrManager reports state 2 for index 0, and useDec releases a reader and signals once the count
 * reaches zero. setUdiskMode and exitUdiskMode wait for that signal while readers are active. They
 * then make the switch call while still holding the lock, so no new reader can register during it.
 */
package com.brinorix.dvr.data;

import android.util.Log;

import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.constant.Constant;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UdiskSwitchManager {
    private static final String TAG = "UdiskSwitchManager";

    /**
     * Created eagerly; the private constructor means instance() is the only way to get this
     * object.
     */
    private static UdiskSwitchManager sSingletonInstance = new UdiskSwitchManager();
    private Lock lock;
    private Condition condition;
    private int useCount;

    public static UdiskSwitchManager instance(){
        return sSingletonInstance;
    }

    private UdiskSwitchManager(){
        lock = new ReentrantLock();
        condition = lock.newCondition();
        useCount = 0;
    }

    public void setUdiskMode(){
        Log.d(TAG, "setUdiskMode");
        lock.lock();
        try {
            while (this.useCount != 0) {
                Log.d(TAG, "setUdiskMode useCount:"+this.useCount);
                try {
                    // await releases the lock while waiting, which lets useDec run. The count is
                    // checked again after each wakeup; the switch call follows once it is zero or
                    // the wait is interrupted.
                    this.condition.await();
                } catch (InterruptedException e) {
                    Log.d(TAG, Log.getStackTraceString(e));
                    break;
                }
            }
            Log.d(TAG, "setUdiskMode is ing");
            DvrManager.getInstance().setUdiskMode();
        }finally {
            lock.unlock();
        }
    }

    public void exitUdiskMode(){
        Log.d(TAG, "exitUdiskMode");
        lock.lock();
        try {
            while (this.useCount != 0) {
                Log.d(TAG, "exitUdiskMode useCount:"+this.useCount);
                try {
                    this.condition.await();
                } catch (InterruptedException e) {
                    Log.d(TAG, Log.getStackTraceString(e));
                    break;
                }
            }
            Log.d(TAG, "exitUdiskMode is ing");
            DvrManager.getInstance().exitUdiskMode();
        }finally {
            lock.unlock();
        }
    }

    public boolean useInc(){
        boolean result = false;

        lock.lock();
        try{
            int udiskMode = DvrManager.getInstance().getDvrState(0);
            // Any other state leaves the count unchanged and returns false, so callers must call
            // useDec only after a true result.
            if (udiskMode == Constant.U_DISK_MODE){
                ++this.useCount;
                Log.d(TAG, "useInc useCount:" + this.useCount);
                result = true;
            }else{
                Log.d(TAG, "udiskMode:"+udiskMode);
            }
        }finally {
            lock.unlock();
        }

        return result;
    }

    public void useDec(){
        lock.lock();
        try {
            --this.useCount;
            Log.d(TAG, "useDec useCount:" + this.useCount);
            if (this.useCount <= 0) {
                // signal wakes one waiting switch call, if there is one.
                this.condition.signal();
            }
        }finally {
            lock.unlock();
        }
    }
}
