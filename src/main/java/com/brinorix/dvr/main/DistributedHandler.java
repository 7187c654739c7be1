/*
 * A Handler that hands every message it receives to each registered HandlerPart in turn. DvrApp
 * keeps one on the main looper, which the activities and fragments join while they are alive,
 * and one on a background thread. Parts are kept in registration order; a part that is already
 * registered is not added twice, so it never gets the same message twice. Parts may add or remove
 * themselves while a message is being handed out; the change applies from the next message.
 */
package com.brinorix.dvr.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class DistributedHandler extends Handler {

    /**
     * Receives the messages of the handler it is registered with.
     */
    public interface HandlerPart {
        /**
         * Called on the handler's thread for every message; returns whether the part handled it.
         * The message goes on to the remaining parts either way.
         */
        boolean dispatchHandleMessage(Message msg);
    }

    private final CopyOnWriteArrayList<HandlerPart> mParts = new CopyOnWriteArrayList<>();

    /**
     * Runs on the looper of the thread that creates it.
     */
    public DistributedHandler() {
        super();
    }

    public DistributedHandler(Looper looper) {
        super(looper);
    }

    public void addHandlerPart(HandlerPart part) {
        mParts.addIfAbsent(part);
    }

    public void removeHandlerPart(HandlerPart part) {
        mParts.remove(part);
    }

    @Override
    public void handleMessage(Message msg) {
        for (HandlerPart part : mParts) {
            part.dispatchHandleMessage(msg);
        }
    }
}
