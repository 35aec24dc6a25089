/*
 * Carries string values named td0 through td10: six are set by the constructor, and td9 and td10
 * are set only through setters. Accessors read and write the fields directly with no checks, so
 * null or empty strings pass through as given.
 */
package com.example.lenovo.xinfang.pojo;

public class Search {
    /**
     * td9 and td10 are not assigned here, so they stay null until setTd9 or setTd10 is called.
     */
    public Search(String td0, String td1, String td2, String td4, String td6, String td7) {
        this.td0 = td0;
        this.td1 = td1;
        this.td2 = td2;
        this.td4 = td4;
        this.td6 = td6;
        this.td7 = td7;
    }

    public String getTd10() {
        return td10;
    }

    public void setTd10(String td10) {
        this.td10 = td10;
    }

    public String getTd9() {
        return td9;
    }

    public void setTd9(String td9) {
        this.td9 = td9;
    }

    public String getTd0() {
        return td0;
    }

    public void setTd0(String td0) {
        this.td0 = td0;
    }

    private String td0;

    public String getTd1() {
        return td1;
    }

    public void setTd1(String td1) {
        this.td1 = td1;
    }

    private String td1;

    public String getTd2() {
        return td2;
    }

    public void setTd2(String td2) {
        this.td2 = td2;
    }

    private String td2;

    public String getTd6() {
        return td6;
    }

    public void setTd6(String td6) {
        this.td6 = td6;
    }

    private String td6;

    public String getTd4() {
        return td4;
    }

    public void setTd4(String td4) {
        this.td4 = td4;
    }

    private String td4;

    public String getTd7() {
        return td7;
    }

    public void setTd7(String td7) {
        this.td7 = td7;
    }

    private String td7;
    /**
     * Unset by the constructor; null unless its setter runs.
     */
    private String td9;
    private String td10;
}
