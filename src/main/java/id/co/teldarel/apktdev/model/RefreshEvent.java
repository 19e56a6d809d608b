/*
 * Immutable payload that is posted once and read by each subscriber; only the message has a
 * getter.
 */
package id.co.teldarel.apktdev.model;

/**
 * EventBus event asking the work-order screens to reload. Subscribers switch on the message
 * ("refresh_list_gangguan", "refresh_gangguan"); the info text and the report number describe
 * what changed.
 */
public class RefreshEvent {
    private final String message;
    private final String info;
    private final String reportNumber;

    /**
     * Leaves the report number as "" when the change is not tied to one work order.
     */
    public RefreshEvent(String message, String info) {
        this(message, info, "");
    }

    public RefreshEvent(String message, String info, String reportNumber) {
        this.message = message;
        this.info = info;
        this.reportNumber = reportNumber;
    }

    public String getMessage() {
        return message;
    }
}
