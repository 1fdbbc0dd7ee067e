// Stand-in for the outside net client's response type (com.sytadex.utils.net), written from its
// callers: the answer an operator made from a response body.
package com.sytadex.utils.net.response;

public interface IResponse {

	/** The parsed body, e.g. the body text for StringOperator. */
	Object getResponse();
}
