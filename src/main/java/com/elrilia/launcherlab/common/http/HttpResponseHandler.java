package com.elrilia.launcherlab.common.http;

/**
 * The callback of {@link HttpManager}'s requests; it is told of a request's start, its answer or
 * its failure as {@link AjaxCallBack} is.
 *
 * @param <T> what the request's answer is handed on as
 */
public abstract class HttpResponseHandler<T> extends AjaxCallBack<T> {
}
