/*
 * Gives callers in one process a single entry point to a DVR binder service registered under
 * "Service.Dvr". Almost every public method looks up the service proxy through getService,
 * forwards one call, and turns an unreachable service or a RemoteException into a fixed default
 * (-1, false, 0, null or nothing). Results of most commands come back later through
 * IDvrServiceListener callbacks, which a ListenerTransport receives on binder threads. The
 * transport packs each callback into a Message and posts it to a Handler, whose _handleMessage
 * unpacks it on that Handler's looper thread for a weakly held DvrServiceListener, or for the
 * single shared IMplayerListener. Thumbnail loading is handed off separately to an
 * ImageLoaderThread, which exists only after initImageLoader has run.
 */
package com.brinorix.dvrmanager;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.brinorix.dvrmanager.bean.DVRPhoto;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.lru.ImageLoaderThread;
import com.brinorix.dvrmanager.mplayer.IMplayerListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * The per-instance state is the connect token, the image loader, the player listener and the
 * listener map. The service proxy is static, so every caller shares it.
 */
public class DvrManager {

    private static final String TAG = DvrManager.class.getSimpleName();
    /**
     * This one Binder object is sent on every connect call from this manager. The service
     * therefore sees the same token for the whole life of the process.
     */
    private IBinder mToken = new Binder();
    /**
     * getService passes this name to ServiceManager.getService to find the DVR service.
     */
    private static final String DVR_SERVICE_NAME = "Service.Dvr";
    /**
     * This is a cached proxy that getService fills and reuses while its binder still answers. It
     * is public and static, so code outside this class can read or replace it.
     */
    public static IDvrServerBinder sService = null;
    /**
     * This flag controls only the debug logs in the four source* methods. Other calls log without
     * checking it.
     */
    private static final boolean DEBUG = true;
    /**
     * The loader is null until initImageLoader runs. Until then, every image and cache method
     * below returns silently without doing anything.
     */
    private ImageLoaderThread mImageLoader;
    /**
     * There is one slot for all player callbacks. Every ListenerTransport reads it when it
     * dispatches player events, and requestMplayerListener overwrites it.
     */
    private IMplayerListener mplayerListener = null;

    /**
     * The map must be created here because its field has no initializer. wrapListener synchronizes
     * on it, so a null map would throw on the first registration.
     */
    private DvrManager(){
        mListeners = new HashMap<DvrServiceListener, ListenerTransport>();
    }

    /**
     * The holder class is initialized on the first call to getInstance. JVM class initialization
     * then guarantees that exactly one DvrManager is created, even if several threads call at
     * once.
     */
    private static class SingletonFactory{
        private static DvrManager instance = new DvrManager();
    }
    public static DvrManager getInstance(){
        return SingletonFactory.instance;
    }

    /**
     * Returns the shared singleton instead of this object, so any path that reaches it hands back
     * the one instance.
     */
    public Object readResolve(){
        return getInstance();
    }

    /*图片加载器*/
    public void initImageLoader(Context context, View v, int width, int height,int dvrMode) {
        // Each call builds a new loader and replaces the previous one, so the last view and
        // dvrMode passed in win. The width and height are handed to the loader as the size of one
        // item.
        mImageLoader = ImageLoaderThread.build(context, v, dvrMode);
        mImageLoader.setItemLength(width, height);
    }

    /**
     * Does nothing if initImageLoader has not run yet. Otherwise the loader binds the bitmap for
     * url to image itself.
     */
    public void loadBitmaps(ImageView image, String url) {
        if (mImageLoader != null) {
            mImageLoader.bindBitmap(url, image);
        }
    }

    /**
     * Forwards to the loader only after initialization; before that it is a no-op.
     */
    public void flushCache() {
        if (mImageLoader != null) {
            mImageLoader.flushCache();
        }
    }

    /**
     * Same guard as flushCache: nothing happens until initImageLoader has created the loader.
     */
    public void deleteCache() {
        if (mImageLoader != null) {
            mImageLoader.deleteCache();
        }
    }

    public void cancelAllLoaderTasks() {
        if (mImageLoader != null) {
            mImageLoader.cancelAllTasks();
        }
    }
    /**
     * Passes the flag to the loader, if one exists. The flag is kept separate from the
     * service-side exitUdiskMode call.
     */
    public void setExitUdiskModeFlag(boolean flag) {
        if (mImageLoader != null) {
            mImageLoader.setExitUdiskModeFlag(flag);
        }
    }
    /**
     * Asks the loader to drop whatever it holds for this path. Without a loader the call is
     * ignored.
     */
    public void doRemoveCache(String path) {
        if (mImageLoader != null) {
            mImageLoader.doRemove(path);
        }
    }

