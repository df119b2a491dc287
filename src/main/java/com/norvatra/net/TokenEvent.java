package com.norvatra.net;

import java.io.Serializable;

/**
 * token过期刷新参数等
 */
public class TokenEvent implements Serializable {
    private int token;

    /**
     * Package-private, so only classes in com.norvatra.net can create this event.
     */
    TokenEvent(int token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenEvent{" +
                "token=" + token +
                '}';
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
