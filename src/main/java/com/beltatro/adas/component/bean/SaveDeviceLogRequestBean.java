package com.beltatro.adas.component.bean;

/**
 * JSON body of app/device/saveCarInfo. Nothing calls it yet, so it carries no fields.
 */
public class SaveDeviceLogRequestBean {
}
