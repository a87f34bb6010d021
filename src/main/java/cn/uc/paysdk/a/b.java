/*
 * Parses an entry.xml with the JDK's DOM parser and keeps its root element's version attribute,
 * which d returns. The value stays "" until a succeeds, and a root without the attribute also
 * gives "" under DOM rules.
 */
package cn.uc.paysdk.a;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * entry.xml解析类: 读取根节点的version属性, 如 &lt;entry version="1.2.0"/&gt;
 */
public class b {
    private String version = "";

    /**
     * 解析entry.xml, 文件损坏时抛出异常
     */
    public void a(String xmlFilePath) throws Exception {
        version = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(xmlFilePath)).getDocumentElement().getAttribute("version");
    }

    /**
     * 获取版本号
     */
    public String d() {
        return version;
    }
}
