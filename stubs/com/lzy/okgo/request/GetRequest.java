package com.lzy.okgo.request;

/** Stand-in for OkGo's GET request. */
public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }
}
