/*
 * Holds a list of ws entries, each holding a list of cw entries whose w field carries a string.
 */
package com.beltatro.adas.component.bean;

import java.util.ArrayList;

public class Voice {


    public ArrayList<WSBean> ws;
    public class CWBean {
        public String w;
    }
    public class WSBean {
        public ArrayList<CWBean> cw;
    }
}
