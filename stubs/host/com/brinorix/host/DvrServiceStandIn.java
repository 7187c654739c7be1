/*
 * Stands in for the car's DVR camera service, the device service registered as "Service.Dvr" that
 * DvrManager binds to. It keeps the DVR's memory card as a folder on disk: auto recordings in
 * video/, manual ("button") recordings in button/, photos in photo/, and the lock marks in the
 * text file .locked (one path relative to the folder per line). Lists, lock, unlock, delete and
 * copy to the USB disk work on those real files; the card status and size are computed from the
 * folder and the card's capacity (missing: no card; a plain file: card error; free space under
 * 128 MB: full), the DVR settings are kept in memory, and the player walks the play list it is
 * given, reading each track's length from its MP4 header and ending it when that time has passed
 * on the main looper. The DVR's clock is the time it was last set to (the host's time until then).
 * Lifecycle notices and audio source calls are only accepted; the other commands answer through
 * their callback with OK. Every registered listener gets every callback, synchronously on the
 * calling thread.
 */
package com.brinorix.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Surface;

import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.IDvrServerBinder;
import com.brinorix.dvrmanager.IDvrServiceListener;
import com.brinorix.dvrmanager.bean.DVRPhoto;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.constant.Constant;
import com.brinorix.dvrmanager.mplayer.MPlayer;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DvrServiceStandIn extends IDvrServerBinder.Stub {

    public static final String SERVICE_NAME = "Service.Dvr";
    public static final String AUTO_DIR = "video";
    public static final String BUTTON_DIR = "button";
    public static final String PHOTO_DIR = "photo";
    /** Key of the manual photos (the .JPG files of button/) among the lists that changed. */
    private static final String BUTTON_PHOTOS = BUTTON_DIR + "/JPG";
    private static final String LOCK_FILE = ".locked";
    /** Result code of a command that worked, and of one that did not. */
    public static final int OK = 0x10;
    public static final int FAILED = 0;
    private static final long FULL_BELOW = 128L << 20;

    private final File mRoot;
    private final List<IDvrServiceListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mCameraState = 1;
    private boolean mUdiskMode;
    private File mUdiskFolder;
    /** Size of the card in bytes (a 32 GB card unless a test sets another). */
    private long mCardCapacity = 32L << 30;
    private String mVersion = "V100";
    private Surface mPreviewSurface;

    private int mResolution;
    private int mRecordTime;
    private int mVoice;
    private int mAutoRec;
    private int mRecording = 1;
    private final Map<String, Integer> mShConfig = new HashMap<>();
    /** Year (high byte first), month, day, hour, minute, second; null until the time is set. */
    private byte[] mTime;
    private int mHeartBeat;

    private List<DVRVideo> mPlayList = new ArrayList<>();
    private int mTrack = -1;
    private int mPlayState = MPlayer.PLAY_STATE_PAUSE;
    private int mDuration;
    /** Play position in ms at mStartedAt. */
    private int mPosition;
    private long mStartedAt;
    private final Runnable mTrackEnd = new Runnable() {
        @Override
        public void run() {
            synchronized (DvrServiceStandIn.this) {
                mPosition = mDuration;
                setPlayState(MPlayer.PLAY_STATE_STOP);
            }
        }
    };

    public DvrServiceStandIn(File mediaFolder) {
        mRoot = mediaFolder;
        resetSettings();
    }

    /**
     * Registers this service under Robolectric so that DvrManager's own lookup finds it, and drops
     * the proxy DvrManager may have cached from an earlier registration.
     */
    public DvrServiceStandIn register() {
        ShadowServiceManager.addBinderService(SERVICE_NAME, IDvrServerBinder.class, this);
        DvrManager.sService = null;
        return this;
    }

    // ---------------------------------------------------------------- host side (tests)

    /** The DVR settings as they are when it leaves the factory. */
    private void resetSettings() {
        mResolution = Constant.UVC_XU_RECORDRES_1080P;
        mRecordTime = Constant.RECORDTIME_1MIN;
        mVoice = 1;
        mAutoRec = Constant.AUTO_REC_ON;
        mShConfig.clear();
    }

    /** The camera's state: -1 loading, 1 ready, 3 no signal. Leaves U-disk mode and reports it. */
    public synchronized void setDvrState(int state) {
        mCameraState = state;
        mUdiskMode = false;
        tell(l -> l.onDvrState(state, null));
    }

    public synchronized void setCardCapacity(long bytes) {
        mCardCapacity = bytes;
    }

    /** The plugged-in USB disk's folder, or null when none is plugged in; reported to listeners. */
    public synchronized void setUdiskFolder(File folder) {
        mUdiskFolder = folder;
        tell(l -> l.onNormalDiskSt(folder != null ? Constant.DEVICE_CONNECT : Constant.DEVICE_DISCONNECT));
    }

    /** Four characters, e.g. "V033". */
    public synchronized void setVersion(String version) {
        mVersion = version;
    }

    /** The DVR's own scan of its card after files changed on it: reports every list as changed. */
    public synchronized void rescan() {
        scanned(new LinkedHashSet<>(Arrays.asList(AUTO_DIR, PHOTO_DIR, BUTTON_DIR, BUTTON_PHOTOS)));
    }

    public synchronized Surface getPreviewSurface() {
        return mPreviewSurface;
    }

    // ---------------------------------------------------------------- listeners

    private interface Callback {
        void call(IDvrServiceListener listener) throws RemoteException;
    }

    private void tell(Callback callback) {
        for (IDvrServiceListener listener : mListeners) {
            try {
                callback.call(listener);
            } catch (RemoteException e) {
                mListeners.remove(listener);
            }
        }
    }

    private IDvrServiceListener registered(IDvrServiceListener listener) {
        IBinder binder = listener.asBinder();
        for (IDvrServiceListener l : mListeners) {
            if (l.asBinder() == binder) {
                return l;
            }
        }
        return null;
    }

    @Override
    public synchronized void requestListener(IDvrServiceListener listener) {
        if (listener != null && registered(listener) == null) {
            mListeners.add(listener);
        }
    }

    @Override
    public synchronized void unregisterListener(IDvrServiceListener listener) {
        if (listener != null) {
            mListeners.remove(registered(listener));
        }
    }

    // ---------------------------------------------------------------- camera

    @Override
    public synchronized int connect(IBinder token, int bunfirst) {
        if (getDvrState(0) != 1) {
            return FAILED;
        }
        tell(IDvrServiceListener::onCameraConnect);
        return OK;
    }

    @Override
    public synchronized int getDvrState(int bunfirst) {
        return mUdiskMode ? Constant.U_DISK_MODE : mCameraState;
    }

    @Override
    public synchronized void disconnect(int dvr_mode) {
        mPreviewSurface = null;
    }

    @Override
    public synchronized void addSurface(Surface surface) {
        mPreviewSurface = surface;
    }

    @Override
    public synchronized void removeSurface() {
        mPreviewSurface = null;
    }

    @Override
    public synchronized void setUdiskMode() {
        int ret = FAILED;
        if (mCameraState == 1) {
            mUdiskMode = true;
            ret = OK;
        }
        final int result = ret;
        final String mediaPath = mUdiskMode ? mRoot.getAbsolutePath() : null;
        tell(l -> l.onSetUdiskMode(result));
        tell(l -> l.onDvrState(getDvrState(0), mediaPath));
    }

    @Override
    public synchronized boolean exitUdiskMode() {
        mUdiskMode = false;
        tell(l -> l.onDvrState(mCameraState, null));
        return true;
    }

    @Override
    public synchronized void takePicture() {
        int ret = getDvrState(0) == 1 && cardStatus() == Constant.UVC_XU_MMC_ST_OK && writePhoto() ? OK : FAILED;
        tell(l -> l.onTakePicture(ret));
        if (ret == OK) {
            tell(l -> l.onFileScan(Constant.PHOTOS_CHANGE));
        }
    }

    /** The camera's frame is not at hand here, so the photo is a plain grey frame of preview size. */
    private boolean writePhoto() {
        File dir = new File(mRoot, PHOTO_DIR);
        dir.mkdirs();
        String name = "IMG" + new SimpleDateFormat("yyMMdd-HHmmss", Locale.US).format(new Date()) + "F.JPG";
        Bitmap frame = Bitmap.createBitmap(Constant.DEFAULT_PREVIEW_WIDTH, Constant.DEFAULT_PREVIEW_HEIGHT,
                Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- settings

    @Override
    public synchronized void setAutoRec(int setting) {
        boolean valid = setting == Constant.AUTO_REC_ON || setting == Constant.AUTO_REC_OFF;
        if (valid) {
            mAutoRec = setting;
        }
        tell(l -> l.onSetAutoRec(valid ? OK : FAILED));
    }

    @Override
    public synchronized void getAutoRec() {
        tell(l -> l.onGetAutoRec(OK, mAutoRec));
    }

    /** Minutes 1, 2, 3 or 5, kept as the codes Constant.RECORDTIME_*. */
    @Override
    public synchronized void setCfgRecordTime(int setting) {
        int code = Arrays.asList(1, 2, 3, 5).indexOf(setting) + 1;
        if (code > 0) {
            mRecordTime = code;
        }
        tell(l -> l.onSetCfgRecordTime(code > 0 ? OK : FAILED));
    }

    @Override
    public synchronized void getCfgRecordTime() {
        tell(l -> l.onGetCfgRecordTime(OK, mRecordTime));
    }

    /** 1080 or 720 lines, kept as Constant.UVC_XU_RECORDRES_1080P / _720P. */
    @Override
    public synchronized void setRecResolution(int resolution) {
        int code = resolution == 1080 ? Constant.UVC_XU_RECORDRES_1080P
                : resolution == 720 ? Constant.UVC_XU_RECORDRES_720P : -1;
        if (code >= 0) {
            mResolution = code;
        }
        tell(l -> l.onSetRecResolution(code >= 0 ? OK : FAILED));
    }

    @Override
    public synchronized void getRecResolution() {
        tell(l -> l.onGetRecResolution(OK, mResolution));
    }

    @Override
    public synchronized void setRecVoice(int open) {
        boolean valid = open == 0 || open == 1;
        if (valid) {
            mVoice = open;
        }
        tell(l -> l.onSetRecVoice(valid ? OK : FAILED));
    }

    @Override
    public synchronized void getRecVoice() {
        tell(l -> l.onGetRecVoice(OK, mVoice));
    }

    /** 1 starts recording, which needs a working card; 0 stops it. */
    @Override
    public synchronized void setRecStatus(int rec) {
        boolean valid = rec == 0 || (rec == 1 && cardStatus() == Constant.UVC_XU_MMC_ST_OK);
        if (valid) {
            mRecording = rec;
        }
        tell(l -> l.onSetRecStatus(valid ? OK : FAILED));
    }

    @Override
    public synchronized void getRecStatus() {
        tell(l -> l.onGetRecStatus(OK, mRecording));
    }

    @Override
    public synchronized void getDvrVersion() {
        int[] c = new int[4];
        for (int i = 0; i < c.length && i < mVersion.length(); i++) {
            c[i] = mVersion.charAt(i);
        }
        tell(l -> l.onGetDvrVersion(OK, c[0], c[1], c[2], c[3], 0));
    }

    @Override
    public synchronized void setDvrShConfig(String key, int value) {
        mShConfig.put(key, value);
    }

    /** A key never set reads as 0 (off). */
    @Override
    public synchronized int getDvrShConfig(String key) {
        Integer value = mShConfig.get(key);
        return value != null ? value : 0;
    }

    // ---------------------------------------------------------------- card

    private int cardStatus() {
        if (!mRoot.exists()) {
            return Constant.UVC_XU_MMC_ST_NON_SDCARD;
        }
        if (!mRoot.isDirectory()) {
            return Constant.UVC_XU_MMC_ST_SDCARD_ERROR;
        }
        return freeBytes() < FULL_BELOW ? Constant.UVC_XU_MMC_ST_SDCARD_FULL : Constant.UVC_XU_MMC_ST_OK;
    }

    private long totalBytes() {
        return mCardCapacity;
    }

    private long freeBytes() {
        return Math.max(0, mCardCapacity - sizeOf(mRoot));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    @Override
    public synchronized void getCardStatus() {
        int status = cardStatus();
        tell(l -> l.onGetCardStatus(OK, status));
    }

    /**
     * Three bytes: the percentage of the card that is free, then the free megabytes (at most
     * 0xFFFF) high byte first; all zero without a card.
     */
    @Override
    public synchronized void getCardSize() {
        byte[] data = new byte[3];
        int status = cardStatus();
        if (status == Constant.UVC_XU_MMC_ST_OK || status == Constant.UVC_XU_MMC_ST_SDCARD_FULL) {
            long total = totalBytes();
            long free = freeBytes();
            long megabytes = Math.min(free >> 20, 0xFFFF);
            data[0] = (byte) (total > 0 ? free * 100 / total : 0);
            data[1] = (byte) (megabytes >> 8);
            data[2] = (byte) megabytes;
        }
        tell(l -> l.onGetCardSize(OK, data));
    }

    /** Empties the card: every file and folder in it, the lock marks too. */
    private boolean emptyCard() {
        int status = cardStatus();
        boolean ok = status == Constant.UVC_XU_MMC_ST_OK || status == Constant.UVC_XU_MMC_ST_SDCARD_FULL;
        if (ok) {
            for (File child : mRoot.listFiles()) {
                ok &= delete(child);
            }
        }
        return ok;
    }

    @Override
    public synchronized void formatCard() {
        boolean ok = emptyCard();
        int ret = ok ? OK : FAILED;
        tell(l -> l.onOnFormatCard(ret));
        if (ok) {
            rescan();
        }
    }

    @Override
    public synchronized void cleanAllDvrFiles() {
        if (emptyCard()) {
            rescan();
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    // ---------------------------------------------------------------- files

    private Set<String> readLocks() {
        try {
            return new LinkedHashSet<>(Files.readAllLines(new File(mRoot, LOCK_FILE).toPath()));
        } catch (IOException e) {
            return new LinkedHashSet<>();
        }
    }

    private void writeLocks(Set<String> locks) {
        try {
            Files.write(new File(mRoot, LOCK_FILE).toPath(), locks);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The path relative to the media folder ("video/FILE....MP4"), or null when outside it or missing. */
    private String relative(String path) {
        try {
            File file = new File(path);
            String root = mRoot.getCanonicalPath() + File.separator;
            String canonical = file.getCanonicalPath();
            return file.exists() && canonical.startsWith(root) ? canonical.substring(root.length()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private File[] files(String dir, String extension) {
        File[] files = new File(mRoot, dir).listFiles(f -> f.isFile()
                && f.getName().toUpperCase(Locale.US).endsWith(extension));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** The videos of one folder; with locked given, only the locked or only the unlocked ones. */
    private List<DVRVideo> videos(String dir, Boolean locked) {
        Set<String> locks = readLocks();
        List<DVRVideo> list = new ArrayList<>();
        for (File file : files(dir, ".MP4")) {
            boolean isLocked = locks.contains(dir + File.separator + file.getName());
            if (locked == null || locked == isLocked) {
                list.add(new DVRVideo(file.getName(), file.getAbsolutePath(), isLocked));
            }
        }
        return list;
    }

    private List<DVRPhoto> photos(String dir, Boolean locked) {
        Set<String> locks = readLocks();
        List<DVRPhoto> list = new ArrayList<>();
        for (File file : files(dir, ".JPG")) {
            boolean isLocked = locks.contains(dir + File.separator + file.getName());
            if (locked == null || locked == isLocked) {
                list.add(new DVRPhoto(file.getName(), file.getAbsolutePath(), isLocked));
            }
        }
        return list;
    }

    /** Auto recordings, the locked ones included. */
    @Override
    public synchronized List<DVRVideo> getVideos() {
        return videos(AUTO_DIR, null);
    }

    @Override
    public synchronized List<DVRVideo> getUnlockVideos() {
        return videos(AUTO_DIR, false);
    }

    /** Every locked video, auto and manual. */
    @Override
    public synchronized List<DVRVideo> getLockVideos() {
        List<DVRVideo> list = videos(AUTO_DIR, true);
        list.addAll(videos(BUTTON_DIR, true));
        return list;
    }

    @Override
    public synchronized List<DVRVideo> getButtonVideos() {
        return videos(BUTTON_DIR, null);
    }

    @Override
    public synchronized List<DVRVideo> getUnlockButtonVideos() {
        return videos(BUTTON_DIR, false);
    }

    @Override
    public synchronized List<DVRVideo> getLockButtonVideos() {
        return videos(BUTTON_DIR, true);
    }

    @Override
    public synchronized List<DVRPhoto> getPhotos() {
        return photos(PHOTO_DIR, null);
    }

    @Override
    public synchronized List<DVRPhoto> getUnlockPhotos() {
        return photos(PHOTO_DIR, false);
    }

    @Override
    public synchronized List<DVRPhoto> getLockPhotos() {
        return photos(PHOTO_DIR, true);
    }

    @Override
    public synchronized List<DVRPhoto> getButtonPhotos() {
        return photos(BUTTON_DIR, null);
    }

    @Override
    public synchronized List<DVRPhoto> getUnlockButtonPhotos() {
        return photos(BUTTON_DIR, false);
    }

    @Override
    public synchronized List<DVRPhoto> getLockButtonPhotos() {
        return photos(BUTTON_DIR, true);
    }

    /** Tells which lists changed, by the lists of the given relative paths. */
    private void scanned(Set<String> changed) {
        if (changed.contains(AUTO_DIR)) {
            tell(l -> l.onFileScan(Constant.VIDEOS_CHANGE));
        }
        if (changed.contains(PHOTO_DIR)) {
            tell(l -> l.onFileScan(Constant.PHOTOS_CHANGE));
        }
        if (changed.contains(BUTTON_DIR)) {
            tell(l -> l.onFileScan(Constant.BUTTON_VIDEOS_CHANGE));
        }
        if (changed.contains(BUTTON_PHOTOS)) {
            tell(l -> l.onFileScan(Constant.BUTTON_PHOTOS_CHANGE));
        }
    }

    /** The list a file is in: its folder, or BUTTON_PHOTOS for a photo in button/. */
    private static String listOf(String relative) {
        int slash = relative.indexOf(File.separatorChar);
        String folder = slash < 0 ? relative : relative.substring(0, slash);
        boolean photo = relative.toUpperCase(Locale.US).endsWith(".JPG");
        return folder.equals(BUTTON_DIR) && photo ? BUTTON_PHOTOS : folder;
    }

    private static String pathOf(Object item) {
        return item instanceof DVRVideo ? ((DVRVideo) item).getPath() : ((DVRPhoto) item).getPath();
    }

    /** Marks videos or photos locked or unlocked; type is the Constant.DO_* code reported. */
    private void setLocked(List<?> items, boolean lock, int type) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int total = items.size();
        tell(l -> l.onFileUtilSt(type, 0, total, false));
        Set<String> locks = readLocks();
        Set<String> changed = new LinkedHashSet<>();
        int done = 0;
        for (Object item : items) {
            String relative = relative(pathOf(item));
            if (relative != null) {
                if (lock ? locks.add(relative) : locks.remove(relative)) {
                    changed.add(listOf(relative));
                }
                done++;
            }
        }
        if (!changed.isEmpty()) {
            writeLocks(locks);
        }
        int count = done;
        tell(l -> l.onFileUtilSt(type, count, total, true));
        scanned(changed);
    }

    @Override
    public synchronized void lockVideos(List<DVRVideo> list) {
        setLocked(list, true, Constant.DO_LOCK_VIDEOS);
    }

    @Override
    public synchronized void unlockVideos(List<DVRVideo> list) {
        setLocked(list, false, Constant.DO_UN_LOCK_VIDEOS);
    }

    @Override
    public synchronized void lockPhotos(List<DVRPhoto> list) {
        setLocked(list, true, Constant.DO_LOCK_PHOTOS);
    }

    @Override
    public synchronized void unlockPhotos(List<DVRPhoto> list) {
        setLocked(list, false, Constant.DO_UN_LOCK_PHOTOS);
    }

    @Override
    public synchronized void lockButtonVideos(List<DVRVideo> list) {
        setLocked(list, true, Constant.DO_LOCK_BUTTON_VIDEOS);
    }

    @Override
    public synchronized void unlockButtonVideos(List<DVRVideo> list) {
        setLocked(list, false, Constant.DO_UN_LOCK_BUTTON_VIDEOS);
    }

    @Override
    public synchronized void lockButtonPhotos(List<DVRPhoto> list) {
        setLocked(list, true, Constant.DO_LOCK_BUTTON_PHOTOS);
    }

    @Override
    public synchronized void unlockButtonPhotos(List<DVRPhoto> list) {
        setLocked(list, false, Constant.DO_UN_LOCK_BUTTON_PHOTOS);
    }

    /** Deletes files or folders inside the media folder; anything else counts as failed. */
    private void delete(List<String> list, int type) {
        int total = list.size();
        tell(l -> l.onFileUtilSt(type, 0, total, false));
        Set<String> locks = readLocks();
        Set<String> changed = new LinkedHashSet<>();
        int done = 0;
        for (String path : list) {
            String relative = relative(path);
            if (relative != null && delete(new File(path))) {
                locks.removeIf(lock -> lock.equals(relative) || lock.startsWith(relative + File.separator));
                changed.add(listOf(relative));
                done++;
            }
        }
        if (!changed.isEmpty()) {
            writeLocks(locks);
        }
        int count = done;
        tell(l -> l.onFileUtilSt(type, count, total, true));
        scanned(changed);
    }

    @Override
    public synchronized void deleteFoldersFiles(List<String> list) {
        delete(list, Constant.DO_DEL_FILES);
    }

    /** Deletes the unlocked files of one list, reported as type. */
    private void deleteUnlocked(List<?> unlocked, int type) {
        List<String> paths = new ArrayList<>();
        for (Object item : unlocked) {
            paths.add(pathOf(item));
        }
        delete(paths, type);
    }

    @Override
    public synchronized void deleteUnLockVideos() {
        deleteUnlocked(getUnlockVideos(), Constant.DO_DEL_UNLOCK_VIDEOS);
    }

    @Override
    public synchronized void deleteUnLockPhotos() {
        deleteUnlocked(getUnlockPhotos(), Constant.DO_DEL_UNLOCK_PHOTOS);
    }

    @Override
    public synchronized void deleteUnLockButtonVideos() {
        deleteUnlocked(getUnlockButtonVideos(), Constant.DO_DEL_UNLOCK_BUTTON_VIDEOS);
    }

    @Override
    public synchronized void deleteUnLockButtonPhotos() {
        deleteUnlocked(getUnlockButtonPhotos(), Constant.DO_DEL_UNLOCK_BUTTON_PHOTOS);
    }

    @Override
    public synchronized String getUdiskPath() {
        return mUdiskFolder != null && mUdiskFolder.isDirectory() ? mUdiskFolder.getAbsolutePath() : null;
    }

    /** Copies files of the media folder into the USB disk's folder, under their own names. */
    @Override
    public synchronized void uploadFiles(List<String> list) {
        if (getUdiskPath() == null) {
            tell(l -> l.onNormalDiskSt(Constant.DEVICE_DISCONNECT));
            return;
        }
        int total = list.size();
        tell(l -> l.onFileUtilSt(Constant.DO_UP_LOAD_FILES, 0, total, false));
        int done = 0;
        for (String path : list) {
            File file = new File(path);
            if (relative(path) != null && file.isFile()) {
                try {
                    Files.copy(file.toPath(), new File(mUdiskFolder, file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    done++;
                } catch (IOException e) {
                    // counted as not copied
                }
            }
        }
        int count = done;
        tell(l -> l.onFileUtilSt(Constant.DO_UP_LOAD_FILES, count, total, true));
    }

    /** The copy has run to its end within uploadFiles, so there is nothing left to stop. */
    @Override
    public void cancelUploadFiles() {
    }

    // ---------------------------------------------------------------- player

    /** Length in ms from the movie header (moov/mvhd) of an MP4 file; 0 when there is none. */
    static int mp4DurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] moov = findBox(in, 0, in.length(), "moov");
            long[] mvhd = moov == null ? null : findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd == null) {
                return 0;
            }
            in.seek(mvhd[0]);
            int version = in.readUnsignedByte();
            in.skipBytes(3);
            long timescale;
            long duration;
            if (version == 1) {
                in.skipBytes(16);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readLong();
            } else {
                in.skipBytes(8);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readInt() & 0xFFFFFFFFL;
            }
            return timescale == 0 ? 0 : (int) (duration * 1000 / timescale);
        } catch (IOException e) {
            return 0;
        }
    }

    /** {start of the content, end} of the first box of that type between from and to, or null. */
    private static long[] findBox(RandomAccessFile in, long from, long to, String type) throws IOException {
        long pos = from;
        while (pos + 8 <= to) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            in.readFully(name);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) {
                return null;
            }
            if (type.equals(new String(name, StandardCharsets.US_ASCII))) {
                return new long[]{pos + header, pos + size};
            }
            pos += size;
        }
        return null;
    }

    private int position() {
        if (mPlayState != MPlayer.PLAY_STATE_PLAY) {
            return mPosition;
        }
        return (int) Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    private void setPlayState(int state) {
        mPlayState = state;
        runClock();
        tell(l -> l.onPlayStateChange(state));
    }

    /** Counts the play time from mPosition on while playing, up to the end of the track. */
    private void runClock() {
        mHandler.removeCallbacks(mTrackEnd);
        if (mPlayState == MPlayer.PLAY_STATE_PLAY) {
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTrackEnd, mDuration - mPosition);
        }
    }

    private void load(int track) {
        mHandler.removeCallbacks(mTrackEnd);
        mTrack = track;
        DVRVideo listed = mPlayList.get(track);
        DVRVideo video = new DVRVideo(listed.getName(), listed.getPath(), listed.mLocked);
        mDuration = mp4DurationMs(new File(video.getPath()));
        video.setDuration(mDuration);
        mPosition = 0;
        tell(l -> l.onTrackChange(video));
        setPlayState(MPlayer.PLAY_STATE_PLAY);
    }

    @Override
    public void mplayerSetSurface(Surface surface) {
        // no frames are drawn here
    }

    /** Starts over with an empty play list. */
    @Override
    public synchronized void mplayerInit() {
        mHandler.removeCallbacks(mTrackEnd);
        mPlayList = new ArrayList<>();
        mTrack = -1;
        mPlayState = MPlayer.PLAY_STATE_PAUSE;
    }

    /** Stops playing; the list and the track stay. */
    @Override
    public synchronized void mplayerUnInit() {
        mPosition = position();
        mHandler.removeCallbacks(mTrackEnd);
        mPlayState = MPlayer.PLAY_STATE_PAUSE;
    }

    @Override
    public synchronized void mplayerSetPlayList(List<DVRVideo> list) {
        mHandler.removeCallbacks(mTrackEnd);
        mPlayList = list != null ? new ArrayList<>(list) : new ArrayList<DVRVideo>();
        mTrack = -1;
        mPlayState = MPlayer.PLAY_STATE_PAUSE;
    }

    @Override
    public synchronized void mplayerSetId(int id) {
        if (id >= 0 && id < mPlayList.size()) {
            load(id);
        }
    }

    /** Plays the current track on from where it stands, from its start once it has ended. */
    @Override
    public synchronized void mplayerPlay() {
        if (mTrack < 0) {
            return;
        }
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        setPlayState(MPlayer.PLAY_STATE_PLAY);
    }

    @Override
    public synchronized void mplayerPause() {
        if (mTrack < 0) {
            return;
        }
        mPosition = position();
        setPlayState(MPlayer.PLAY_STATE_PAUSE);
    }

    @Override
    public synchronized void mplayerPrev() {
        if (mTrack > 0) {
            load(mTrack - 1);
        }
    }

    @Override
    public synchronized void mplayerNext() {
        if (mTrack >= 0 && mTrack < mPlayList.size() - 1) {
            load(mTrack + 1);
        }
    }

    @Override
    public synchronized void mplayerSeekTo(int time) {
        if (mTrack < 0) {
            return;
        }
        mPosition = Math.max(0, Math.min(time, mDuration));
        runClock();
        int position = mPosition;
        tell(l -> l.onPositionChange(position));
    }

    @Override
    public synchronized int mplayerGetPlayState() {
        return mPlayState;
    }

    /** Stops playing and goes back to the start of the track. */
    @Override
    public synchronized void mplayerStop() {
        if (mTrack < 0) {
            return;
        }
        mPosition = 0;
        setPlayState(MPlayer.PLAY_STATE_STOP);
    }

    @Override
    public synchronized void mplayerReset() {
        mplayerInit();
    }

    @Override
    public synchronized void mplayerRelease() {
        mplayerInit();
    }

    @Override
    public synchronized void mplayerSetPlayState(int playState) {
        if (mTrack < 0) {
            return;
        }
        mPosition = position();
        setPlayState(playState);
    }

    /** The current track's length in ms, 0 without one. */
    @Override
    public synchronized int mplayerGetDuration() {
        return mTrack < 0 ? 0 : mDuration;
    }

    @Override
    public int mplayerGetRingDuration(String uri) {
        return mp4DurationMs(new File(uri));
    }

    // ---------------------------------------------------------------- notices and commands

    @Override public void activityCreat() { }
    @Override public void activityStart() { }
    @Override public void activityResume() { }
    @Override public void activityStop() { }
    @Override public void activityDestroy() { }
    @Override public boolean sourceStart(Bundle info) { return true; }
    @Override public boolean sourcePause(Bundle info) { return true; }
    @Override public boolean sourceResume(Bundle info) { return true; }
    @Override public boolean sourceStop(Bundle info) { return true; }

    @Override
    public synchronized void setPowerOff() {
        tell(l -> l.onSetPowerOff(OK));
    }

    @Override
    public synchronized void setDvrTime(int year, byte month, byte day, byte hour, byte min, byte second) {
        mTime = time(year, month, day, hour, min, second);
        tell(l -> l.onSetDvrTime(OK));
    }

    private static byte[] time(int year, int month, int day, int hour, int min, int second) {
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) month, (byte) day, (byte) hour, (byte) min,
                (byte) second};
    }

    /** Answers with the DVR's clock; the array passed in is not read. */
    @Override
    public synchronized void getDvrTime(byte[] time) {
        byte[] now = mTime;
        if (now == null) {
            Calendar c = Calendar.getInstance();
            now = time(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        }
        byte[] answer = now.clone();
        tell(l -> l.onGetDvrTime(OK, answer));
    }

    @Override
    public synchronized void setDvrGps() {
        tell(l -> l.onSetDvrGps(OK));
    }

    @Override
    public synchronized void setDvrRetSet() {
        resetSettings();
        tell(l -> l.onReset(OK));
    }

    /** Counts the heartbeats asked for, so each answer differs from the one before. */
    @Override
    public synchronized void getDvrHeartBeat() {
        int beat = ++mHeartBeat;
        tell(l -> l.onGetHeartBeat(OK, beat));
    }

    @Override
    public synchronized void setSmallVideo() {
        tell(l -> l.onSetSmallVideo(OK));
    }

    @Override
    public synchronized void setShootPic() {
        tell(l -> l.onSetShootPic(OK));
    }

    @Override
    public synchronized void setAlertVideo() {
        tell(l -> l.onSetAlertVideo(OK));
    }

    /** No firmware update runs here: state 0. */
    @Override
    public synchronized void getUpdateState() {
        tell(l -> l.onGetUpdateState(OK, 0));
    }
}
