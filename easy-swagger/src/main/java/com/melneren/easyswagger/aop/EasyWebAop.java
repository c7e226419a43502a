/*
 * Wraps every method annotated with SpringMapping in around-advice that logs the call. The advice
 * logs the start time, description, method, arguments, result and end time. Logging is skipped
 * when the target's class has SpringController with openLog false, or when the method's
 * SpringMapping has isLog false. In those cases the call simply proceeds. Any throwable is printed
 * and then rethrown.
 */
package com.melneren.easyswagger.aop;

import com.melneren.easycore.tool.Console;
import com.melneren.easycore.tool.EasyBuffer;
import com.melneren.easycore.tool.EasyList;
import com.melneren.easycore.utils.ClassUtil;
import com.melneren.easycore.utils.DateUtil;
import com.melneren.easyswagger.annotations.SpringController;
import com.melneren.easyswagger.annotations.SpringMapping;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.util.ObjectUtils;

@Aspect
public class EasyWebAop {


    @Pointcut("@annotation(com.melneren.easyswagger.annotations.SpringMapping)")
    public void webLog() {
    }

    @Around("webLog()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        Object res = null;
        Signature signature = pjp.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method targetMethod = methodSignature.getMethod();
        Object[] args = pjp.getArgs();
        try {

            // Reads annotations from the runtime target class rather than the proxied signature's
            // declaring type, so the concrete class's settings decide logging.
            Class<?> realClass = pjp.getTarget().getClass();
            SpringController springController = realClass.getAnnotation(SpringController.class);
            if (springController != null && !springController.openLog()) {
                return pjp.proceed();
            }
            // The method is looked up again on the concrete class by name and parameter types, so
            // its own SpringMapping is the one consulted.
            Method realMethod = realClass.getDeclaredMethod(signature.getName(), targetMethod.getParameterTypes());
            SpringMapping springMapping = realMethod.getAnnotation(SpringMapping.class);
            if (!springMapping.isLog()) {
                return pjp.proceed();
            }
            String[] todos = springMapping.todo();
            if (ObjectUtils.isEmpty(todos)) {
                todos = new String[]{realClass.getName(), realMethod.getName()};
            }
            String description = EasyList.create(todos).splice();
            // ClassUtil.getParamsMap pairs the target method with the actual argument values for
            // the log.
            Console.log(EasyBuffer.create("\n")
                    .append("=========================请求开始处理=========================", "\n")
                    .append("开始时间=> ", DateUtil.getNow(), "\n")
                    .append("请求描述=> ", description, "\n")
                    .append("请求方法=> ", realClass.getName(), ".", realMethod.getName(), "\n")
                    .append("请求参数=> ", ClassUtil.getParamsMap(realMethod, args), "\n")
                    .append("请求执行=> ", "\n")
            );
            // The target runs exactly once on the logging path, and its result is kept for the
            // end-of-request log and the return.
            res = pjp.proceed();
            Console.log(EasyBuffer.create("\n")
                    .append("请求结果=>", res, "\n")
                    .append("结束时间=> ", DateUtil.getNow(), "\n")
                    .append("=========================请求结束处理=========================")
            );
        } catch (Throwable e) {
            // This covers failures from the target and from the logging steps, including the
            // early-return proceed calls. The original throwable propagates unchanged, and the end
            // log is not written.
            e.printStackTrace();
            throw e;
        }

        return res;


    }


}
