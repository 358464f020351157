package com.dalvitra.hht.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A DELETE request that carries a body (HttpDelete has none).
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public HttpDeleteWithBody(String uri)
	{
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod()
	{
		return "DELETE";
	}
}
