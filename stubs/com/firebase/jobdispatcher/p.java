// Plain stand-in for Firebase JobDispatcher's job parameters (shortened name p, as its callers
// use it): the parameters of a started job.
package com.firebase.jobdispatcher;

public interface p {
}
