/*
 * Integer ids that the trackers return from getRevenueId and that are reported with each value.
 */
package unnamed;

public interface AdSlotIds {
    int SLOT_10029 = 10029;

    int SLOT_6 = 6;
    int SLOT_7 = 7;
    int SLOT_5 = 5;

    /**
     * arpu
     */
    int SLOT_10 = 10;

    int SLOT_10030 = 10030;

}
