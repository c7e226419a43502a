/*
 * Around-advice for methods annotated with SpringMapping, RequestMapping, PostMapping or
 * GetMapping, sending each call to the inherited doPrint or doProcess. The current request URI is
 * read first; empty or excluded URIs go straight to the target. The decision depends on both
 * SpringController on the target class and SpringMapping on the re-resolved method, and then on
 * the configured level. The exclusion list is only filled when the context refresh callback runs.
 * Any Exception is logged and thrown on to the caller.
 */
package com.melneren.easyswagger.aspect;

import com.melneren.easycore.annotations.EasyBean;
import com.melneren.easycore.event.IHandlerOnRefreshed;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easycore.utils.MethodUtils;
import com.melneren.easycore.utils.RequestUtils;
import com.melneren.easylog.aspect.abstracts.AbstractLogAspect;
import com.melneren.easyswagger.annotations.SpringController;
import com.melneren.easyswagger.annotations.SpringMapping;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.ApplicationContext;

@Aspect
@EasyBean(todo = "Web请求切面")
public class WebAspect extends AbstractLogAspect implements IHandlerOnRefreshed {
    /**
     * URIs that bypass the advice; empty until doOnRefreshed runs, so every request is advised
     * before that.
     */
    private List<String> urls = new ArrayList<>();

    @Pointcut("@annotation(com.melneren.easyswagger.annotations.SpringMapping)" +
            "||@annotation(org.springframework.web.bind.annotation.RequestMapping) " +
            "||@annotation(org.springframework.web.bind.annotation.PostMapping) " +
            "||@annotation(org.springframework.web.bind.annotation.GetMapping)")
    public void webAspect() {
    }

    @Around("webAspect()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        try {
            String url = RequestUtils.getRequest().getRequestURI();
            // Membership is an exact string match, so "/error/x" is not excluded by "/error".
            if (Ops.isEmpty(url) || urls.contains(url)) return pjp.proceed();
            Object res = null;
            Signature signature = pjp.getSignature();
            MethodSignature methodSignature = (MethodSignature) signature;
            Method targetMethod = methodSignature.getMethod();
            Class<?> realClass = pjp.getTarget().getClass();
            SpringController springController = realClass.getAnnotation(SpringController.class);
            // The method is looked up again by name and parameter types on the target's class, and
            // SpringMapping is read from that result rather than from the signature's method.
            Method realMethod = MethodUtils.getSuperMethod(realClass, signature.getName(), targetMethod.getParameterTypes());
            SpringMapping springMapping = realMethod.getAnnotation(SpringMapping.class);
            // Plain Spring mappings lacking either annotation always go to doProcess, never
            // doPrint.
            if (springController == null || springMapping == null) return doProcess(pjp, realClass, realMethod);
            if (properties.getLevel() <= 1) {
                res = doPrint(pjp, realClass, realMethod, url, springMapping.todo());
            } else {
                res = doProcess(pjp, realClass, realMethod);
            }
            return res;
        } catch (Exception e) {
            LogUtils.err(pjp.getTarget().getClass(), e);
            throw e;
        }
    }

    @Override
    public void doOnRefreshed(ApplicationContext context) {
        // aspectProcess may be null; the fixed paths are appended afterwards, so they are excluded
        // in both cases.
        if (aspectProcess != null) urls = aspectProcess.addUrl(urls);
        urls.add("/error");
        urls.add("/swagger-resources");
    }
}
