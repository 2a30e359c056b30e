/* Stand-in for the base SDK's EZ broadcaster (not to be had here): sends the Wi-Fi name, password and token over the radio stand-in. */
package com.tuya.smart.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The radio stand-in: every gateway stand-in listening hears what is being sent, when it starts
 * listening during a broadcast or when a broadcast starts.
 */
public class TuyaEZConfig {
    private static final TuyaEZConfig INSTANCE = new TuyaEZConfig();

    /** A gateway waiting for EZ pairing. */
    public interface Receiver {
        void onHear(String ssid, String password, String token);
    }

    private final List<Receiver> mReceivers = new CopyOnWriteArrayList<>();
    private String[] mSending;

    public static TuyaEZConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void listen(Receiver receiver) {
        mReceivers.add(receiver);
        if (mSending != null) {
            receiver.onHear(mSending[0], mSending[1], mSending[2]);
        }
    }

    public void unlisten(Receiver receiver) {
        mReceivers.remove(receiver);
    }

    public synchronized void startConfig(String ssid, String password, String token) {
        mSending = new String[]{ssid, password, token};
        for (Receiver receiver : mReceivers) {
            receiver.onHear(ssid, password, token);
        }
    }

    public synchronized void stopConfig() {
        mSending = null;
    }
}
