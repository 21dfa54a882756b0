/*
 * Gives every caller one shared ReaderCommonApiImpl, created when the class loads.
 */
package com.bytedance.read.http;

public class ReaderCommonApiHolder {
    private static final IReaderCommonApi api = new ReaderCommonApiImpl();
    public static IReaderCommonApi getReaderCommonApi(){
        return api;
    }
}
