/*
 * Mutable holder for the values LoginInfo.init collects and writes to JSON. Fields start as null
 * or zero, and OnSupport sets oaid separately.
 */
package cxx.mobi.tools;

public class PhoneInfo {
    public int height;
    public int width;
    public String brand; //品牌
    public String model; //型号
    public String cpu_info; //cpu信息
    public String cpu_abi;
    public String gl_renderer;
    public String gl_vendor;
    public String gl_version;
    public String gl_extensions;
    public String imsi; //sim信息
    public String device; //手机唯一标识
    public String mobile;
    public String androidId;
    public String oaid;
    public String mac;
}
