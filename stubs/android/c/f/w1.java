package c.f;

/** Stand-in for OneSignal's ids-available task: calls the waiting handler back on the main thread. */
public class w1 implements Runnable {

    @Override
    public void run() {
        u1.idsAvailable();
    }
}
