package com.elrilia.launcherlab.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <br>类描述:用于测试的注解
 * 
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface TestInfo {
    /**
     * 是否全部重建，默认为不进行全部重建
     */
    boolean rebuild() default false;
    
    /**
     * 该次测试的开始时间
     */
    String startTime();
    
    /**
     * 该次测试的结束时间
     */
    String endTime();
}
