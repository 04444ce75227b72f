/*
 * Generic envelope holding resultCode, resultMessage and a payload of type T; JsonCallback treats
 * code 0 as success.
 */
package com.cyvevio.supertool.data.bean;

import java.io.Serializable;

/**后台返回的基础bean*/
public class DDResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int resultCode;
    public String resultMessage;
    public T data;
}
