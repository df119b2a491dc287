package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆类型/颜色字典 (app/system/dictionaries). The two lists are cached through SpUtil
 * under "car_type_list" and "car_color_list", so their elements are Serializable.
 */
public class CarTypeColorBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CARTYPEBean> CAR_TYPE;
        private List<CARCOLOURBean> CAR_COLOUR;

        public List<CARTYPEBean> getCAR_TYPE() {
            return CAR_TYPE;
        }

        public List<CARCOLOURBean> getCAR_COLOUR() {
            return CAR_COLOUR;
        }

        public static class CARTYPEBean implements Serializable {
            private int typeId;
            private String carType;

            public int getTypeId() {
                return typeId;
            }

            public String getCarType() {
                return carType;
            }
        }

        /**
         * lookupCode is what a car stores as its colour; lineDesc is the label.
         */
        public static class CARCOLOURBean implements Serializable {
            private String lookupCode;
            private String lineDesc;

            public String getLookupCode() {
                return lookupCode;
            }

            public String getLineDesc() {
                return lineDesc;
            }
        }
    }
}
