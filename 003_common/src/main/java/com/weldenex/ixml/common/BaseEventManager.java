package com.weldenex.ixml.common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list of listeners and delivers events to them in the order they were added.
 *
 * @param <L> the listener type
 * @param <E> the event type
 */
public abstract class BaseEventManager<L, E> {

    /**
     * How a listener is held: strongly, or weakly so that the manager does not keep it alive.
     */
    public enum ERefType {
        REGULAR, WEAK
    }

    private final List<Object> mf_aListeners = new ArrayList<Object>();

    /**
     * Adds a listener; a listener that is already there is not added twice.
     *
     * @param p_oListener the listener
     * @param p_eRefType how the listener is held
     */
    public synchronized void addListener(L p_oListener, ERefType p_eRefType) {
        if (p_oListener == null || indexOf(p_oListener) >= 0) {
            return;
        }
        mf_aListeners.add(p_eRefType == ERefType.WEAK ? new WeakReference<L>(p_oListener) : p_oListener);
    }

    /**
     * Removes a listener, however it is held.
     *
     * @param p_oListener the listener
     */
    public synchronized void removeListener(L p_oListener) {
        int iIndex = indexOf(p_oListener);
        if (iIndex >= 0) {
            mf_aListeners.remove(iIndex);
        }
    }

    /**
     * Delivers an event to every listener that is still alive, on the caller's thread.
     *
     * @param p_oEvent the event
     */
    protected void fireEvent(E p_oEvent) {
        for (L oListener : getListeners()) {
            notifyListener(oListener, p_oEvent);
        }
    }

    /**
     * Delivers an event to one listener.
     *
     * @param p_oListener the listener
     * @param p_oEvent the event
     */
    protected abstract void notifyListener(L p_oListener, E p_oEvent);

    private synchronized List<L> getListeners() {
        List<L> aResult = new ArrayList<L>(mf_aListeners.size());
        for (Iterator<Object> it = mf_aListeners.iterator(); it.hasNext();) {
            L oListener = resolve(it.next());
            if (oListener == null) {
                it.remove();
            } else {
                aResult.add(oListener);
            }
        }
        return aResult;
    }

    private int indexOf(L p_oListener) {
        for (int i = 0; i < mf_aListeners.size(); i++) {
            if (resolve(mf_aListeners.get(i)) == p_oListener) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private L resolve(Object p_oEntry) {
        return p_oEntry instanceof WeakReference ? ((WeakReference<L>) p_oEntry).get() : (L) p_oEntry;
    }
}
