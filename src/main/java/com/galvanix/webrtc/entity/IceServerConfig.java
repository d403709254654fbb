/*
 * One ICE server entry, a URI with the username and password used for it, kept as a plain mutable
 * bean that is Serializable.
 */
package com.galvanix.webrtc.entity;

import java.io.Serializable;

/**
 * One entry of the "ice.servers" array given to setupAppConfig.
 */
public class IceServerConfig implements Serializable {

    /**
     * Null until setUri is called; nothing here checks its form.
     */
    private String uri;

    private String username;

    private String password;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
