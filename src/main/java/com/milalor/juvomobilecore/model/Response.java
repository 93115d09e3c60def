package com.milalor.juvomobilecore.model;

import java.util.List;

/**
 * One server answer: its result flags, its data and the system flags, each a JSON list.
 */
public class Response<T> {
    private List<ResultFlags> resultFlags;
    private List<T> resultData;
    private List<SystemFlags> systemFlags;

    public List<ResultFlags> getResultFlags() {
        return resultFlags;
    }

    public List<T> getResultData() {
        return resultData;
    }

    public List<SystemFlags> getSystemFlags() {
        return systemFlags;
    }
}
