/*
 * Builds request addresses for the server by joining the base address, the code segment and a
 * fixed path for each endpoint. Every builder concatenates at call time, so the result reflects
 * the current values of the two static fields. The last three builders return .jsp page paths
 * instead of the plain endpoint names the others use.
 */
package com.example.lenovo.xinfang.request;

public class RequestURL {

    /**
     * Public and not final, so any class may reassign it. It already ends in a slash, so code
     * follows it directly and each path supplies its own leading slash.
     */
    public static String myhttp = "http://203.0.113.10:17070/";
    /**
     * Changing this segment moves every endpoint built below at once.
     */
    public static String code = "xfsxmobile";

    //启动页
    public static String getLoading() {
        String ret = myhttp + code + "/ChuShiHua";
        return ret;
    }

    //登录
    public static String getLogin() {
        String ret = myhttp + code + "/Login";
        return ret;
    }

    //变更搜索
    public static String getSearch() {
        String ret = myhttp + code + "/XinJianLie";
        return ret;
    }

    //来信详情
    public static String getLetterDetails() {
        String ret = myhttp + code + "/letter/detail";
        return ret;
    }

    //根据ID获取个人信息
    public static String getGeren() {
        String ret = myhttp + code + "/Geren";
        return ret;
    }

    //写信列表
    public static String getIsLetter() {
        String ret = myhttp + code + "/XieXin";
        return ret;
    }

    //我要写信
    public static String setLetter() {
        String ret = myhttp + code + "/XieXinAdd";
        return ret;
    }

    public static String setWebLetter() {
        String ret = myhttp + code + "/XieXinWeb";
        return ret;
    }

    //级联表
    public static String getJiLian() {
        String ret = myhttp + code + "/Dizhijilian";
        return ret;
    }

    //修改密码
    public static String getChangePWD() {
        String ret = myhttp + code + "/elterpassword";
        return ret;
    }


    //版本检查
    public static String getCheckVersion() {
        String ret = myhttp + code + "/CheckVersion";
        return ret;
    }

    //下载APK文件
    public static String getDownAPK() {
        String ret = myhttp + code + "/DownAPK";
        return ret;
    }


    public static String  setWebLetterDetail() {
        String ret = myhttp + code + "/letterdetail";
        return ret;
    }

    public static String setRegister(){
        String ret=myhttp+code+"/register.jsp";
        return ret;
    }

    public  static String getLxlf(){
        String ret=myhttp+code+"/lxlf.jsp";
        return ret;
    }

    public static String getForget(){
        String ret=myhttp+code+"/forgetpassword1.jsp";
        return ret;
    }
}
