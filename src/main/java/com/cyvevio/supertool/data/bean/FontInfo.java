/*
 * Serializable plain record describing one downloadable font; every field stays null or zero until
 * filled in.
 */
package com.cyvevio.supertool.data.bean;

import java.io.Serializable;

/**字体服务器获得的字体的信息*/
public class FontInfo implements Serializable {
    private static final long serialVersionUID = 2L;
    public String name;
    public String author;
    public String url;
    public String preview;
    public int size;
    public String crc;
}
