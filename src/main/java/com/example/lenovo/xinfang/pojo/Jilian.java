/*
 * A plain holder for an id and a name, with a getter and setter for each and no checks.
 */
package com.example.lenovo.xinfang.pojo;

public class Jilian {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String id;

    private String name;

}
