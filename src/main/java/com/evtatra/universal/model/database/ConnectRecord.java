package com.evtatra.universal.model.database;

/**
 * How often a network was connected, and the duration (ms) and traffic (bytes) of its current connect.
 */
public class ConnectRecord {

    private final int connectCount;
    private final long connectDuration;
    private final long connectTraffic;

    public ConnectRecord(int connectCount, long connectDuration, long connectTraffic) {
        this.connectCount = connectCount;
        this.connectDuration = connectDuration;
        this.connectTraffic = connectTraffic;
    }

    public int getConnectCount() {
        return connectCount;
    }

    public long getConnectDuration() {
        return connectDuration;
    }

    public long getConnectTraffic() {
        return connectTraffic;
    }
}
