// Plain stand-in for Play services' task type (the callers name it by its shortened name e):
// the type of an asynchronous result; no task is ever created.
package com.google.android.gms.b;

public abstract class e<TResult> {
}
