// Stand-in for the outside net client (com.sytadex.utils.net): the operator used when a request
// has none; it reads the whole body as UTF-8 text, so getResponse() is a String.
package com.sytadex.utils.net.operator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.BasicResponse;
import com.sytadex.utils.net.response.IResponse;

public class StringOperator implements IHttpOperator {

	@Override
	public IResponse operateHttpResponse(THttpRequest request, int statusCode, InputStream body)
			throws IOException {
		return new BasicResponse(readText(body));
	}

	/** Reads the stream to its end as UTF-8 text. */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
