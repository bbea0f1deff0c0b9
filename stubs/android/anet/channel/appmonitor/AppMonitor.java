package anet.channel.appmonitor;

import android.util.Log;

/**
 * Stands in for anet's anet.channel.appmonitor.AppMonitor, not served here: committed statistics go
 * to the log instead of the monitoring service.
 */
public class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public void commitStat(Object stat) {
        Log.i("anet.AppMonitor", "commitStat " + stat);
    }
}
