/*
 * Around advice for Record-annotated methods: it picks the affected business object from the
 * arguments, resolves operator, module and model, runs the method, derives a success status and
 * hands the Operation to the Recorder. Every step before proceed can throw, so a misconfigured
 * annotation stops the call before the method runs. A recording failure never changes the returned
 * value, and a thrown exception is recorded as failed and rethrown.
 */
package com.zenrora.record.aop;

import com.zenrora.record.HesitateIndicator;
import com.zenrora.record.Model;
import com.zenrora.record.ModelRepository;
import com.zenrora.record.Module;
import com.zenrora.record.ModuleRepository;
import com.zenrora.record.Operation;
import com.zenrora.record.OperationType;
import com.zenrora.record.ResultStatusIndicator;
import com.zenrora.record.maintain.Recorder;
import com.zenrora.record.operator.Operator;
import com.zenrora.record.operator.OperatorRepository;
import com.zenrora.record.operator.OperatorResolver;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 切面拦截
 */
@Aspect
@Component
public class RecordInterceptor implements InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(RecordInterceptor.class);

    // 用于判断方法的返回是否失败的标识(包括英文的错误单词，也包括 null,0,-1)
    public static final String FALSE_LITERA = "false|fail|failure|0|-1|error|null|fault|exception";

    @Autowired
    private OperatorResolver operatorResolver;

    @Autowired
    private Recorder recorder;

    @Autowired
    private ModuleRepository moduleRepository;

    @Autowired
    private ModelRepository modelRepository;

    @Autowired
    private OperatorRepository operatorRepository;

    @Around("@annotation(rop)")
    public Object doAround(ProceedingJoinPoint point, Record rop) throws Throwable {
        // Assert.isTrue throws IllegalArgumentException on an over-long value, so the target
        // method is never invoked for such an annotation.
        doAnnotationCheck(rop);

        int operationObjectArgIndex = rop.operationObjectArgIndex();
        String operationObjectType = rop.operationObjectType().trim();
        OperationType opType = rop.operationType();
        String brief = rop.brief();
        Class<? extends ResultStatusIndicator> indicatorClass = rop.indicator();
        Object operationObject = null;
        Object[] args = point.getArgs();

        // 获得操作对象。它应该是方法的参数
        /*
        拦截规则：
            方法指定了参数，描述了方法的第几个参数是操作对象。

            方法未指定参数，但 string 类型的参数不是空。则在 args 中搜索类名以它结尾的参数作为操作对象( 比如 zzz.A 或 A 能够匹配到 yyy.zzz.A )

            方法没有参数。生成一个 “[无参数]” 的操作对象( 比如只是为了点击按钮发一封邮件，而没做业务处理 )

            方法有参数, 但未指定操作对象, 也不存在 string 类型的参数指代，抛出异常
         */
        if (0 == args.length) {
            // 无参数的情况
            String location = point.getTarget().getClass() + "." + point.getSignature().getName();
            // Checked first, so a method with no arguments ignores operationObjectArgIndex and
            // operationObjectType and records a fixed placeholder.
            log.debug("拦截的方法的没有引数: {} ", location);
            operationObject = "[无参数]";
        } else if (operationObjectArgIndex > -1 && args.length > operationObjectArgIndex) {
            // 指定了第几个方法参数作为操作对象
            operationObject = args[operationObjectArgIndex];
        } else if (StringUtils.isNotBlank(operationObjectType) && args.length > 0) {
            // 在引数列表中查找 operationObjectType 所指定的实例类型作为操作对象
            for (Object o : args) {
                // Both names are lowercased and compared by suffix, so "order" picks an argument
                // of class com.x.Order and also one of com.x.PurchaseOrder; null arguments are
                // skipped and the first match wins.
                if (o != null && o.getClass().getName().toLowerCase().endsWith(operationObjectType.toLowerCase())) {
                    operationObject = o;
                    break;
                }
            }
            if (null == operationObject) {
                String location = point.getTarget().getClass() + "." + point.getSignature().getName();
                log.error("{} 方法参数中不存在注解 operationObjectType 中声明的模型类型 {}", location, operationObjectType);
                throw new RecordInterceptException("方法参数中不存在注解 operationObjectType 中声明的模型类型");
            }
        } else {
            // An index of 2 on a two-argument method fails the bound check and lands here unless
            // operationObjectType is set.
            String location = point.getTarget().getClass() + "." + point.getSignature().getName();
            log.error("{}() 未配置注解来指明哪个参数是受影响的业务对象", location);
            throw new RecordInterceptException("未配置注解来指明哪个参数是受影响的业务对象");
        }

        Operation op = new Operation();
        // A null argument at the chosen index is stored as the text "null".
        op.setTargetObject(String.valueOf(operationObject));
        String method = point.getSignature().getDeclaringType() + "." + point.getSignature().getName();
        op.setBrief(StringUtils.isNotBlank(brief) ? brief : null);
        // For a class, the declaring type prints as "class com.x.Foo"; dropping six characters
        // strips "class " and leaves "com.x.Foo.method".
        op.setLocation(method.substring(6));
        op.setOperationType(opType);
        // 获得操作者
        Operator operator = operatorRepository.attach(operatorResolver.obtainOperator());
        op.setOperator(operator);

        // 获得模块和模型
        Module module = moduleRepository.byName(rop.module());
        Model model = modelRepository.byName(module, rop.model());
        op.setModule(module);
        op.setModel(model);

        try {
            // 执行代理方法, 获得返回值，并根据返回值自动判定运行是否成功
            Object result = point.proceed();
            // Success is the default; a null result leaves it true, and only a non-null result is
            // inspected.
            op.setStatus(true);
            if (null != result) {
                if (!HesitateIndicator.class.equals(indicatorClass)) {
                    // 有自定义指示器
                    try {
                        // A new indicator is built on each call through its public no-argument
                        // constructor; failing to build it, or an exception inside it, marks the
                        // operation failed without affecting the returned value.
                        op.setStatus(indicatorClass.getConstructor().newInstance().isOperationSucceed(result));
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        log.error("自定义指示器发生异常: ", e);
                        op.setStatus(false);
                    }
                } else {
                    // 开发人员试图从返回结果中判断
                    if (Boolean.FALSE.equals(result)
                            // 如果 result 是 FALSE_LITERA 中的某个词,情形包括 0,-1,error,fail,failure
                            || result.toString().toLowerCase().matches(FALSE_LITERA)
                            || ((result instanceof Integer) && ((Integer) result < 0))) {
                        // Boolean.FALSE, "Error", 0 or -1 match the word list, and an Integer such
                        // as -5 fails through the negative check.
                        op.setStatus(false);
                    }
                }
            }
            try {
                recorder.recordOperation(op);
            } catch (RecordInterceptException e) {
                // 记录失败不影响方法的返回值
                log.error("操作记录失败: ", e);
            }
            return result;
        } catch (Throwable throwable) {
            // Any throwable from the target method, including errors, is recorded as failed and
            // rethrown unchanged.
            log.error("操作发生异常: ", throwable);
            op.setStatus(false);
            try {
                recorder.recordOperation(op);
            } catch (RecordInterceptException e) {
                // The recording failure is attached as suppressed so the original exception stays
                // primary.
                throwable.addSuppressed(e);
            }
            throw throwable;
        }

    }

    /**
     * Limits are 255 characters for brief and 32 each for module and model.
     */
    private void doAnnotationCheck(Record rop) {
        Assert.isTrue(rop.brief().length() <= 255, "");
        Assert.isTrue(rop.module().length() <= 32, "");
        Assert.isTrue(rop.model().length() <= 32, "");
    }


    /**
     * Spring calls this after injection, so startup fails when no resolver or recorder is present.
     */
    @Override
    public void afterPropertiesSet() {
        Assert.notNull(getOperatorResolver(), "operatorResolver 属性尚未设置");
        Assert.notNull(getRecorder(), "recorder 属性尚未配置");
   }

    public OperatorResolver getOperatorResolver() {
        return operatorResolver;
    }

    public void setOperatorResolver(final OperatorResolver operatorResolver) {
        this.operatorResolver = operatorResolver;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void setRecorder(final Recorder recorder) {
        this.recorder = recorder;
    }
}
