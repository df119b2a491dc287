package com.beltatro.adas.component.bean;

/**
 * EventBus request for a car's last uploaded position; type "getCarLastPoint".
 */
public class EventLastPoint {
    private int carId;
    private String type;

    public EventLastPoint(int carId, String type) {
        this.carId = carId;
        this.type = type;
    }

    public int getCarId() {
        return carId;
    }

    public String getType() {
        return type;
    }
}
