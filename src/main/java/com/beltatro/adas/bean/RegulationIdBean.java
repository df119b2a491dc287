/*
 * Carries one rule match for a position: an id string, int type and traffic codes, a priority, two
 * distances, coordinates, and either an EdogsBeanX or a facility record depending on the
 * constructor. Each instance doubles as a Comparator, so any bean can sort a list of them by
 * priority. equals and hashCode cover every field except ruleId, so beans can be deduplicated in
 * sets and maps.
 */
package com.beltatro.adas.bean;

import java.util.Comparator;

public class RegulationIdBean implements Comparator<RegulationIdBean> {
    /**
     * ruleId appears in toString but not in equals or hashCode, so two beans that differ only here
     * count as equal and hash alike.
     */
    private long ruleId;

    private int type;

    private String regulationId;

    private int distance;

    private int trafficType;

    private double lat;
    private double lon;

    /**
     * Filled only by the ten-argument constructor or setBeanX; every other constructor leaves it
     * null, and null on both sides still counts as a match in equals.
     */
    private EdogsBeanX beanX;

    private double ruleDistance;

    public double getRuleDistance() {
        return ruleDistance;
    }

    public void setRuleDistance(double ruleDistance) {
        this.ruleDistance = ruleDistance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Filled by the nine-argument constructor instead of beanX, which then stays null and leaves
     * distance at 0; FacilitiesBean defines no equals, so this field matches only when both beans
     * point to the same instance.
     */
    private VersionInfo.DataBean.FacilitiesBean facilitiesBeans;

    private int priority;

    /**
     * Leaves strings and objects null and numbers zero; setters fill the fields afterwards.
     */
    public RegulationIdBean() {
    }

    public RegulationIdBean(String regulationId, double lat, double lon) {
        this.regulationId = regulationId;
        this.lat = lat;
        this.lon = lon;
    }

    public RegulationIdBean(String regulationId) {
        this.regulationId = regulationId;
    }

    public RegulationIdBean(int type, String regulationId) {
        this.type = type;
        this.regulationId = regulationId;
    }

    /**
     * beanX and facilitiesBeans stay null and distance and ruleDistance stay 0, and those defaults
     * still take part in equals and hashCode.
     */
    public RegulationIdBean(int type, String regulationId, int trafficType, int priority, double lat, double lon, long ruleId) {
        this.type = type;
        this.regulationId = regulationId;
        this.trafficType = trafficType;
        this.priority = priority;
        this.lat = lat;
        this.lon = lon;
        this.ruleId = ruleId;
    }

    public RegulationIdBean(int type, String regulationId, int trafficType, EdogsBeanX beanX, int distance, int priority, double ruleDistance, double lat, double lon, long ruleId) {
        this.type = type;
        this.regulationId = regulationId;
        this.trafficType = trafficType;
        this.beanX = beanX;
        this.distance = distance;
        this.priority = priority;
        this.ruleDistance = ruleDistance;
        this.lat = lat;
        this.lon = lon;
        this.ruleId = ruleId;
    }

    public RegulationIdBean(int type, String regulationId, int trafficType, VersionInfo.DataBean.FacilitiesBean facilitiesBeans, int priority, double ruleDistance, double lat, double lon, long ruleId) {
        this.type = type;
        this.regulationId = regulationId;
        this.trafficType = trafficType;
        this.facilitiesBeans = facilitiesBeans;
        this.priority = priority;
        this.ruleDistance = ruleDistance;
        this.lat = lat;
        this.lon = lon;
        this.ruleId = ruleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRegulationId() {
        return regulationId;
    }

    public void setRegulationId(String regulationId) {
        this.regulationId = regulationId;
    }

    public int getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(int trafficType) {
        this.trafficType = trafficType;
    }

    public EdogsBeanX getBeanX() {
        return beanX;
    }

    public void setBeanX(EdogsBeanX beanX) {
        this.beanX = beanX;
    }

    public VersionInfo.DataBean.FacilitiesBean getFacilitiesBeans() {
        return facilitiesBeans;
    }

    public void setFacilitiesBeans(VersionInfo.DataBean.FacilitiesBean facilitiesBeans) {
        this.facilitiesBeans = facilitiesBeans;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Orders by descending priority. */
    @Override
    public int compare(RegulationIdBean o1, RegulationIdBean o2) {
        // Worked case: o1 with priority 3 and o2 with priority 5 gives 5 - 3 = 2, so o1 sorts
        // after o2. Equal priorities return 0 even when equals says the beans differ.
        return o2.getPriority() - o1.getPriority();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegulationIdBean)) return false;

        RegulationIdBean that = (RegulationIdBean) o;
        // Primitive fields are checked first. Double.compare counts NaN as equal to NaN and 0.0 as
        // unequal to -0.0, which matches the doubleToLongBits hashing below.
        if (this.getType() == that.getType() &&
                this.getDistance() == that.getDistance() &&
                this.getTrafficType() == that.getTrafficType() &&
                this.getPriority() == that.getPriority() &&
                Double.compare(that.getLat(), getLat()) == 0 &&
                Double.compare(that.getLon(), getLon()) == 0 &&
                Double.compare(that.getRuleDistance(), getRuleDistance()) == 0) {

            // Null-safe check: both ids null is a match, and exactly one null is a mismatch; beanX
            // and facilitiesBeans follow the same pattern.
            if (this.getRegulationId() != null ?
                    !this.getRegulationId().equals(that.getRegulationId()) :
                    that.getRegulationId() != null) {
                return false;
            } else {
                if (this.getBeanX() != null ? !this.getBeanX().equals(that.getBeanX()) : that.getBeanX() != null) {
                    return false;
                } else {
                    return this.getFacilitiesBeans() != null ? this.getFacilitiesBeans().equals(that.getFacilitiesBeans()) : that.getFacilitiesBeans() == null;
                }
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equals using the multiplier 31, so equal beans hash alike.
        // Each double is reduced to an int by XOR-ing the high and low 32 bits of its bit pattern.
        // Any field added to or removed from equals must change here too.
        int result;
        long temp;
        result = getType();
        result = 31 * result + (getRegulationId() != null ? getRegulationId().hashCode() : 0);
        result = 31 * result + getDistance();
        result = 31 * result + getTrafficType();
        result = 31 * result + (getBeanX() != null ? getBeanX().hashCode() : 0);
        result = 31 * result + (getFacilitiesBeans() != null ? getFacilitiesBeans().hashCode() : 0);
        result = 31 * result + getPriority();
        temp = Double.doubleToLongBits(getLat());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLon());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getRuleDistance());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "RegulationIdBean{" +
                "ruleId=" + ruleId +
                ", type=" + type +
                ", regulationId='" + regulationId + '\'' +
                ", distance=" + distance +
                ", trafficType=" + trafficType +
                ", beanX=" + beanX +
                ", facilitiesBeans=" + facilitiesBeans +
                ", priority=" + priority +
                ", lat=" + lat +
                ", lon=" + lon +
                ", ruleDistance=" + ruleDistance +
                '}';
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }
}
