package com.elrilia.launcherlab.workspace.xscreen.weather;

import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.operator.StringOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.BasicResponse;
import com.sytadex.utils.net.response.IResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Turns the weather server's answer into the JSON text that GLGoWeatherControler parses: the
 * response's getResponse() is the body as a String. A gzip-compressed body (it starts with the
 * gzip magic bytes) is unpacked first.
 */
public class GLGoWeatherHttpOperator implements IHttpOperator {

	@Override
	public IResponse operateHttpResponse(THttpRequest request, int statusCode, InputStream body)
			throws IOException {
		InputStream in = new BufferedInputStream(body);
		in.mark(2);
		int b0 = in.read();
		int b1 = in.read();
		in.reset();
		if (b0 == 0x1f && b1 == 0x8b) {
			in = new GZIPInputStream(in);
		}
		return new BasicResponse(StringOperator.readText(in));
	}
}
