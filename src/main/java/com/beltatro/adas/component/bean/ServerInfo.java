package com.beltatro.adas.component.bean;

import java.util.List;
import java.util.Map;

/**
 * Version tables from the server text files: app name -> APK versions, and device type
 * -> firmware versions.
 */
public class ServerInfo {
    private Map<String, List<Integer>> androidVersionMap;
    private Map<String, List<String>> firmwareVersionMap;

    public Map<String, List<Integer>> getAndroidVersionMap() {
        return androidVersionMap;
    }

    public void setAndroidVersionMap(Map<String, List<Integer>> androidVersionMap) {
        this.androidVersionMap = androidVersionMap;
    }

    public Map<String, List<String>> getFirmwareVersionMap() {
        return firmwareVersionMap;
    }

    public void setFirmwareVersionMap(Map<String, List<String>> firmwareVersionMap) {
        this.firmwareVersionMap = firmwareVersionMap;
    }
}
