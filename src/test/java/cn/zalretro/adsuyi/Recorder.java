package cn.zalretro.adsuyi;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A listener of any ADSuyi listener interfaces that records each call: its name, error and ad info. */
class Recorder {

    final List<String> calls = new ArrayList<>();
    final List<Object> adInfos = new ArrayList<>();

    @SuppressWarnings("unchecked")
    <T> T listener(Class<T> type, Class<?>... more) {
        Class<?>[] types = new Class<?>[more.length + 1];
        types[0] = type;
        System.arraycopy(more, 0, types, 1, more.length);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), types, (proxy, method, args) -> {
            String call = method.getName();
            for (Object arg : args) {
                if (arg instanceof ADSuyiError) {
                    call += " " + ((ADSuyiError) arg).getCode() + " " + ((ADSuyiError) arg).getError();
                } else {
                    adInfos.add(arg);
                }
            }
            calls.add(call);
            return null;
        });
    }
}
