/*
 * A name and value pair that geturl form-encodes into a request body.
 */
package com.fendavio.oilpainting.doubleexposure;

public class param {
    String name, value;

    public param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
