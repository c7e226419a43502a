/*
 * Intercepts calls to methods annotated with MyBatis @Select and passes each join point unchanged
 * to the around-advice inherited from AbstractMybatisAspect.
 */
package com.melneren.easydatabase.aop;

import com.melneren.easydatabase.aop.abstracts.AbstractMybatisAspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SelectAspect extends AbstractMybatisAspect {
    @Pointcut(value = "@annotation(org.apache.ibatis.annotations.Select)")
    public void select() {
    }

    @Override
    @Around("select()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        return super.doAround(pjp);
    }
}