    /**
     * Returns the service's result, or -1 if no service is found or the call throws
     * RemoteException. A caller therefore cannot tell a local failure apart from a -1 sent by the
     * service.
     */
    public int connect(int bunfirst){
        // The same pattern repeats in every wrapper. getService either returns the live cached
        // proxy or looks it up again, and a null result skips the remote call entirely.
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.connect(mToken,bunfirst);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns -1 on the same failures as connect. The bunfirst argument is forwarded unchanged.
     */
    public int getDvrState(int bunfirst){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getDvrState(bunfirst);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * No result is returned. A failed call is only printed, so the caller cannot learn whether the
     * disconnect reached the service.
     */
    public void disconnect(int dvr_mode){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.disconnect(dvr_mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Surface is sent across the binder as a Parcelable. Rendering then happens in the service
     * process, not here.
     */
    public void addSurface(Surface surface){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.addSurface(surface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes no argument, so the service decides which surface it holds and removes it.
     */
    public void removeSurface(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.removeSurface();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * activityCreat, activityStart, activityResume, activityStop and activityDestroy each forward
     * one lifecycle step with no arguments and no result. They mirror the Activity callbacks of
     * the same names.
     */
    public void activityCreat(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.activityCreat();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Like the other lifecycle forwarders, failures are printed and swallowed.
     */
    public void activityStart(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.activityStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Gives no return value and does no local state change; the service alone tracks this step.
     */
    public void activityResume(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.activityResume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwarded with nothing checked or stored on this side.
     */
    public void activityStop(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.activityStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only the remote service is notified. Nothing here, such as the registered listeners or the
     * image loader, is released by this call.
     */
    public void activityDestroy(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.activityDestroy();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing comes back from this wrapper. The outcome is delivered later through onSetAutoRec,
     * and only if a listener was registered with requestListener.
     */
    public void setAutoRec(int setting){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setAutoRec(setting);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * This wrapper returns void and ignores anything the remote call returns. The current setting
     * reaches the client only through the listener's onGetAutoRec(ret, autoRecord).
     */
    public void getAutoRec(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getAutoRec();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result of the capture arrives asynchronously as onTakePicture(ret) on the listener
     * thread.
     */
    public void takePicture(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.takePicture();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The setting integer is forwarded unchanged. The outcome comes back through
     * onSetCfgRecordTime.
     */
    public void setCfgRecordTime(int setting){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setCfgRecordTime(setting);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The value arrives later as onGetCfgRecordTime(ret, cmd_data) through the Bundle keys "ret"
     * and "cmd_data".
     */
    public void getCfgRecordTime(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getCfgRecordTime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards the mode integer unchanged. The listener later receives onSetRecResolution with the
     * result code.
     */
    public void setRecResolution(int resolution){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setRecResolution(resolution);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The reply comes back as onGetRecResolution(ret, cmd_data), not as a return value.
     */
    public void getRecResolution(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getRecResolution();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The open flag is passed as an int exactly as given. The reply is onSetRecVoice(ret).
     */
    public void setRecVoice(int open){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setRecVoice(open);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The answer is delivered through onGetRecVoice(ret, cmd_data) on the listener's looper.
     */
    public void getRecVoice(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getRecVoice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The service's answer arrives as onSetRecStatus(ret).
     */
    public void setRecStatus(int rec){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setRecStatus(rec);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The status arrives asynchronously as onGetRecStatus(ret, cmd_data).
     */
    public void getRecStatus(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getRecStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The version comes back as five integers plus a result code through onGetDvrVersion.
     */
    public void getDvrVersion(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getDvrVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only the request is sent here. Completion is reported through onOnFormatCard(ret).
     */
    public void formatCard(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.formatCard();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The card state arrives through onGetCardStatus(ret, cmd_data).
     */
    public void getCardStatus(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getCardStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The reply is onSetUdiskMode(ret). The local image loader has its own separate exit flag, set
     * through setExitUdiskModeFlag.
     */
    public void setUdiskMode(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setUdiskMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike most wrappers this one returns a result directly. It yields false when the service is
     * missing or throws.
     */
    public boolean exitUdiskMode(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
               return sevice.exitUdiskMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * The acknowledgement comes back as onSetPowerOff(ret).
     */
    public void setPowerOff(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setPowerOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Month, day, hour, minute and second are bytes, so callers must cast values such as 12 to
     * byte before the call. The wrapper forwards them unchanged.
     */
    public void setDvrTime(int year, byte month, byte day, byte hour,byte min,byte second){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setDvrTime(year, month, day, hour, min, second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The array is handed to the service as given. The time is also delivered as a byte array
     * through onGetDvrTime(ret, time).
     */
    public void getDvrTime(byte[] time){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getDvrTime(time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes no arguments. The result comes back through onSetDvrGps(ret).
     */
    public void setDvrGps(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setDvrGps();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The result is reported through the onReset(ret) callback.
     */
    public void setDvrRetSet(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setDvrRetSet();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The heartbeat value comes back through onGetHeartBeat(ret, heartBeat).
     */
    public void getDvrHeartBeat(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getDvrHeartBeat();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The size comes back as raw bytes under the Bundle key "sdcardsize" through onGetCardSize.
     */
    public void getCardSize(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getCardSize();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The result is reported through onSetSmallVideo(ret).
     */
    public void setSmallVideo(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setSmallVideo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The result is reported through onSetShootPic(ret).
     */
    public void setShootPic(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setShootPic();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * This forwards to the service's setAlertVideo. The reply is dispatched as
     * onSetAlertVideo(ret).
     */
    public void getAlertVideo(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setAlertVideo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The firmware update state arrives through onGetUpdateState(ret, st).
     */
    public void getUpdateState(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.getUpdateState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns null, not an empty list, when the service is missing or the call fails. Callers must
     * null-check before iterating.
     */
    public List<DVRVideo> getUnlockVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getUnlockVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null on failure, as the other list getters do.
     */
    public List<DVRVideo> getLockVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getLockVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns the service's full video list, or null if the service cannot be reached.
     */
    public List<DVRVideo> getVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null when the service is absent or throws.
     */
    public List<DVRPhoto> getLockPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getLockPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Gives back null rather than an empty list on failure.
     */
    public List<DVRPhoto> getUnlockPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getUnlockPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Gives back null on failure, so the caller cannot tell this apart from a service that itself
     * returns null.
     */
    public List<DVRPhoto> getPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * The list is parcelled to the service, and this wrapper reports no outcome. Passing null or
     * an empty list is forwarded as-is.
     */
    public void lockVideos(List<DVRVideo> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.lockVideos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Like lockVideos, this sends the list with no local check and gives no result.
     */
    public void unlockVideos(List<DVRVideo> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.unlockVideos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards the photo list unchanged and returns nothing.
     */
    public void lockPhotos(List<DVRPhoto> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.lockPhotos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards the photo list unchanged. Failures are only printed.
     */
    public void unlockPhotos(List<DVRPhoto> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.unlockPhotos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The list holds path strings, and the service performs the deletion. Progress may arrive
     * through onFileUtilSt, which carries an index, a total and a done flag.
     */
    public void deleteFoldersFiles(List<String> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.deleteFoldersFiles(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes unlocked videos on the service side. Nothing is passed in and nothing comes back.
     */
    public void deleteUnLockVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.deleteUnLockVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The photo counterpart of deleteUnLockVideos, with the same fire-and-forget behaviour.
     */
    public void deleteUnLockPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.deleteUnLockPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the list of paths to upload. The wrapper gives no completion result.
     */
    public void uploadFiles(List<String> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.uploadFiles(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes no argument, so the service decides which uploads are cancelled.
     */
    public void cancelUploadFiles(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.cancelUploadFiles();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The Button getters mirror the plain getters above against a separate service collection.
     * They also return null on failure.
     */
    public List<DVRVideo> getUnlockButtonVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getUnlockButtonVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null when the service cannot be reached.
     */
    public List<DVRVideo> getLockButtonVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getLockButtonVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null on failure, like the other list getters.
     */
    public List<DVRVideo> getButtonVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getButtonVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null on failure.
     */
    public List<DVRPhoto> getLockButtonPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getLockButtonPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null on failure.
     */
    public List<DVRPhoto> getUnlockButtonPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getUnlockButtonPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null on failure.
     */
    public List<DVRPhoto> getButtonPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getButtonPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same shape as lockVideos, but for the Button collection.
     */
    public void lockButtonVideos(List<DVRVideo> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.lockButtonVideos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards the list for unlocking in the Button collection, with no result.
     */
    public void unlockButtonVideos(List<DVRVideo> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.unlockButtonVideos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Photo counterpart for the Button collection.
     */
    public void lockButtonPhotos(List<DVRPhoto> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.lockButtonPhotos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards the list unchanged; failures are only printed.
     */
    public void unlockButtonPhotos(List<DVRPhoto> list){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.unlockButtonPhotos(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Service-side deletion of unlocked Button videos, with no result.
     */
    public void deleteUnLockButtonVideos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.deleteUnLockButtonVideos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Service-side deletion of unlocked Button photos, with no result.
     */
    public void deleteUnLockButtonPhotos(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.deleteUnLockButtonPhotos();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * One remote call with no arguments and no result. The local image cache is not touched, so
     * deleteCache must be called separately.
     */
    public void cleanAllDvrFiles(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.cleanAllDvrFiles();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns null when the service is missing or throws, so callers must check before building
     * paths from it.
     */
    public String getUdiskPath(){
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getUdiskPath();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**保存dvr配置*/
    public void setDvrShConfig(String key, int value){
        // The int value is sent together with the key. getDvrShConfig reads the value back by the
        // same key.
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.setDvrShConfig(key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**获取dvr配置*/
    public int getDvrShConfig(String key){
        // Returns -1 when the service is unreachable or throws. A stored value of -1 therefore
        // looks the same as a failed lookup.
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.getDvrShConfig(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /*mplayer*/
    public boolean sourceStart(Bundle info){
        // The Bundle is forwarded unchanged. The result is false when the service is missing or
        // throws.
        if(DEBUG) Log.d(TAG, " sourceStart ");
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.sourceStart(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns false on failure, so a false result is ambiguous between a refusal and no service.
     */
    public boolean sourcePause(Bundle info){
        if(DEBUG) Log.d(TAG, " sourcePause ");
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.sourcePause(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns false on failure, like sourceStart and sourcePause.
     */
    public boolean sourceResume(Bundle info){
        if(DEBUG) Log.d(TAG, " sourceResume ");
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.sourceResume(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Returns false when the call could not be made.
     */
    public boolean sourceStop(Bundle info){
        if(DEBUG) Log.d(TAG, " sourceResume ");
        IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.sourceStop(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * The player surface is sent to the service, just as addSurface sends the preview surface.
     */
    public void mplayerSetSurface(Surface surface){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerSetSurface(surface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Player events come back only through the IMplayerListener set with requestMplayerListener.
     * They are delivered by a ListenerTransport, so a DvrServiceListener must also be registered
     * and still reachable.
     */
    public void mplayerInit(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerInit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Forwarded with no local state changed.
     */
    public void mplayerUnInit(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerUnInit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * The play state that results is reported later through onPlayStateChange.
     */
    public void mplayerPlay(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Forwarded; the new state is reported through the player listener, not returned.
     */
    public void mplayerPause(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Forwarded; nothing is returned here.
     */
    public void mplayerStop(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * A track change is announced through onTrackChange with the new DVRVideo.
     */
    public void mplayerPrev(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerPrev();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * The new track is reported asynchronously through onTrackChange.
     */
    public void mplayerNext(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerNext();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * The time is passed as an int. The units are whatever the service uses, and progress is
     * reported through onPositionChange.
     */
    public void mplayerSeekTo(int time){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerSeekTo(time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Forwarded with no local effect.
     */
    public void mplayerReset(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerReset();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Forwarded; the local listener slots are left untouched.
     */
    public void mplayerRelease(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerRelease();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * The list is parcelled to the service. Later edits to the caller's list are not sent unless
     * this is called again.
     */
    public void mplayerSetPlayList(List<DVRVideo> playList){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerSetPlayList(playList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Forwards the id unchanged.
     */
    public void mplayerSetId(int id){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerSetId(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Falls back to 0 rather than -1, unlike the other int getters. A caller cannot tell 0 from a
     * failed call.
     */
    public int mplayerGetPlayState(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.mplayerGetPlayState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
	}
    /**
     * Sets the service's play state directly with the given integer.
     */
    public void mplayerSetPlayState(int playState){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                sevice.mplayerSetPlayState(playState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Returns -1 when the service is unreachable or throws.
     */
    public int mplayerGetDuration(){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.mplayerGetDuration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
	}
    /**
     * Asks the service for the duration of the given URI. Returns -1 on failure.
     */
    public int mplayerGetRingDuration(String uri){
		IDvrServerBinder sevice = getService();
        if(sevice != null){
            try {
                return sevice.mplayerGetRingDuration(uri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
	}
    protected static IDvrServerBinder getService(){
        // The cached proxy is reused only if it is non-null, has a binder, that binder is alive
        // and a ping succeeds. Every wrapper call therefore first makes one ping transaction.
        if(sService != null
                && sService.asBinder() != null
                && sService.asBinder().isBinderAlive()
                && sService.asBinder().pingBinder()){
            return sService;
        }
        try {
            // android.os.ServiceManager is not in the public SDK, so it is reached by reflection.
            // Any failure there is printed rather than thrown.
            Class<?> serviceManagerClass= Class.forName("android.os.ServiceManager");
            Method method = serviceManagerClass.getMethod("getService",String.class);
            // getService is static, so the instance created by newInstance only acts as the
            // receiver. If the name is not registered the lookup yields null, and
            // asInterface(null) returns null.
            Object obj = method.invoke(serviceManagerClass.newInstance(),DVR_SERVICE_NAME);
            sService = IDvrServerBinder.Stub.asInterface((IBinder)obj);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // When reflection throws, sService keeps whatever it held before, and that value is
        // returned.
        Log.d(TAG, sService+"");
        return sService;
    }

    /**
     * The map holds each caller listener as a strong key until unregisterListener removes it.
     * While a listener is registered, its transport's weak reference cannot be cleared by garbage
     * collection.
     */
    private  HashMap<DvrServiceListener,ListenerTransport> mListeners;

    /**
     * Keeps one transport per listener, matched by equals and hashCode. Later registrations reuse
     * the first transport, so the service always sees the same binder object. The looper given the
     * first time stays in effect.
     */
    private ListenerTransport wrapListener(DvrServiceListener listener, Looper looper){
        if(listener == null) return null;

        // The lookup and insert run under the map's lock so that two threads registering the same
        // listener get one shared transport.
        synchronized (mListeners) {
            ListenerTransport transport = mListeners.get(listener);

            if (transport == null) {
                transport = new ListenerTransport(listener, looper);
                mListeners.put(listener, transport);
            }
            return transport;
        }
    }

    /**
     * A non-null listener is wrapped and its transport registered with the service. If no service
     * is found the transport still stays in the map.
     */
    public void requestListener(DvrServiceListener listener, Looper looper){
        Log.d(TAG,"Listener ="+listener);
        if(listener !=null) {
            ListenerTransport transport = wrapListener(listener, looper);
            IDvrServerBinder sevice = getService();
            if (sevice != null) {
                try {
                    sevice.requestListener(transport);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // A null listener is passed straight to the service as null. What that means is
            // decided on the service side.
            IDvrServerBinder sevice = getService();
            if(sevice != null){
                try {
                    sevice.requestListener(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void unregisterListener(DvrServiceListener listener, Looper looper){
        if(listener !=null) {
            // wrapListener returns the transport stored for this listener, so the service receives
            // the same binder it was registered with. The map entry is then removed so the
            // listener can be garbage collected.
            ListenerTransport transport = wrapListener(listener, looper);
            synchronized (mListeners) {
                mListeners.remove(listener);
            }
            IDvrServerBinder sevice = getService();
            if (sevice != null) {
                try {
                    sevice.unregisterListener(transport);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This is a single slot shared by every transport. It only takes effect together with a
     * registered DvrServiceListener, because player events are dispatched inside _handleMessage
     * after that listener has been checked.
     */
    public void requestMplayerListener(IMplayerListener listener){
    	Log.d(TAG," requestMplayerListener");
        mplayerListener = listener;
    }
    /**
     * This is a non-static inner class so that _handleMessage can read the manager's
     * mplayerListener. Its onX methods run on binder threads and only enqueue Messages, and all
     * listener code runs on the Handler's looper.
     */
    private class ListenerTransport extends IDvrServiceListener.Stub{

        /**
         * These codes exist only inside this class and link each callback to its case in
         * _handleMessage. Each value must be unique, and a new callback needs both a new constant
         * and a matching case.
         */
        private static final int TYPE_CAMERA_CONNECT = 1;
        private static final int TYPE_CFG_UPDATE = 2;
        private static final int TYPE_TAKE_PICTURE = 3;
        private static final int TYPE_SET_REC_TIME = 4;
        private static final int TYPE_GET_REC_TIME = 5;
        private static final int TYPE_SET_REC_RESOLUTION = 6;
        private static final int TYPE_GET_REC_RESOLUTION = 7;
        private static final int TYPE_SET_REC_VOICE = 8;
        private static final int TYPE_GET_REC_VOICE = 9;
        private static final int TYPE_SET_REC_STATUS = 10;
        private static final int TYPE_GET_REC_STATUS = 11;
        private static final int TYPE_GET_DVR_VERSION = 12;
        private static final int TYPE_FORMAT_CARD = 13;
        private static final int TYPE_GET_CARD_STATUS = 14;
        private static final int TYPE_SET_UDISK_MODE = 15;
        private static final int TYPE_SET_POWER_OFF = 16;
        private static final int TYPE_SET_DVR_TIME = 17;
        private static final int TYPE_GET_DVR_TIME = 18;
        private static final int TYPE_SET_DVR_GPS = 19;
        private static final int TYPE_DVR_RESET = 20;
        private static final int TYPE_GET_HEART_BEAT = 21;
        private static final int TYPE_DVR_STATE = 22;
        private static final int TYPE_FILE_SCAN_STATE = 23;
        private static final int TYPE_FILE_UTIL_STATE = 24;
        private static final int TYPE_FILE_NORMAL_DISK_STATE = 25;
        private static final int TYPE_GET_DVR_SDCARD_SIZE = 26;
        private static final int TYPE_SET_SMALL_VIDEO = 27;
        private static final int TYPE_SHOOT_PICTURE = 28;
        private static final int TYPE_ALERT_VIDEO = 29;
        private static final int TYPE_FW_UPDATE_ST = 30;
        private static final int TYPE_MPLAYER_STATE_CHANGE = 31;
        private static final int TYPE_MPLAYER_TRACK_CHANGE = 32;
        private static final int TYPE_MPLAYER_POSITION_CHANGE = 33;
        private static final int TYPE_SET_AUTO_REC = 34;
        private static final int TYPE_GET_AUTO_REC = 35;

        /** 对调用者监听器的弱引用 */
        private WeakReference<DvrServiceListener> mWeakListener;
        /** Handler将事件异步分发到DvrServiceListener的onCameraConnect()等方法. */
        private final Handler mListenerHandler;

        /**
         * With no looper, Handler() binds to the looper of the thread building the transport,
         * which is the thread calling requestListener. If that thread has no Looper the
         * constructor throws. Both branches route to _handleMessage.
         */
        ListenerTransport(DvrServiceListener listener, Looper looper){
            mWeakListener = new WeakReference<DvrServiceListener>(listener);
            if(looper ==null){
                mListenerHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            }else{
                mListenerHandler = new Handler(looper){
                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            }
        }

        // 服务端回调，通过Handler发送消息.
        @Override
        public void onCameraConnect() throws RemoteException {
            Log.d(TAG, "onCameraConnect");
            // Message.obtain reuses pooled messages. This callback carries no data, so only what
            // is set and the Handler queues it for the listener thread.
            Message msg = Message.obtain();
            msg.what = TYPE_CAMERA_CONNECT;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onCfgUpdate() throws RemoteException {
            Log.d(TAG, "onCfgUpdate");
            Message msg = Message.obtain();
            msg.what = TYPE_CFG_UPDATE;
            mListenerHandler.sendMessage(msg);
        }
		//设置
        @Override
        public void onSetAutoRec(int ret) throws RemoteException {
            Log.d(TAG, "onSetAutoRec");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_AUTO_REC;
            // A single int is autoboxed into msg.obj as an Integer. _handleMessage casts it back
            // with (int) msg.obj.
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }
		@Override
        public void onGetAutoRec(int ret,int autoRecord) throws RemoteException {
            Log.d(TAG, "onGetAutoRec");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_AUTO_REC;
			/*这里用了Bundle类用于传递数据*/
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
			mBundle.putInt("autoRecord",autoRecord); 
			msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }
        @Override
        public void onTakePicture(int ret) throws RemoteException {
            Log.d(TAG, "onTakePicture");
            Message msg = Message.obtain();
            msg.what = TYPE_TAKE_PICTURE;
            // The result code is boxed into msg.obj and passed to onTakePicture by the handler.
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetCfgRecordTime(int ret) throws RemoteException {
            Log.d(TAG, "onSetCfgRecordTime");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_REC_TIME;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetCfgRecordTime(int ret, int cmd_data) throws RemoteException {
            Log.d(TAG, "onGetCfgRecordTime");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_REC_TIME;
            // The keys "ret" and "cmd_data" must match the getInt calls in the TYPE_GET_REC_TIME
            // case.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putInt("cmd_data",cmd_data);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetRecResolution(int ret) throws RemoteException {
            Log.d(TAG, "onSetRecResolution");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_REC_RESOLUTION;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetRecResolution(int ret, int cmd_data) throws RemoteException {
            Log.d(TAG, "onGetRecResolution");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_REC_RESOLUTION;
            // The same two-key layout is read back in the TYPE_GET_REC_RESOLUTION case.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret", ret);
            mBundle.putInt("cmd_data",cmd_data);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetRecVoice(int ret) throws RemoteException {
            Log.d(TAG, "onSetRecVoice");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_REC_VOICE;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetRecVoice(int ret, int cmd_data) throws RemoteException {
            Log.d(TAG, "onGetRecVoice");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_REC_VOICE;
            // The same "ret" and "cmd_data" layout is used, read in the TYPE_GET_REC_VOICE case.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putInt("cmd_data", cmd_data);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetRecStatus(int ret) throws RemoteException {
            Log.d(TAG, "onSetRecStatus");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_REC_STATUS;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetRecStatus(int ret, int cmd_data) throws RemoteException {
            Log.d(TAG, "onGetRecStatus");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_REC_STATUS;
            // The keys are read back in the TYPE_GET_REC_STATUS case.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putInt("cmd_data",cmd_data);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetDvrVersion(int ret, int cmd_data0, int cmd_data1, int cmd_data2, int cmd_data3, int cmd_data4) throws RemoteException {
            Log.d(TAG, "onGetDvrVersion");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_DVR_VERSION;
            // Six ints are stored under "ret" and "cmd_data0" through "cmd_data4". They are
            // restored in the same order for onGetDvrVersion.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putInt("cmd_data0",cmd_data0);
            mBundle.putInt("cmd_data1",cmd_data1);
            mBundle.putInt("cmd_data2",cmd_data2);
            mBundle.putInt("cmd_data3",cmd_data3);
            mBundle.putInt("cmd_data4",cmd_data4);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onOnFormatCard(int ret) throws RemoteException {
            Log.d(TAG, "onOnFormatCard");
            Message msg = Message.obtain();
            msg.what = TYPE_FORMAT_CARD;
            // The result code is boxed into msg.obj for onOnFormatCard.
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetCardStatus(int ret, int cmd_data) throws RemoteException {
            Log.d(TAG, "onGetCardStatus");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_CARD_STATUS;
            // The same Bundle layout is read back in the TYPE_GET_CARD_STATUS case.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putInt("cmd_data",cmd_data);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetUdiskMode(int ret) throws RemoteException {
            Log.d(TAG, "onSetUdiskMode");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_UDISK_MODE;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetPowerOff(int ret) throws RemoteException {
            Log.d(TAG, "onSetPowerOff");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_POWER_OFF;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetDvrTime(int ret) throws RemoteException {
            Log.d(TAG, "onSetDvrTime");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_DVR_TIME;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetDvrTime(int ret, byte[] time) throws RemoteException {
            Log.d(TAG, "onGetDvrTime");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_DVR_TIME;
            // The time bytes are stored under "time" next to the result code, and
            // getByteArray("time") reads them back on the handler thread.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret", ret);
            mBundle.putByteArray("time",time);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetDvrGps(int ret) throws RemoteException {
            Log.d(TAG, "onSetDvrGps");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_DVR_GPS;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onReset(int ret) throws RemoteException {
            Log.d(TAG, "onReset");
            Message msg = Message.obtain();
            msg.what = TYPE_DVR_RESET;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetHeartBeat(int ret, int heartBeat) throws RemoteException {
            Log.d(TAG, "onGetHeartBeat");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_HEART_BEAT;
            // Two ints, "ret" and "heartBeat", are packed together because msg.obj can hold only
            // one value.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret", ret);
            mBundle.putInt("heartBeat", heartBeat);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetCardSize(int ret, byte[] data) throws RemoteException {
            Log.d(TAG, "onGetCardSize");
            Message msg = Message.obtain();
            msg.what = TYPE_GET_DVR_SDCARD_SIZE;
            // The raw size bytes go under "sdcardsize", which the handler passes on unparsed to
            // onGetCardSize.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putByteArray("sdcardsize", data);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetSmallVideo(int ret) throws RemoteException {
            Log.d(TAG, "onSetSmallVideo");
            Message msg = Message.obtain();
            msg.what = TYPE_SET_SMALL_VIDEO;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetShootPic(int ret) throws RemoteException {
            Log.d(TAG, "onSetShootPic");
            Message msg = Message.obtain();
            msg.what = TYPE_SHOOT_PICTURE;
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onSetAlertVideo(int ret) throws RemoteException {
            Log.d(TAG, "onGetAlertVideo");
            Message msg = Message.obtain();
            msg.what = TYPE_ALERT_VIDEO;
            // Posts TYPE_ALERT_VIDEO, which the handler turns into onSetAlertVideo with this code.
            msg.obj = ret;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onGetUpdateState(int ret, int st) throws RemoteException {
            Log.d(TAG, "onGetUpdateState");
            Message msg = Message.obtain();
            msg.what = TYPE_FW_UPDATE_ST;
            // The update state is stored under "st" beside the result code.
            Bundle mBundle = new Bundle();
            mBundle.putInt("ret",ret);
            mBundle.putInt("st",st);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onDvrState(int state, String mediaPath) throws RemoteException {
            Log.d(TAG, "onDvrState");
            Message msg = Message.obtain();
            msg.what = TYPE_DVR_STATE;
            // A Bundle is used because this callback mixes an int with a String. mediaPath may be
            // null, and getString then returns null.
            Bundle mBundle = new Bundle();
            mBundle.putInt("state",state);
            mBundle.putString("mediaPath",mediaPath);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onFileScan(int type) throws RemoteException {
            // The scan type is boxed into msg.obj. The handler delivers it to the listener's
            // onFileStateChange, not to a method named onFileScan.
            Log.d(TAG, "onFileScan: " + type);
            Message msg = Message.obtain();
            msg.what = TYPE_FILE_SCAN_STATE;
            msg.obj = type;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onFileUtilSt(int type, int i, int total, boolean done) throws RemoteException {
            Log.d(TAG, "onFileUtilSt:1 " + type + " i " + i + " total " + total + " done" + done);
            Message msg = Message.obtain();
            msg.what = TYPE_FILE_UTIL_STATE;
            // The progress fields are stored as int, int, int and boolean: type, index i, total
            // and done. They are restored in the same order for onFileUtilSt.
            Bundle mBundle = new Bundle();
            mBundle.putInt("type",type);
            mBundle.putInt("i",i);
            mBundle.putInt("total", total);
            mBundle.putBoolean("done",done);
            msg.setData(mBundle);
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onNormalDiskSt(int state) throws RemoteException {
            Log.d(TAG, "onNormalDiskSt: " + state);
            Message msg = Message.obtain();
            msg.what = TYPE_FILE_NORMAL_DISK_STATE;
            // The disk state is boxed into msg.obj for onNormalDiskSt.
            msg.obj = state;
            mListenerHandler.sendMessage(msg);
        }


        @Override
        public void onPlayStateChange(int playState) throws RemoteException {
            Log.d(TAG, "onPlayStateChange: " + playState);
            // Player events use their own codes. The handler sends them to mplayerListener, not to
            // the DvrServiceListener.
            Message msg = Message.obtain();
            msg.what = TYPE_MPLAYER_STATE_CHANGE;
            msg.obj = playState;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onTrackChange(DVRVideo video) throws RemoteException {
            Log.d(TAG, "onTrackChange: " + video);
            Log.d(TAG, "11video.getDuration="+video.getDuration());
            Message msg = Message.obtain();
            msg.what = TYPE_MPLAYER_TRACK_CHANGE;
            // The DVRVideo object itself is placed in msg.obj and cast back to DVRVideo for
            // onTrackChange.
            msg.obj = video;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public void onPositionChange(int position) throws RemoteException {
            Log.d(TAG, "onPositionChange: " + position);
            // The position is boxed into msg.obj and handed to the player listener's
            // onPositionChange.
            Message msg = Message.obtain();
            msg.what = TYPE_MPLAYER_POSITION_CHANGE;
            msg.obj = position;
            mListenerHandler.sendMessage(msg);
        }

        private void _handleMessage(Message msg) {
            // The listener is held weakly. If it has been collected, the message is dropped, and
            // this includes player events meant for mplayerListener.
            DvrServiceListener mListener = mWeakListener.get();
            if (mListener != null) {
                // A RuntimeException from a listener or from a bad cast is caught and logged
                // below. This ends only the current dispatch and keeps the looper thread running.
                try{
                    Bundle mBundle ;
                    switch (msg.what) {
                        case TYPE_CAMERA_CONNECT:
                            mListener.onCameraConnect();
                            break;
                        case TYPE_CFG_UPDATE:
                            mListener.onCfgUpdate();
                            break;
                        case TYPE_TAKE_PICTURE:
                            // Casting msg.obj to int unboxes the Integer that the binder-side
                            // method stored. A missing or non-Integer obj throws and is caught
                            // below.
                            mListener.onTakePicture((int) msg.obj);
                            break;
                        case TYPE_SET_REC_TIME:
                            mListener.onSetCfgRecordTime((int) msg.obj);
                            break;
                        case TYPE_GET_REC_TIME:
                            // msg.getData returns the Bundle set by the sender. getInt gives 0 for
                            // any key that is absent.
                            mBundle =msg.getData();
                            mListener.onGetCfgRecordTime(mBundle.getInt("ret"), mBundle.getInt("cmd_data"));
                            break;
                        case TYPE_SET_REC_RESOLUTION:
                            mListener.onSetRecResolution((int) msg.obj);
                            break;
                        case TYPE_GET_REC_RESOLUTION:
                            mBundle =msg.getData();
                            mListener.onGetRecResolution(mBundle.getInt("ret"), mBundle.getInt("cmd_data"));
                            break;
                        case TYPE_SET_REC_VOICE:
                            mListener.onSetRecVoice((int) msg.obj);
                            break;
                        case TYPE_GET_REC_VOICE:
                            mBundle =msg.getData();
                            mListener.onGetRecVoice(mBundle.getInt("ret"), mBundle.getInt("cmd_data"));
                            break;
                        case TYPE_SET_REC_STATUS:
                            mListener.onSetRecStatus((int) msg.obj);
                            break;
                        case TYPE_GET_REC_STATUS:
                            mBundle =msg.getData();
                            mListener.onGetRecStatus(mBundle.getInt("ret"), mBundle.getInt("cmd_data"));
                            break;
                        case TYPE_GET_DVR_VERSION:
                            mBundle = msg.getData();
                            mListener.onGetDvrVersion(mBundle.getInt("ret"), mBundle.getInt("cmd_data0"), mBundle.getInt("cmd_data1"),
                                    mBundle.getInt("cmd_data2"), mBundle.getInt("cmd_data3"), mBundle.getInt("cmd_data4"));
                            break;
                        case TYPE_FORMAT_CARD:
                            mListener.onOnFormatCard((int) msg.obj);
                            break;
                        case TYPE_GET_CARD_STATUS:
                            mBundle =msg.getData();
                            mListener.onGetCardStatus(mBundle.getInt("ret"), mBundle.getInt("cmd_data"));
                            break;
                        case TYPE_SET_UDISK_MODE:
                            mListener.onSetUdiskMode((int) msg.obj);

                            break;
                        case TYPE_SET_POWER_OFF:
                            mListener.onSetPowerOff((int) msg.obj);
                            break;
                        case TYPE_SET_DVR_TIME:
                            mListener.onSetDvrTime((int) msg.obj);
                            break;
                        case TYPE_GET_DVR_TIME:
                            mBundle =msg.getData();
                            // The byte array goes to the listener exactly as it was read from the
                            // Bundle.
                            mListener.onGetDvrTime(mBundle.getInt("ret"), mBundle.getByteArray("time"));
                            break;
                        case TYPE_SET_DVR_GPS:
                            mListener.onSetDvrGps((int) msg.obj);
                            break;
                        case TYPE_DVR_RESET:
                            mListener.onReset((int) msg.obj);
                            break;
                        case TYPE_GET_HEART_BEAT:
                            mBundle =msg.getData();
                            mListener.onGetHeartBeat(mBundle.getInt("ret"),mBundle.getInt("heartBeat"));
                            break;
                        case TYPE_DVR_STATE:
                            mBundle =msg.getData();
                            // state and mediaPath come from the Bundle that onDvrState filled.
                            mListener.onDvrState(mBundle.getInt("state"),mBundle.getString("mediaPath"));
                            break;
                        case TYPE_FILE_SCAN_STATE:
                            // Scan notifications arrive through onFileScan but reach the listener
                            // as onFileStateChange.
                            mListener.onFileStateChange((int) msg.obj);
                            break;
                        case TYPE_FILE_UTIL_STATE:
                            mBundle =msg.getData();
                            // The four progress values are restored from the keys that
                            // onFileUtilSt wrote.
                            mListener.onFileUtilSt(mBundle.getInt("type"),mBundle.getInt("i"), mBundle.getInt("total"),
                                    mBundle.getBoolean("done"));
                            break;
                        case TYPE_FILE_NORMAL_DISK_STATE:
                            mListener.onNormalDiskSt((int) msg.obj);
                            break;
                        case TYPE_GET_DVR_SDCARD_SIZE:
                            mBundle =msg.getData();
                            // The card size bytes are passed on as received, with no parsing here.
                            mListener.onGetCardSize(mBundle.getInt("ret"),mBundle.getByteArray("sdcardsize"));
                            break;
                        case TYPE_SET_SMALL_VIDEO:
                            mListener.onSetSmallVideo((int) msg.obj);
                            break;
                        case TYPE_SHOOT_PICTURE:
                            mListener.onSetShootPic((int) msg.obj);
                            break;
                        case TYPE_ALERT_VIDEO:
                            mListener.onSetAlertVideo((int) msg.obj);
                            break;
                        case TYPE_FW_UPDATE_ST:
                            mBundle =msg.getData();
                            mListener.onGetUpdateState(mBundle.getInt("ret"), mBundle.getInt("st"));
                            break;
                        case TYPE_MPLAYER_STATE_CHANGE:
                            // The player listener is optional. Each player event is skipped when
                            // no IMplayerListener has been set.
                            if(mplayerListener != null){
                                mplayerListener.onPlayStateChange((int) msg.obj);
                            }
                            break;
                        case TYPE_MPLAYER_TRACK_CHANGE:
                            if(mplayerListener != null){
                                // msg.obj holds the DVRVideo posted by onTrackChange.
                                mplayerListener.onTrackChange((DVRVideo) msg.obj);
                            }
                            break;
                        case TYPE_MPLAYER_POSITION_CHANGE:
                            if(mplayerListener != null){
                                mplayerListener.onPositionChange((int) msg.obj);
                            }
                            break;
						case TYPE_SET_AUTO_REC:
                            if(mListener != null){
                                mListener.onSetAutoRec((int) msg.obj);
                            }
							break;
						case TYPE_GET_AUTO_REC:
                            mBundle = msg.getData();
                            if(mListener != null){
                                // Reads "ret" and "autoRecord" from the Bundle built in
                                // onGetAutoRec.
                                mListener.onGetAutoRec(mBundle.getInt("ret"),mBundle.getInt("autoRecord"));
                            }
							break;	
                        default:
                            // An unknown code is only logged, so a constant added without a
                            // matching case is silently dropped.
                            Log.e(TAG, "no msg case, error: " + msg.what);
                            break;
                    }
                }catch (RuntimeException e){
                    Log.e(TAG,"listener error ", e);
                }
            }
        }
    }
}
