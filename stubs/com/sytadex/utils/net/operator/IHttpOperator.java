// Stand-in for the outside net client's operator type (com.sytadex.utils.net), written from its
// callers: a request's operator turns the body of a 2xx answer into the IResponse handed to the
// listener's onFinish.
package com.sytadex.utils.net.operator;

import java.io.IOException;
import java.io.InputStream;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

public interface IHttpOperator {

	/**
	 * Runs on the adapter's worker thread. An IOException counts as a failed attempt (the request
	 * is retried); a RuntimeException ends the request with HttpAdapter.REASON_OPERATOR.
	 *
	 * @param statusCode the HTTP status (2xx)
	 * @param body the response body; the adapter closes it afterwards
	 */
	IResponse operateHttpResponse(THttpRequest request, int statusCode, InputStream body)
			throws IOException;
}
