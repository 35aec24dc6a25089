/*
 * Holds a menu string together with a list of Jilian entries; the accessors store and return the
 * given references unchanged.
 */
package com.example.lenovo.xinfang.pojo;

import java.util.List;

public class JilianDing {
    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public List<Jilian> getJilian() {
        return jilian;
    }

    public void setJilian(List<Jilian> jilian) {
        this.jilian = jilian;
    }

    private String menu;

    private List<Jilian> jilian;

}
