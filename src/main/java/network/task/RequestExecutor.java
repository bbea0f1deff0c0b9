package network.task;

/** Runs one request against a cache or the network; cancel stops it from reporting. */
public interface RequestExecutor extends Runnable {
    void cancel();
}
