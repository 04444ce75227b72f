/*
 * Status-only reply with no payload. toDDResponse copies both fields into a new DDResponse whose
 * data stays null, so callers handle one envelope type.
 */
package com.cyvevio.supertool.data.bean;

import java.io.Serializable;

/**后台返回的简要bean*/
public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public int resultCode;
    public String resultMessage;

    public DDResponse toDDResponse() {
        DDResponse response = new DDResponse();
        response.resultCode = this.resultCode;
        response.resultMessage = this.resultMessage;
        return response;
    }
}
