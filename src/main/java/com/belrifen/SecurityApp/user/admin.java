/*
 * A serializable holder for one public name, and the only class the user info endpoint will
 * deserialize.
 */
package com.belrifen.SecurityApp.user;

import java.io.Serializable;

public class admin implements Serializable {
    public String name;

    public admin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
