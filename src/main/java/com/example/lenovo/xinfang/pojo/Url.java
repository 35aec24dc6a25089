/*
 * Holds one URL string in mUrl with a getter and setter.
 */
package com.example.lenovo.xinfang.pojo;

public class Url {
    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String url) {
        this.mUrl = url;
    }

    private String mUrl;

}
