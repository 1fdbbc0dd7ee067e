// Stand-in for the outside net client's request listener (com.sytadex.utils.net), written from its
// callers. HttpAdapter calls it on its worker thread: onStart once when the request begins, then
// either onFinish with the operator's answer or onException with a reason code.
package com.sytadex.utils.net;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

public interface IConnectListener {

	void onStart(THttpRequest request);

	void onFinish(THttpRequest request, IResponse response);

	/**
	 * @param reason the HTTP status when the server answered with a non-2xx code, else one of
	 *               {@link HttpAdapter#REASON_NETWORK} or {@link HttpAdapter#REASON_OPERATOR}
	 */
	void onException(THttpRequest request, int reason);
}
