package com.beltatro.adas.component.bean;

/**
 * Reply of app/traffic/upload (electronic-dog picture).
 */
public class UpLoadElectronDogDataResultBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
