/*
 * Plain holder pairing an advertising id with its isLAT flag, created and persisted by
 * UuidProvider.
 */
package io.jalvato.deviceinfo;

class AdvertisingIdInfo {
    String id;
    boolean isLAT;

    public AdvertisingIdInfo(String id, boolean isLAT) {
        this.id = id;
        this.isLAT = isLAT;
    }

    public String getId() {
        return id;
    }

}
