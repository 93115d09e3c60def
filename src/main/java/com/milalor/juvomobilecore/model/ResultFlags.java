/*
 * One entry of a Response's result flags. JuvoRestAsyncTask reads only the first entry's
 * resultCode, and accepts the answer only when that code equals SUCCESS.
 */
package com.milalor.juvomobilecore.model;

import java.util.List;

/**
 * Result and error codes take the ResultCode values.
 */
public class ResultFlags {
    /**
     * Boxed, so it is null when the JSON has no resultCode.
     */
    private Integer resultCode;
    private int errorCode;
    private List<WrongPackageInfo> errorData;

    public Integer getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<WrongPackageInfo> getErrorData() {
        return errorData;
    }
}
