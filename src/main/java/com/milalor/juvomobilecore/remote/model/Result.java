/*
 * Holds the outcome of a remote call: either the response value, or a failure whose message comes
 * from the error body. If that body cannot be read, the message falls back to a network or a
 * generic text.
 */
package com.milalor.juvomobilecore.remote.model;

import com.google.gson.annotations.SerializedName;

import retrofit.RetrofitError;

public class Result<T> {
    private T data;
    private String message;
    private RetrofitError error;

    public Result(T data) {
        this.data = data;
    }

    public Result(RetrofitError error) {
        parseError(error);
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private void parseError(RetrofitError retrofitError) {
        try {
            // Any exception while converting or reading the body is caught below and replaced by a
            // fixed message. This includes a null converted object, whose message read then
            // throws.
            Error error = (Error) retrofitError.getBodyAs(Error.class);
            setMessage(error.message);
        } catch (Exception e) {
            if (retrofitError.isNetworkError())
                setMessage("A network error has occurred.");
            else
                setMessage("An unexpected error has occurred.");
        }
    }

    private class Error {
        // The error body carries its message under the key "a".
        @SerializedName("a")
        public String message;
    }
}
