/*
 * Serializable plain record for one group entry from the server, made of public fields with no
 * behaviour of its own.
 */
package com.cyvevio.supertool.data.bean;

import java.io.Serializable;

/**服务器获得的QQ群的信息*/
public class QQGroupInfo implements Serializable {
    private static final long serialVersionUID = 3L;
    public int id;
    public String QRCodeUrl;
    public String category;
    public String name;
    public String intro;
    public int isFull;
    public int number;
    public int size;
}
