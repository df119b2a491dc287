package com.beltatro.adas.component.bean;

import java.io.Serializable;

/**
 * A car of the user. Stored through SpUtil ("chose_car", "carlist") and passed as an Intent
 * extra, so it is Serializable. carType is the type id as text, colour the colour lookupCode.
 */
public class UserCarListBean implements Serializable {
    private int carId;
    private String carNumber;
    private String carType;
    private String colour;
    private String phone;
    private int userId;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
