// Stand-in for the outside net client (com.sytadex.utils.net): a plain IResponse holding what an
// operator made of a response body.
package com.sytadex.utils.net.response;

public class BasicResponse implements IResponse {

	private final Object mResponse;

	public BasicResponse(Object response) {
		mResponse = response;
	}

	@Override
	public Object getResponse() {
		return mResponse;
	}
}
