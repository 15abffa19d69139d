/*
 * Holds one battery reading as plain ints, filled field by field through the setters. Only level
 * and status are read back, and status is read through getChargeState.
 */
package bth.studio.fastcharger.quickcharger;

/**
 * The raw values of a battery intent; the charge state is its status (BatteryManager.BATTERY_STATUS_*),
 * 0 while nothing has been stored.
 */
public class Battery {

    int health;
    int level;
    int plugged;
    /**
     * Scale is stored as given; level is not scaled against it here.
     */
    int scale;
    int status;
    int voltage;
    int temperature;

    public void setHealth(int health) {
        this.health = health;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns status unchanged; callers compare it with the BatteryManager status constants.
     */
    public int getChargeState() {
        return status;
    }
}
