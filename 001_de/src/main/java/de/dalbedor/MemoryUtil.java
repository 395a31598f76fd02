package de.dalbedor;

public class MemoryUtil {
    private static final long fSLEEP_INTERVAL = 50;

    /**
     * Liefert den aktuellen Speicherverbrauch der JVM.
     * @return Anzahl der Bytes, die von der JVM im Augenblick belegt werden.
     */
    public static long getMemoryUse() {
        // Collects four times before reading, so fewer unreachable objects are counted. Each round
        // sleeps 2 × 50 ms, so a call takes at least 400 ms.
        putOutTheGarbage(4);
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        return (totalMemory - freeMemory);
    }

    /**
     * Runs the garbage collector and the finalization iCount times.
     */
    public static void putOutTheGarbage(int iCount) {
        try {
            for (int i=0;i<iCount;i++) {
                System.gc();
                Thread.sleep(fSLEEP_INTERVAL);
                System.runFinalization();
                Thread.sleep(fSLEEP_INTERVAL);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
