/*
 * Checks how BaseEventManager holds listeners and in what order it delivers to them. Each Recorder
 * appends "name:event" to a shared log when the Manager notifies it, so the log shows exactly
 * which listeners received each event, and in what order.
 */
package com.weldenex.ixml.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseEventManagerTest {

    /** A listener that writes its name and the event into a shared log. */
    private static class Recorder {
        private final String mf_strName;
        private final List<String> mf_aLog;

        Recorder(String p_strName, List<String> p_aLog) {
            mf_strName = p_strName;
            mf_aLog = p_aLog;
        }
    }

    private static class Manager extends BaseEventManager<Recorder, String> {
        @Override
        protected void notifyListener(Recorder p_oListener, String p_oEvent) {
            p_oListener.mf_aLog.add(p_oListener.mf_strName + ":" + p_oEvent);
        }
    }

    /** Adds a listener that nothing but the manager refers to. */
    private static WeakReference<Recorder> addUnreferenced(Manager p_oManager, String p_strName, List<String> p_aLog,
            BaseEventManager.ERefType p_eRefType) {
        // The listener lives only in this method's frame, so once it returns, the manager's hold
        // decides whether the listener stays reachable.
        Recorder oListener = new Recorder(p_strName, p_aLog);
        p_oManager.addListener(oListener, p_eRefType);
        return new WeakReference<Recorder>(oListener);
    }

    @Test
    void weakListenerIsCollectedAndDroppedRegularIsKept() throws InterruptedException {
        Manager oManager = new Manager();
        List<String> aLog = new ArrayList<String>();
        WeakReference<Recorder> oWeak = addUnreferenced(oManager, "weak", aLog, BaseEventManager.ERefType.WEAK);
        WeakReference<Recorder> oRegular = addUnreferenced(oManager, "regular", aLog, BaseEventManager.ERefType.REGULAR);

        // System.gc is only a request, so it is retried up to 50 times, 10 ms apart, until the
        // weak listener is cleared.
        for (int i = 0; i < 50 && oWeak.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(oWeak.get());
        // The test holds this listener only weakly, so a non-null result shows that the manager
        // keeps a REGULAR listener strongly reachable.
        assertNotNull(oRegular.get());

        oManager.fireEvent("e");
        assertEquals(List.of("regular:e"), aLog);
    }

    @Test
    void deliversInOrderAndStopsAfterRemoval() {
        Manager oManager = new Manager();
        List<String> aLog = new ArrayList<String>();
        Recorder oA = new Recorder("a", aLog);
        Recorder oB = new Recorder("b", aLog);
        Recorder oC = new Recorder("c", aLog);
        oManager.addListener(oA, BaseEventManager.ERefType.REGULAR);
        // oB is WEAK, but the local variable still references it, so it stays registered and
        // receives "1".
        oManager.addListener(oB, BaseEventManager.ERefType.WEAK);
        oManager.addListener(oC, BaseEventManager.ERefType.REGULAR);

        oManager.fireEvent("1");
        oManager.removeListener(oB);
        oManager.removeListener(oA);
        oManager.fireEvent("2");
        // "1" reaches a, b and c in the order they were added; after b and a are removed, "2"
        // reaches only c.
        assertEquals(List.of("a:1", "b:1", "c:1", "c:2"), aLog);
    }
}
