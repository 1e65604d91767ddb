/*
 * Holds one cached campaign. Its database id, request id, category, source and fetch timestamp are
 * all fixed at construction, and only state can change later.
 */
package campaign;

import ad.Campaign;

/**
 * A campaign as the database cache stores it. The timestamp (ms) is when the campaign was fetched;
 * the cache's timeouts count from it.
 */
public class CampaignEntry extends Campaign {
    private final int id;
    private final String requestId;
    private final int category;
    private final int source;
    private final long timestamp;
    /**
     * The constructor does not set state, so every new entry starts at 0 until setState is called.
     */
    private int state;

    public CampaignEntry(int id, String requestId, int category, int source, long timestamp) {
        this.id = id;
        this.requestId = requestId;
        this.category = category;
        this.source = source;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCategory() {
        return category;
    }

    public int getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
