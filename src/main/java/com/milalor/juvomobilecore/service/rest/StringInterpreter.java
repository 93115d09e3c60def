package com.milalor.juvomobilecore.service.rest;

import retrofit.client.UrlConnectionClient;

/**
 * The HTTP client the REST adapters send their requests with.
 */
public class StringInterpreter extends UrlConnectionClient {
}
