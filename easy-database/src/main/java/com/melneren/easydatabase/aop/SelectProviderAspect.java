/*
 * Intercepts calls to methods annotated with MyBatis @SelectProvider and delegates each to the
 * inherited around-advice.
 */
package com.melneren.easydatabase.aop;

import com.melneren.easydatabase.aop.abstracts.AbstractMybatisAspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SelectProviderAspect extends AbstractMybatisAspect {
    @Pointcut(value = "@annotation(org.apache.ibatis.annotations.SelectProvider)")
    public void SelectProvider() {
    }

    @Override
    @Around("SelectProvider()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        return super.doAround(pjp);
    }
}
