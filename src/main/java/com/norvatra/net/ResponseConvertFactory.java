package com.norvatra.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson 转换器，读取服务器返回的 {code, message, data}。
 * 接口声明的返回类型就是整个返回体(CodeData、GetHttpDataBean、各个 *Bean 都带 code/message/data)，
 * 所以正常返回时整个 JSON 转成声明的类型，code 由调用方判断(如注册前校验时 -1 表示手机号已注册)。
 * code 为 -2 时是 token 错误: 抛出 ApiException("token错误")，由 ProgressSubscriber 转成 TokenEvent。
 */
public class ResponseConvertFactory extends Converter.Factory {

    private final Gson gson;

    public static ResponseConvertFactory create() {
        return create(new Gson());
    }

    public static ResponseConvertFactory create(Gson gson) {
        return new ResponseConvertFactory(gson);
    }

    private ResponseConvertFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // @Body 参数按 JSON 发送
        return GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private static final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;

        ResponseBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                JsonElement root = new JsonParser().parse(value.charStream());
                if (getCode(root) == ApiException.TOKEN_ERROR) {
                    // 文字须与 ProgressSubscriber.onError 的比较一致
                    throw new ApiException("token错误");
                }
                return adapter.fromJsonTree(root);
            } finally {
                value.close();
            }
        }

        /**
         * 返回体的 code(数字或数字字符串)，没有时为 0
         */
        private static int getCode(JsonElement root) {
            if (root == null || !root.isJsonObject()) {
                return ApiException.REQUEST_SUCCESS;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement code = object.get("code");
            if (code == null || !code.isJsonPrimitive()) {
                return ApiException.REQUEST_SUCCESS;
            }
            try {
                return (int) Double.parseDouble(code.getAsString().trim());
            } catch (NumberFormatException e) {
                return ApiException.REQUEST_SUCCESS;
            }
        }
    }
}
