/*
 * Converts an OkGo HTTP response body into the callback's declared result type, which it reads
 * from the subclass's generic argument through reflection. A DDResponse payload is parsed with its
 * full generic type. It is returned only when resultCode is 0; otherwise an IllegalStateException
 * reports the code. Any other raw type closes the response and throws.
 */
package com.cyvevio.supertool.data;

import com.cyvevio.supertool.data.bean.DDResponse;
import com.cyvevio.supertool.data.bean.SimpleResponse;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**解析服务器返回的DDResponse，状态码不为0时抛出异常。
 * 子类必须声明泛型参数。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private JsonReader mJsonReader;

    @Override
    public T convertSuccess(Response response) throws IOException {

        // 获取泛型参数的真实类型
        Type superclass = getClass().getGenericSuperclass();
        // Needs the concrete class to extend JsonCallback directly with a type argument, as an
        // anonymous new JsonCallback<DDResponse<FontInfo>>(){} does; otherwise this cast fails.
        Type[] parameterizedType = ((ParameterizedType) superclass).getActualTypeArguments();
        Type type = parameterizedType[0];
        // A bare argument with no type arguments of its own, such as plain DDResponse, is rejected
        // here.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        Type rawType = ((ParameterizedType) type).getRawType();

        // 根据类型是否是DDResponse进行解析
        T result = null;
        mJsonReader = new JsonReader(response.body().charStream());
        if (rawType == Void.class) {
            SimpleResponse simpleResponse = Convert.fromJson(mJsonReader, SimpleResponse.class);
            mJsonReader.close();
            response.close();
            result = (T) simpleResponse.toDDResponse();
        } else if (rawType == DDResponse.class) {
            // Passing the full parameterized type lets Gson build data as the declared element
            // type instead of a generic map.
            DDResponse ddResponse = Convert.fromJson(mJsonReader, type);
            mJsonReader.close();
            response.close();
            // For example, code 0 returns the object, 300 and 404 throw fixed messages, and 7
            // throws a message containing 7 and the server's resultMessage.
            int resultCode = ddResponse.resultCode;
            if (resultCode == 0) {
                result = (T)ddResponse;
            }
            else if(resultCode==300){
                throw new IllegalStateException("其他乱七八糟的等");
            }
            else if (resultCode==404) {
                throw new IllegalStateException("IMG NOT FOUND");
            }
            else {
                throw new IllegalStateException("错误代码：" + resultCode + "，错误信息：" + ddResponse.resultMessage);
            }
        } else {
            mJsonReader.close();
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }

        return result;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }
}
