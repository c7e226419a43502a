/*
 * Around advice that logs web handler calls for controllers and methods carrying SpringController
 * and SpringMapping, handing the work to doPrint or doProcess from AbstractLogAspect. The pointcut
 * matches methods annotated with SpringMapping or with Spring's RequestMapping, PostMapping or
 * GetMapping. Request URIs listed in urls bypass the advice. That list is filled by doOnRefreshed
 * once the application context is refreshed, so before then no URI is excluded.
 */
package com.melneren.easyswagger.request;

import com.melneren.easycore.annotations.SpringBean;
import com.melneren.easycore.event.IHandlerOnRefreshed;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easycore.utils.MethodUtils;
import com.melneren.easycore.utils.ProxyUtils;
import com.melneren.easycore.utils.RequestUtils;
import com.melneren.easylog.annotations.EasyLog;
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
@SpringBean(todo="Web请求切面")
public class RequestAspect extends AbstractLogAspect implements IHandlerOnRefreshed
{
    private List<String> urls = new ArrayList<>();

    @Pointcut("@annotation(com.melneren.easyswagger.annotations.SpringMapping)" +
            "||@annotation(org.springframework.web.bind.annotation.RequestMapping) " +
            "||@annotation(org.springframework.web.bind.annotation.PostMapping) " +
            "||@annotation(org.springframework.web.bind.annotation.GetMapping)")
    public void webAspect(){}

    @Around("webAspect()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        try {
            String url = RequestUtils.getRequest().getRequestURI();
            // Only an exact URI match is skipped: /error bypasses the advice but /error/x does
            // not.
            if(Ops.isEmpty(url) || urls.contains(url))
                return pjp.proceed();
            Object res = null;
            Signature signature = pjp.getSignature();
            MethodSignature methodSignature = (MethodSignature) signature;
            Method targetMethod = methodSignature.getMethod();
            // Annotations are read from the unproxied target class and the matching method on it,
            // not from the proxy.
            Class<?> realClass = ProxyUtils.getTarget(pjp.getTarget()).getClass();
            SpringController springController = realClass.getAnnotation(SpringController.class);
            Method realMethod = MethodUtils.getRealMethod(realClass, targetMethod);
            SpringMapping springMapping = realMethod.getAnnotation(SpringMapping.class);
            // Handlers lacking either annotation go through doProcess, e.g. a plain @GetMapping in
            // a class without SpringController.
            if(springController == null || springMapping == null)
                return doProcess(pjp, realClass, realMethod);
            // doPrint is used only at level 1 or below, and only when the method has no EasyLog of
            // its own.
            if(properties.getLevel() <= 1 && realMethod.getAnnotation(EasyLog.class) == null)
                res = doPrint(pjp, realClass, realMethod, url, springMapping.todo());
            else
                res = doProcess(pjp, realClass, realMethod);
            return res;
        }catch (Exception e) {
            LogUtils.err(pjp.getTarget().getClass(), e);
            throw e;
        }
    }

    @Override
    public void doOnRefreshed(ApplicationContext context)
    {
        // aspectProcess.addUrl may return a different list, so urls is reassigned before the two
        // fixed paths are appended.
        if(aspectProcess != null)
            urls = aspectProcess.addUrl(urls);
        urls.add("/error");
        urls.add("/swagger-resources");
    }
}
