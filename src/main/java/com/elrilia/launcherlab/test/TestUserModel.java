/*
 * Runtime-retained field annotation carrying test-user flags and an odds value that can be read by
 * reflection; by default it marks a test user with odds 1.
 */
package com.elrilia.launcherlab.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TestUserModel {
    boolean isTestUser() default true;
	boolean isUpGradeUser() default false;
	boolean isDefaultUser() default false;
	int odds() default 1;
}
