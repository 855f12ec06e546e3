package com.syleno.youedu.model;

import java.io.Serializable;

/**
 * The user centre's user information, stored under "UserKey".
 */
public class UserEntity implements Serializable {
    /**
     * EndFragment treats a stored entity whose name is null as not yet loaded and fetches it
     * again.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
